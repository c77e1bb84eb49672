/*
 * Downloads the ad creatives of one creative type, a main creative plus two optional banners, into
 * the app's internal files directory and records their local paths and statuses in Database. run
 * passes the type to preparetoCachingStart, which reads the first matching creative row and its
 * campaign statuses, then calls pathDefination for each asset whose status is not yet "3".
 * pathDefination reuses a local file whose length matches the size saved in default
 * SharedPreferences under the md5; otherwise it opens an HTTP GET, following 302 redirects through
 * redirectUrl, and hands the stream to startCaching. startCaching writes the file and marks the
 * asset done; the download that finds all three statuses at "3" stores the creative path. Failures
 * go to cachingStop, which schedules a retry time.
 */
package alberen.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import alberen.sdk.mraid.Decompress;

/**
 * Each instance caches one creative type, given to the constructor, when run on a thread.
 */
public class CreativeCaching implements Runnable {
    static ArrayList<String> arrayofSongs = new ArrayList<String>();
    public static boolean video_dowloading = false;
    static boolean boolErrorOccured = false;
    static int video_counter = 0;
    boolean boolShouldStoreBanner = false;
    /**
     * Selects the creative rows, and is compared case-insensitively with "web" and "video" to
     * choose which AlberenAdSDK download flag gets set.
     */
    String strCreativeType = "";

    public CreativeCaching(String type) {
        this.strCreativeType = type;

    }

    /**
     * Gives the absolute path of the app's internal files directory; if reading it throws, for
     * example with no appContext set, it returns an empty string, and file paths then start at
     * "/".
     */
    public String getLocalPath()// This function returns internal storage path
    {
        String strPathTemp = "";
        try {
            File cacheDir = AlberenConstants.appContext.getFilesDir();
            strPathTemp = strPathTemp + cacheDir.getAbsolutePath();

        } catch (Exception e) {

        }
        return strPathTemp;
    }

    @Override
    public void run() {
        // Every exception is swallowed here, so a failed caching run never ends the worker thread
        // with an uncaught exception.
        try{
        preparetoCachingStart(strCreativeType);
        }catch(Exception e){}
    }

