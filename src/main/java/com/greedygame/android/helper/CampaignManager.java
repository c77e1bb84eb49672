/*
 * Tracks which campaign theme is active and maps unit names to files under a greedygame/units
 * folder on internal or external app storage. The singleton constructor picks the storage root,
 * takes a preview theme from the debug folder if one exists, and purges expired themes from disk
 * and from the DungeonMaster store. A server theme arrives through incomingThemeFromServer, which
 * records its id, expiry, priority and offline flag and checks the cache; setActiveTheme must
 * follow to store an uncached theme. A preview theme outranks the server theme when ids and paths
 * are resolved.
 */
package com.greedygame.android.helper;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.sql.DungeonMaster;
import com.greedygame.android.utilities.FileUtils;
import com.greedygame.android.utilities.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CampaignManager {
    /**
     * Created lazily by the synchronized getInstance, so the constructor's cleanup runs only when
     * the instance is first built.
     */
    private static CampaignManager mInstance = null;

    private static String previewThemeId;
    private static int priority;
    private static boolean isAlreadyCached = false;
    private static boolean offlineFlagForThemeFromServer = false;
    private static boolean isOfflineThemeActive = false;
    /**
     * Replaced on each incomingThemeFromServer call and written as the record's expiry by
     * setActiveTheme.
     */
    private static long incomingExpiry = 7889238000L;

    private boolean isExternal = false;
    private Context mContext = null;

    private String mRandomId;
    private String themeIdFromServer;

    private final DungeonMaster dungeonMaster;
    private final SharedPrefHelper prefHelper;

    private CampaignManager() {
        mContext = GreedyGameAgent.getAppContext();
        dungeonMaster = DungeonMaster.getInstance();
        prefHelper = SharedPrefHelper.getSharedPrefHelper();

        // External storage is used only when the write permission is granted and the medium is
        // mounted; every later path lookup follows this choice.
        isExternal = PermissionManager.getInstance().has(Manifest.permission.WRITE_EXTERNAL_STORAGE) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // Must run after isExternal is set, since getPreviewTheme resolves the debug folder on the
        // chosen storage.
        previewThemeId = getPreviewTheme();

        long ts = System.currentTimeMillis();
        final ArrayList<ThemesObject> expiredThemeList = dungeonMaster.getExpiredThemes(ts);

        final ArrayList<String> themeIDList = new ArrayList<>();
        // Files of each expired theme are removed first, then all their rows go in one call keyed
        // by row id.
        for (ThemesObject expiredTheme : expiredThemeList) {
            clearThemeData(expiredTheme.getThemeID(), expiredTheme.getRandomID());
            themeIDList.add(String.valueOf(expiredTheme.getID()));
        }
        dungeonMaster.deleteThemes(themeIDList);
    }

    public static synchronized CampaignManager getInstance() {

        if (mInstance == null) {
            mInstance = new CampaignManager();
        }
        return mInstance;
    }

    public void incomingThemeFromServer(String themeId, long expiryAt, int prio, boolean isOffline) {

        themeIdFromServer = themeId;
        incomingExpiry = expiryAt;
        priority = prio;
        offlineFlagForThemeFromServer = isOffline;

        if (!StringUtils.isNullOrEmpty(themeIdFromServer)) {
            // Ids have the form themeId-randomId split at the first dash, so 42-ab-c gives tID 42
            // and randomId ab-c.
            int indexDash = themeIdFromServer.indexOf('-');
            String tID = themeIdFromServer.substring(0, indexDash);
            String randomId = themeIdFromServer.substring(indexDash + 1, themeIdFromServer.length());

            // getActivePath reads themeIdFromServer, so it must already be assigned above.
            isAlreadyCached = dungeonMaster.isThemeCached(tID, randomId, getActivePath());
            // A miss drops any stale record for this pair, then wipes the files and row of
            // whatever getThemeUpdated returns for it.
            if (!isAlreadyCached) {
                dungeonMaster.deleteTheme(tID, randomId, getActivePath());
                ThemesObject exp = dungeonMaster.getThemeUpdated(tID, randomId);
                if (exp != null) {
                    clearThemeData(exp.getThemeID(), exp.getRandomID());
                    dungeonMaster.deleteTheme(exp.getID());
                }
            }
        }
    }

    public boolean isPreview() {
        return !StringUtils.isNullOrEmpty(previewThemeId);
    }

    public void setRandomId(String randomId) {
        mRandomId = randomId;
    }

    public String getRandomId() {
        return mRandomId;
    }

    /**
     * Takes the first entry File.list returns, and that order is not defined, so with several
     * debug themes any one may be chosen.
     */
    private String getPreviewTheme() {
        String debugPath = FileUtils.createDirectory(mContext, "greedygame/units/debug", isExternal);
        if (!StringUtils.isNullOrEmpty(debugPath)) {
            File debugDir = new File(debugPath);
            final String[] themes = debugDir.list();
            if (themes != null && themes.length > 0) {
                previewThemeId = themes[0];
                return themes[0];
            }
        }
        return null;
    }

    /**
     * Returns the active folder which contains the units images.
     */
    public String getActiveTheme() {
        // A preview theme wins over the server theme; null when neither is set.
        return isPreview() ? previewThemeId : !StringUtils.isNullOrEmpty(themeIdFromServer) ? themeIdFromServer : null;
    }

    /**
     * Marking the theme cached stops setActiveTheme from adding a new record for the offline
     * theme.
     */
    public void setActiveOfflineTheme() {
        isAlreadyCached = true;
        themeIdFromServer = dungeonMaster.getOfflineTheme();
        isOfflineThemeActive = true;
    }

    public boolean getOfflineThemeActive() {
        return isOfflineThemeActive;
    }

    /**
     * Relies on the fields set by incomingThemeFromServer; a theme already cached is not stored
     * again.
     */
    public void setActiveTheme() {
        if (!isAlreadyCached) {
            int indexBetween = themeIdFromServer.indexOf('-');

            String tID = themeIdFromServer.substring(0, indexBetween);
            String randomId = themeIdFromServer.substring(indexBetween + 1, themeIdFromServer.length());

            ThemesObject themesObject = new ThemesObject();
            themesObject.setThemeID(tID);
            themesObject.setRandomID(randomId);
            themesObject.setExpiryAt(incomingExpiry);
            themesObject.setOffline(offlineFlagForThemeFromServer);
            themesObject.setPriority(priority);
            themesObject.setPath(getActivePath());
            dungeonMaster.addTheme(themesObject);
        }
    }

    /**
     * Part of the active id before its first dash, e.g. 42 for 42-abc.
     */
    public String getActiveThemeID() {
        return !TextUtils.isEmpty(themeIdFromServer) ? themeIdFromServer.substring(0, themeIdFromServer.indexOf('-')) : null;
    }

    /**
     * @param unit : Unit to be placed.
     * @return Returns the units' local path on device.
     */
    public String getUnitLocalPath(String unit) {
        // For unit img/logo.png and theme 42-abc the folder becomes greedygame/units/42-abc/img
        // and the file name logo.png.
        String out;
        if (isPreview()) {
            out = "greedygame/units/debug" + File.separator + previewThemeId;
        } else if (!StringUtils.isNullOrEmpty(themeIdFromServer)) {
            out = "greedygame/units" + File.separator + themeIdFromServer;
        } else {
            return null;
        }

        final File unitFile = new File(unit);
        if (!StringUtils.isNullOrEmpty(unitFile.getParent())) {
            out += File.separator + unitFile.getParent();
        }

        // Null when the joined path resolves outside the units folder, as a unit holding ../
        // segments could.
        if (!isWithinUnitsDir(out + File.separator + unitFile.getName())) {
            return null;
        }

        return FileUtils.createFile(mContext, out, unitFile.getName(), isExternal);
    }

    /**
     * Returns the active path for the active theme.
     */
    public String getActivePath() {
        String out = null;
        if (isPreview()) {
            out = "greedygame/units/debug" + "/" + previewThemeId;
        } else if (!StringUtils.isNullOrEmpty(themeIdFromServer)) {
            out = "greedygame/units" + "/" + themeIdFromServer;
        }
        // Null when no theme is active or the path leaves the units folder; otherwise the path
        // comes from FileUtils.createDirectory.
        return out != null && isWithinUnitsDir(out) ? FileUtils.createDirectory(mContext, out, isExternal) : null;
    }

    /**
     * Falls back to internal storage when the external files dir is unavailable. The trailing
     * separator on base makes a sibling such as greedygame/unitsX fail, and the units folder
     * itself too; an IOException also yields false.
     */
    private boolean isWithinUnitsDir(String relativePath) {
        File root = isExternal ? mContext.getExternalFilesDir(null) : mContext.getFilesDir();
        if (root == null) {
            root = mContext.getFilesDir();
        }
        try {
            String base = new File(root, "greedygame/units").getCanonicalPath() + File.separator;
            return new File(root, relativePath).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @return : returns the incoming theme.
     */

    public String getIncomingTheme(){
        // Same precedence as getActiveTheme: preview id first, then the server id.
        return !StringUtils.isNullOrEmpty(previewThemeId) ? previewThemeId : !StringUtils.isNullOrEmpty(themeIdFromServer) ? themeIdFromServer : null;
    }

    /**
     * @return : returns whether the theme is already cached or not.
     */

    public boolean isThemeCached(){
        return isAlreadyCached;
    }

    /** Deletes the stored files of a theme and clears the saved theme id. */

    private synchronized void clearThemeData(String themeId, String randomId) {
        try {
            String dir = "greedygame/units" + "/" + themeId + "-" + randomId;

            File themeDir;

            // A directory outside the units folder is never deleted.
            if (!isWithinUnitsDir(dir)) {
                themeDir = null;
            } else if (isExternal) {
                themeDir = mContext.getExternalFilesDir(dir);
            } else {
                File appDir = mContext.getFilesDir();
                themeDir = new File(appDir, dir);
            }

            if (themeDir != null && themeDir.exists()) {
                FileUtils.delete(themeDir);
            }
        } catch (Exception ex) {
            Logger.getLogger().e("[6.1.0] Exception in reading file storage", ex);
        }
        // Runs even when deletion failed or threw, so the saved theme id is always cleared.
        prefHelper.add("theme_id", (String) null);
    }

    /**
     * @return: returns whether we got an offline campaign to show?
     */

    public boolean isOfflineCampaignAvailable(){
        return dungeonMaster.isOfflineCampaignAvailable();
    }
}
