/*
 * Tracks which theme is active and manages its files on disk and its records in DungeonMaster. A
 * preview theme found in the debug units directory takes priority over a theme sent by the server
 * in every lookup. The expected order is incomingThemeFromServer, which records the server theme
 * and clears stale copies, then setActiveTheme, which stores a record if the theme was not cached.
 * Theme ids have the form "theme-random", split at the first '-'. All paths are checked against
 * the units directory before files are created or deleted.
 */
package com.greedygame.android.managers;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.engagement_window.model.Asset;
import com.greedygame.android.helper.SharedPrefHelper;
import com.greedygame.android.helper.ThemesObject;
import com.greedygame.android.logger.Logger;
import com.greedygame.android.sql.DungeonMaster;
import com.greedygame.android.utilities.FileUtils;
import com.greedygame.android.utilities.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CampaignManager {

    private static CampaignManager mInstance = null;
    /**
     * Static, so the cached state outlives instances. setActiveTheme skips adding a record while
     * this is true.
     */
    private static boolean isAlreadyCached = false;
    private boolean isExternal = false;
    private String mRandomId;
    private Context mContext = null;
    private static String previewThemeId;
    private static long incomingExpiry = 7889238000L;
    private static boolean offlineFlagForThemeFromServer = false;
    private static boolean isOfflineThemeActive = false;
    private static int priority;
    private String themeIdFromServer;
    private final DungeonMaster dungeonMaster;
    private final SharedPrefHelper prefHelper;
    private List<Asset> mCampaignAssets = new ArrayList<>();

    public synchronized static CampaignManager getInstance() {
        if (mInstance == null) {
            mInstance = new CampaignManager();
        }
        return mInstance;
    }

    private CampaignManager() {

        this.mContext = GreedyGameAgent.getAppContext();
        dungeonMaster = DungeonMaster.getInstance();
        prefHelper = SharedPrefHelper.getSharedPrefHelper();

        // External storage is used only when write permission is granted and the medium is
        // mounted. This choice fixes which root every later path uses.
        isExternal = PermissionManager.getInstance().has(Manifest.permission.WRITE_EXTERNAL_STORAGE) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        previewThemeId = getPreviewTheme();
        // Expired themes are removed from disk one by one, and their row ids are collected for a
        // single batch delete.
        ArrayList<ThemesObject> expiredThemes = dungeonMaster.getExpiredThemes(System.currentTimeMillis());
        ArrayList<String> themeIds = new ArrayList<>();
        for (ThemesObject themesObject : expiredThemes) {
            clearThemeData(themesObject.getThemeID(), themesObject.getRandomID());
            themeIds.add(String.valueOf(themesObject.getID()));
        }

        dungeonMaster.deleteThemes(themeIds);

    }

    public void incomingThemeFromServer(String themeID, long expiryAt, int themePriority, boolean isOffline) {
        themeIdFromServer = themeID;
        incomingExpiry = expiryAt;
        priority = themePriority;
        offlineFlagForThemeFromServer = isOffline;
        if (!(StringUtils.isNullOrEmpty(themeIdFromServer))) {
            // Splits at the first '-': "t1-r2-x" gives theme "t1" and random id "r2-x".
            int index = themeIdFromServer.indexOf('-');
            String activeTheme = themeIdFromServer.substring(0, index);
            String activeRandomId = themeIdFromServer.substring(index + 1, themeIdFromServer.length());
            isAlreadyCached = dungeonMaster.isThemeCached(activeTheme, activeRandomId, getActivePath());
            // When the theme is not cached, its partial record is dropped. Any updated record for
            // the same theme and random id is also removed, with its files, so setActiveTheme can
            // insert a fresh one.
            if (!isAlreadyCached) {
                dungeonMaster.deleteTheme(activeTheme, activeRandomId, getActivePath());
                ThemesObject themesObject = dungeonMaster.getThemeUpdated(activeTheme, activeRandomId);
                if (themesObject != null) {
                    clearThemeData(themesObject.getThemeID(), themesObject.getRandomID());
                    dungeonMaster.deleteTheme(themesObject.getID());
                }
            }
        }
    }

    public boolean isPreview() {
        return !(StringUtils.isNullOrEmpty(previewThemeId));
    }

    public void setRandomId(String randomId) {
        mRandomId = randomId;
    }

    public String getRandomId() {
        return mRandomId;
    }

    /**
     * Uses the first entry of the debug directory. File.list gives no order, so with several
     * entries the choice is not fixed. It also stores the result in the static previewThemeId.
     */
    private String getPreviewTheme() {
        String previewAssetsPath = FileUtils.createDirectory(mContext, "greedygame/units/debug", isExternal);
        if (!(StringUtils.isNullOrEmpty(previewAssetsPath))) {
            String[] themes = new File(previewAssetsPath).list();
            if (themes != null && themes.length > 0) {
                previewThemeId = themes[0];
                return themes[0];
            }
        }
        return null;
    }

    public String getActiveTheme() {

        if (isPreview()) {
            return previewThemeId;
        } else if (!(StringUtils.isNullOrEmpty(themeIdFromServer))) {
            return themeIdFromServer;
        } else
            return null;
    }

    public void setActiveOfflineTheme() {
        isAlreadyCached = true;
        // Marking the theme as cached first makes a later setActiveTheme a no-op, so the offline
        // theme is not stored again.
        this.themeIdFromServer = dungeonMaster.getOfflineTheme();
        isOfflineThemeActive = true;
    }

    public boolean getOfflineThemeActive() {
        return isOfflineThemeActive;
    }

    public void setActiveTheme() {
        if (!isAlreadyCached) {
            // Uses the expiry, priority and offline flag saved by the last incomingThemeFromServer
            // call, so that call must come first.
            int index = themeIdFromServer.indexOf('-');
            String activeTheme = themeIdFromServer.substring(0, index);
            String activeRandomId = themeIdFromServer.substring(index + 1, themeIdFromServer.length());
            ThemesObject themesObject = new ThemesObject();
            themesObject.setThemeID(activeTheme);
            themesObject.setRandomID(activeRandomId);
            themesObject.setExpiryAt(incomingExpiry);
            themesObject.setOffline(offlineFlagForThemeFromServer);
            themesObject.setPriority(priority);
            themesObject.setPath(getActivePath());
            dungeonMaster.addTheme(themesObject);
        }
    }

    public String getActiveThemeID() {
        return !TextUtils.isEmpty(themeIdFromServer)
                ? themeIdFromServer.substring(0, themeIdFromServer.indexOf('-')) : null;
    }

    public String getIncomingTheme() {
        if (!StringUtils.isNullOrEmpty(previewThemeId)) {
            return previewThemeId;
        } else if (!(StringUtils.isNullOrEmpty(themeIdFromServer))) {
            return themeIdFromServer;
        }
        return null;
    }

    /**
     * A unit of "images/logo.png" under server theme "abc-1" becomes directory
     * "greedygame/units/abc-1/images" and file "logo.png". A unit whose canonical path leaves the
     * units directory makes this return null before anything is created.
     */
    public String getUnitLocalPath(String unit) {
        String path;
        if (isPreview()) {
            path = "greedygame/units/debug" + File.separator + previewThemeId;
        } else if (!(StringUtils.isNullOrEmpty(themeIdFromServer))) {
            path = "greedygame/units" + File.separator + themeIdFromServer;
        } else {
            return null;
        }

        File unitPath = new File(unit);

        if (!StringUtils.isNullOrEmpty(unitPath.getParent())) {
            path = path + File.separator + unitPath.getParent();
        }
        if (!isWithinUnitsDir(path + File.separator + unitPath.getName())) {
            return null;
        }
        return FileUtils.createFile(mContext, path, (String.valueOf(unitPath.getName())), isExternal);
    }

    /**
     * Returns null when there is no theme or the path fails the containment check. Otherwise it
     * returns the directory that FileUtils creates.
     */
    public String getActivePath() {
        String activePath = null;
        if (isPreview()) {
            activePath = "greedygame/units/debug" + "/" + previewThemeId;
        } else if (!(StringUtils.isNullOrEmpty(themeIdFromServer))) {
            activePath = "greedygame/units" + "/" + themeIdFromServer;
        }

        if (activePath != null && isWithinUnitsDir(activePath)) {
            activePath = FileUtils.createDirectory(mContext, activePath, isExternal);
        } else {
            activePath = null;
        }
        return activePath;
    }

    /**
     * Canonical paths resolve ".." and links before the prefix test. The trailing separator stops
     * a sibling such as "unitsX" from matching.
     */
    private boolean isWithinUnitsDir(String relativePath) {
        // The root must match the one used by getActivePath and clearThemeData, or the check would
        // test a different tree.
        File root = isExternal ? mContext.getExternalFilesDir(null) : mContext.getFilesDir();
        // External files dir may be null when storage is unavailable, so internal storage is used
        // instead.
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

    public boolean isThemeCached() {
        return isAlreadyCached;
    }

    /**
     * Failures to delete are only logged. The "theme_id" preference is removed in every case, even
     * when the path check rejected the directory.
     */
    private synchronized void clearThemeData(String activeTheme, String randomId) {
        try {
            String filePath = "greedygame/units" + "/" + activeTheme + "-" + randomId;
            File file;
            if (!isWithinUnitsDir(filePath)) {
                file = null;
            } else if (isExternal) {
                file = mContext.getExternalFilesDir(filePath);
            } else {
                file = mContext.getFilesDir();
                file = new File(file, filePath);
            }

            if (file != null && file.exists()) {
                FileUtils.delete(file);
            }
        } catch (Exception ex) {
            Logger.getLogger().e("[6.1.0] Exception in reading file storage", ex);
        }
        prefHelper.remove("theme_id");
    }

    public boolean isOfflineCampaignAvailable() {
        return dungeonMaster.isOfflineCampaignAvailable();
    }

    public void setCampaignAssets(List<Asset> assets) {
        mCampaignAssets = assets;
    }

    public List<Asset> getCampaignAssets() {
        return mCampaignAssets;
    }

}