    private void preparetoCachingStart(String type) {

        // These stay empty when no creative row exists, and later steps still run with those empty
        // values.
        String creativeUrl = "", md5 = "", zoneid = "", contentType = "", banner50 ="", banner250 ="", bannerType ="";
        Cursor campainin = null;
        Cursor creativeCTble = null;
        try {
            int iNumRowsCreativeTable;
            try {
                // Only the first returned row is cached in a run.
                creativeCTble = Database.getInstance().getDownloadTypeCount(type);
                iNumRowsCreativeTable = creativeCTble.getCount();
                boolean isCreativePresent = false;
                if (iNumRowsCreativeTable > 0) {
                    creativeCTble.moveToFirst();
                    creativeUrl = creativeCTble.getString(creativeCTble.getColumnIndex("Creative_url")).toString();
                    md5 = creativeCTble.getString(creativeCTble.getColumnIndex("Md5")).toString();
                    creativeCTble.getString(creativeCTble.getColumnIndex("image_ad_from")).toString();
                    zoneid = creativeCTble.getString(creativeCTble.getColumnIndex("image_zoneId")).toString();
                    contentType = creativeCTble.getString(creativeCTble.getColumnIndex("image_content_type")).toString();
                    banner50 = creativeCTble.getString(creativeCTble.getColumnIndex("campain50")).toString();
                    banner250 = creativeCTble.getString(creativeCTble.getColumnIndex("campain250")).toString();
                    bannerType = creativeCTble.getString(creativeCTble.getColumnIndex("image_type"));
                    isCreativePresent = true;
                }
                campainin = Database.getInstance().getCampaininBannerStatus(md5);

                int iNumRowsCamToTable = campainin.getCount();
                // With no campaign row nothing is cached; the finally block below still closes
                // both cursors.
                if (iNumRowsCamToTable <= 0)
                    return;
                campainin.moveToFirst();
                String status50 = campainin.getString(campainin.getColumnIndex("cmp50status")).toString();
                String status250 = campainin.getString(campainin.getColumnIndex("cmp250status")).toString();
                String statusmainBanner = campainin.getString(campainin.getColumnIndex("cmpmainstatus")).toString();
                String contentType50 = campainin.getString(campainin.getColumnIndex("content_type50")).toString();
                String contentType250 = campainin.getString(campainin.getColumnIndex("content_type250")).toString();


                try {
                    // A URL shorter than 10 characters counts as absent: its status is set to 3
                    // with an empty path, so the all-done check in startCaching can pass without
                    // that banner.
                    if(banner50.length() < 10){
                        Database.getInstance().updateCampinionBannerPath("", md5, 3, "banner50");
                    }
                    if(banner250.length() < 10){
                        Database.getInstance().updateCampinionBannerPath("", md5, 3, "banner250");
                    }
                // status50 and status250 were read before the updates above, but the length guard
                // keeps banners marked absent from being fetched.
                if(banner50.length() > 10 && !status50.equalsIgnoreCase("3")){
                    pathDefination(type, banner50, md5, zoneid, contentType50, isCreativePresent, "banner50", bannerType, 0);
                }
                if(banner250.length() > 10 && !status250.equalsIgnoreCase("3")){
                    pathDefination(type, banner250, md5, zoneid, contentType250, isCreativePresent, "banner250", bannerType, 1);
                }


                    // The main creative is tried last; only its outcome sets the AlberenAdSDK
                    // download flags.
                    if (!statusmainBanner.equalsIgnoreCase("3")) {
                        pathDefination(type, creativeUrl, md5, zoneid, contentType, isCreativePresent, "mainBanner", bannerType, 2);
                    }
                } catch (Exception e){}

            } catch (Exception e) {
                DebugTrack.SendExceptionReport(e.toString(), "preparetoCachingStart()"+
                        "+ Type"+type
                        + "creativeUrl "+creativeUrl, "", "", "", "","CreativeCaching",0);
                // After a read failure the type's download flag is still set true, the same as
                // when a main-banner attempt ends.
                if(type.equalsIgnoreCase("web")){
                    AlberenAdSDK.downloadStatusWeb = true;
                }
                if(type.equalsIgnoreCase("video")){
                    AlberenAdSDK.downloadStatusVideo = true;
                }
            }

        }finally{
        // Runs on the early return too, so both cursors are always closed.
        if(campainin != null) {
            campainin.close();
        }
        if(creativeCTble != null) {
            creativeCTble.close();
        }
    }
    }

    /**
     * Expects a connection that answered 200 and fos opened on szPath, and closes fos in its
     * finally block whatever happens.
     */
    private void startCaching (String type,String creativeUrl, String szPath, String md5, String zoneid, String contentType, String strImageName,HttpURLConnection connection, FileOutputStream fos, String maincontent, String bannerType) throws IOException{
        Cursor campainin = null;
        ByteArrayOutputStream baos = null;
        try {
            try {
                DataInputStream dis = null;
                InputStream is = connection.getInputStream();
                dis = new DataInputStream(is);
                int iReadByte = 0;
                // Reads in 25000-byte chunks and keeps the whole body in memory, writing it to the
                // file in one call.
                int iBufferSize = 25000;
                baos = new ByteArrayOutputStream();
                byte[] byteArrTemp = new byte[iBufferSize];
                while ((iReadByte = dis.read(byteArrTemp, 0, iBufferSize)) != -1) {
                    baos.write(byteArrTemp, 0, iReadByte);
                    byteArrTemp = new byte[iBufferSize];
                }
                fos.write(baos.toByteArray());
                baos.flush();
                fos.flush();
                // Only the asset just written is marked status 3 with its path; the other assets
                // keep their rows.
                if (maincontent.equalsIgnoreCase("banner50")) {
                    Database.getInstance().updateCampinionBannerPath(szPath, md5, 3, "banner50");
                }
                if (maincontent.equalsIgnoreCase("banner250")) {
                    Database.getInstance().updateCampinionBannerPath(szPath, md5, 3, "banner250");
                }
                if (maincontent.equalsIgnoreCase("mainBanner")) {
                    Database.getInstance().updateCampinionBannerPath(szPath, md5, 3, "mainBanner");
                }
                // Statuses are read again after the update so the check below sees this asset as
                // finished.
                campainin = Database.getInstance().getCampaininBannerStatus(md5);
                int iNumRowsCamTable = campainin.getCount();
                if (iNumRowsCamTable > 0) {
                    campainin.moveToFirst();
                    String status50 = campainin.getString(campainin.getColumnIndex("cmp50status")).toString();
                    String status250 = campainin.getString(campainin.getColumnIndex("cmp250status")).toString();
                    String statusmainBanner = campainin.getString(campainin.getColumnIndex("cmpmainstatus")).toString();


                    // Only the download that finds all three at "3" finishes the creative; for
                    // example, if both banners finished earlier and the main creative ends now,
                    // this call stores the path.
                    if(status50.equalsIgnoreCase("3") && status250.equalsIgnoreCase("3") && statusmainBanner.equalsIgnoreCase("3")){

                        // && binds tighter than ||, so this is (video and mp4) or (audio and mp3);
                        // such creatives send the "cc" tracking event with their adType.
                        if(bannerType.equalsIgnoreCase("video") && contentType.equalsIgnoreCase("mp4")||bannerType.equalsIgnoreCase("audio") && contentType.equalsIgnoreCase("mp3")){
                            AlberenConstants.adCachingCompleted.clear();
                            AlberenConstants.adCachingCompleted.put("adType", bannerType);
                            AlberenAdSDK.OnTackingChecked("cc");
                        }
                        int status = 3;
                        Database.getInstance().updateCounterZoneTable(md5);
                    // A zip is extracted into the same path with ".zip" removed, e.g.
                    // ".../abc.zip" to ".../abc", and that directory is stored; unzip errors,
                    // including NoClassDefFoundError, are ignored and the stripped path is still
                    // saved.
                    if (szPath.contains(".zip")) {
                        String MRAIDpath = szPath.replace(".zip", "");
                        try {
                            Decompress d = new Decompress(szPath, MRAIDpath);
                            d.unzip();
                        } catch (NoClassDefFoundError e) {
                        } catch (Exception e) {
                        }
                        szPath = MRAIDpath;
                    }
                        Database.getInstance().updateCreativePath(szPath, md5, status);
                    }
                }
                // Only the main banner sets the type's flag here; banner downloads never do.
                if (maincontent.equalsIgnoreCase("mainBanner")) {
                    if(type.equalsIgnoreCase("web")){
                        AlberenAdSDK.downloadStatusWeb = true;
                    }
                    if(type.equalsIgnoreCase("video")){
                        AlberenAdSDK.downloadStatusVideo = true;
                    }
                }
            } catch (Exception e) {
                DebugTrack.SendExceptionReport(e.toString(), "startCaching()", "", "", "", "","CreativeCaching",0);
                // Any read, write or database failure schedules a retry through cachingStop with
                // status 1.
                cachingStop(type, md5, 1, creativeUrl, zoneid, maincontent);
            }
            dirSize(AlberenConstants.appContext.getFilesDir());
            Long.parseLong(AlberenConstants.strMaxMemoryUsed);

        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "startCaching()+1", "", "", "", "","CreativeCaching",0);
        }finally{
            // fos and baos are closed here on success and on failure alike.
            if (fos != null)
                fos.close();
            if (baos != null)
                baos.close();
            if(campainin != null) {
                campainin.close();
            }
        }
    }
    /**
     * Starts a video or audio attempt with the "cs" event, then, when a creative row exists and
     * the network is up, either reuses the cached file or downloads it; errors lead to
     * cachingStop.
     */
    private void pathDefination(String type, String creativeUrl, String md5, String zoneid, String contentType, boolean isCreativePresent, String maincontent, String bannerType, int bannerIndex){

        try {
        // Sent for every video/mp4 or audio/mp3 asset, even when the check below later skips the
        // download.
        if(bannerType.equalsIgnoreCase("video") && contentType.equalsIgnoreCase("mp4")||bannerType.equalsIgnoreCase("audio") && contentType.equalsIgnoreCase("mp3")){

            AlberenConstants.adCachingStart.clear();
            AlberenConstants.adCachingStart.put("adType", bannerType);
            AlberenAdSDK.OnTackingChecked("cs");
        }

        // With no creative row or no network, nothing is fetched and no retry is scheduled.
        if (isCreativePresent && AlberenConstants.isNetworkAvailable(AlberenConstants.appContext)) {
            try {
                String strPath = this.getLocalPath();
                int iIndex = creativeUrl.lastIndexOf("/");
                // The file name is Parameter.md5 of everything after the last slash, query string
                // included, and the content type is appended below; e.g. ".../clip.mp4" with type
                // "mp4" gives files/<md5 of "clip.mp4">.mp4.
                String strImageName = Parameter.md5(creativeUrl.substring(iIndex + 1));
                String szPath = strPath + "/" + strImageName;
                SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(AlberenConstants.appContext);
                SharedPreferences.Editor PrefEdit = preferenceManager.edit();
                // The size stored by an earlier download under this md5, or 0 if none.
                int size = preferenceManager.getInt(md5, 0);
                szPath += "." + contentType;
                File file1 = new File(szPath);
                long file_size1 = file1.length();
                // A file is reused only when its length equals the Content-Length stored when it
                // was downloaded.
                if (file1.exists() && (size == file_size1)) {
                    // The stored size is removed in both branches; the download branch writes a
                    // new one.
                    PrefEdit.remove(md5);
                    PrefEdit.commit();
                    if (maincontent.equalsIgnoreCase("banner50")) {
                        Database.getInstance().updateCampinionBannerPath(szPath, md5, 3, "banner50");
                    } else if (maincontent.equalsIgnoreCase("banner250")) {
                        Database.getInstance().updateCampinionBannerPath(szPath, md5, 3, "banner250");
                    } else {
                        String MRAIDpath;
                        if (szPath.contains(".zip")) {
                            MRAIDpath = szPath.replace(".zip", "");
                            Decompress d = new Decompress(szPath, MRAIDpath);
                            d.unzip();
                            szPath = MRAIDpath;
                        }
                        Database.getInstance().updateCounterZoneTable(md5);
                        Database.getInstance().updateCreativePath(szPath, md5, 3);
                    }
                } else {
                    PrefEdit.remove(md5);
                    PrefEdit.commit();

                    // Only spaces are escaped; other unsafe characters go through unchanged.
                    String replaceUrl = creativeUrl.replaceAll(" ", "%20");
                    URL obj = new URL(replaceUrl);
                    HttpURLConnection connection = (HttpURLConnection) obj.openConnection();
                    connection.setRequestMethod("GET");
                    // HttpURLConnection follows redirects by default but not between http and
                    // https, so a 302 that still has a Location header is followed by hand.
                    String redirectedUrl = connection.getHeaderField("location");
                    int resCode = connection.getResponseCode();
                    if (redirectedUrl != null) {
                        if (resCode == 302) {
                            connection = redirectUrl(redirectedUrl, connection);
                        }
                    }
                    // getContentLength returns -1 when the length is unknown; no file length
                    // matches that, so such a file is downloaded again on every run.
                    int file_size = connection.getContentLength();
                    PrefEdit.putInt(md5, file_size).commit();

                    File file = new File(szPath);
                    // Creating the stream truncates any existing file before the response code is
                    // checked.
                    FileOutputStream fos = new FileOutputStream(file);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        startCaching(type,creativeUrl, szPath, md5, zoneid, contentType, strImageName,connection, fos, maincontent, bannerType);
                    } else {
                        cachingStop(type, md5, 1, creativeUrl, zoneid, maincontent);
                    }
                }

            } catch (Exception e) {
                // The stack trace prints only when strDebugMode parses as "true", in any letter
                // case.
                if (Boolean.parseBoolean(AlberenConstants.strDebugMode)) {
                    e.printStackTrace();
                }
                cachingStop(type, md5, 1, creativeUrl, zoneid, maincontent);
            }

        }

        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "pathDefination()", "", "", "", "","CreativeCaching",0);
        }

    }

    /**
     * Follows a chain of 302 responses with automatic redirects off, returning the last
     * connection; any other code ends the chain, and on an exception the connection reached so far
     * is returned.
     */
    private HttpURLConnection redirectUrl(String strUrl, HttpURLConnection urlconnection) {

        try {
            String replaceUrl = strUrl.replace(" ", "%20");
            URL url = new URL(replaceUrl);
            // Get new url connection
            urlconnection = (HttpURLConnection) url.openConnection();
            // With automatic redirects off, the connection reports the 302 and its Location header
            // itself.
            urlconnection.setInstanceFollowRedirects(false);
            urlconnection.setRequestMethod("GET");
            String redirectUrlNew = urlconnection.getHeaderField("location");
            urlconnection.connect();
            int resCode = urlconnection.getResponseCode();
            if (redirectUrlNew != null) {

                if (resCode == 302) {
                    urlconnection = redirectUrl(redirectUrlNew, urlconnection);
                }
            }

        } catch (Exception exception) {
            DebugTrack.SendExceptionReport(exception.toString(), "run()", "", "", "", "","TrackingProcessor",0);
        }
        return urlconnection;
    }
    /**
     * Reports the failure, then sets the creative's next retry time from the retry list, using its
     * failure counter.
     */
    private void cachingStop (String type, String md5, int status, String creativeUrl, String zoneid, String maincontent) {
        Cursor creativecounter = null;
        try {

        DebugTrack.SendExceptionReport("Url Not Found ", "cachingStop()", creativeUrl,
                AlberenConstants.strPublisherId, zoneid, "","CreativeCaching",0);

        creativecounter = Database.getInstance().getfailedcreativeCounter(md5);
        String delimiter = ",";
        // Comma-separated delays added to System.currentTimeMillis; e.g. with
        // "60000,300000,900000" and Counter 4, index 4 % 3 = 1 gives a retry at now + 300000.
        String[] arrayRetryDownload = AlberenConstants.strRetryForDownload.split(delimiter);
        // Moves from before the first row onto the first row; with no row, the getString below
        // throws and the catch reports it.
        creativecounter.moveToNext();
        int count = Integer.parseInt(creativecounter.getString(creativecounter.getColumnIndex("Counter")));
        int indexvalue = count % arrayRetryDownload.length;
        // With fewer than three delays in the list the index never reaches 2, so this status
        // update never runs.
        if (indexvalue >= 2) {
            Database.getInstance().updatestatusAfterTwoIndexHit(md5);
        }
        long valueToUpdateForRetry = Long.parseLong(arrayRetryDownload[indexvalue]) + System.currentTimeMillis();
        Database.getInstance().updateCounterAndRefreshInetervalCreative("" + valueToUpdateForRetry, md5);
        // On failure, too, only the main creative sets the type's download flag.
        if (maincontent.equalsIgnoreCase("mainBanner")) {
            if(type.equalsIgnoreCase("web")){
                AlberenAdSDK.downloadStatusWeb = true;
            }
            if(type.equalsIgnoreCase("video")){
                AlberenAdSDK.downloadStatusVideo = true;
            }
        }
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "cachingStop()", "", "", "", "","CreativeCaching",0);
        } finally{
            if(creativecounter != null) {
                creativecounter.close();
            }
        }
    }

    /**
     * Adds up file lengths recursively through subdirectories; returns 0 when the directory is
     * missing or listing it throws.
     */
    private static long dirSize(File dir) {

        try {
            if (dir.exists()) {
                long result = 0;
                File[] fileList = dir.listFiles();
                for (int i = 0; i < fileList.length; i++) {
                    // Recursive call if it's a directory
                    if (fileList[i].isDirectory()) {
                        result += dirSize(fileList[i]);
                    } else {
                        // Sum the file size in bytes
                        result += fileList[i].length();
                    }
                }
                return result; // return the file size
            }
        } catch (Exception e) {

        }
        return 0;
    }
}
