/*
 * Fills a local ad database with mediated creatives for a zone. getMaediationAds reads the zone's
 * stored caps and counts to decide whether a fetch is needed. getMediationCreative then walks the
 * configured mediation entries, which are held in parallel static lists in the constants class,
 * using a rotation index persisted in SharedPreferences, and sends each entry to an HTML insert,
 * an RTB bid request or a VAST fetch. The VAST fetch methods parse into shared static lists and
 * follow wrapper URLs recursively; insertData and insert79Mediation then read position 0 of those
 * lists to write banner, mapping, zone, MD5 and creative rows. Most exit paths set
 * AlberenAdSDK.meditionThread to true.
 */
package alberen.sdk;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single instance holds the rotation index and the re-entry flags, and every public call shares
 * them.
 */
public class MediationAds {
    private static MediationAds _instance;
    /**
     * Zone ids of the mediation entry at index, split on the delimiter, for example "5,9" gives
     * ["5","9"]; insertData uses its loop position only to pick a zone id from here.
     */
    String[] arrayZoneIdMedition;
    /**
     * Position into the parallel mediation lists (urlMeditaion, mediation_type, Multiple_zone_id,
     * banner_id, the caps and so on); it is stored under the preference key "index" by
     * saveMediationIndex and read back, with wrap-around, by getMediationIndex.
     */
    int index;
    String className = "MediationAds";
    /**
     * Set from the current stack trace when a fetched response is too short to hold an ad.
     */
    int lineNumber;
    /**
     * Guards the creative-vector initialisation so it runs once per VAST fetch chain: it is
     * cleared before parsing and set back only after a final, non-wrapper response.
     */
    boolean initialise = true;
    boolean flagcheck = true;
    /**
     * Holds the boolean result of the most recent hitWebService call made from
     * getMediationCreative.
     */
    boolean meditionResponse = false;
    /**
     * Set back to true whenever getMediationCreative finishes, whether normally or through its
     * catch.
     */
    boolean meditionFecting = true;
    /**
     * Separator for the comma-joined zone id lists stored per mediation entry.
     */
    String delimiter = ",";


    /**
     * Private so that instances come only from getInstance.
     */
    private MediationAds() {}

    /**
     * Creates the instance lazily on first call; later calls return that same object.
     */
    public static MediationAds getInstance() {
        try {
            if (_instance == null) {
                _instance = new MediationAds();
            }
        } catch (Exception localException) {}
        return _instance;
    }

    /**
     * Decides whether the zone needs more mediated creatives. With no stored row it resets the
     * index to 0 and fetches at once. Otherwise it reads the first row's day cap, day counter and
     * source flag, and either fetches (again from index 0) or only marks the mediation thread as
     * done.
     */
    public void getMaediationAds(String zoneId) {
        Cursor cur = null;
        try
        {
            // The "" + prefix turns the zone id into a String, so a null id becomes the text
            // "null".
            cur = Database.getInstance().countVideoShowInCreative(""+zoneId);
            // No stored row for this zone means nothing is cached yet, so the rotation restarts at
            // the first mediation entry and a fetch is made.
            if(cur.getCount()==0){
                index =0;
                saveMediationIndex();
                getMediationCreative(zoneId);
            }else{
            try {
                // Moves the cursor from before the first row to the first row, so the getString
                // calls below read that row.
                cur.moveToNext();
                // The three columns hold numbers as text; an empty or non-numeric value throws
                // NumberFormatException, which the catch below reports before marking the thread
                // done.
                int vBannerCap = Integer.parseInt(cur.getString(cur.getColumnIndex("banner_day_cap")).toString());
                int vBannerCapping = Integer.parseInt(cur.getString(cur.getColumnIndex("banner_day_counter")).toString());
                int adFrom = Integer.parseInt(cur.getString(cur.getColumnIndex("image_ad_from")).toString());
                // Remaining capacity for the day, for example cap 10 and counter 7 give 3; a fetch
                // happens when this is at or below the configured threshold, so with a threshold
                // of 3 this case fetches.
                int DifferenceValue = vBannerCap - vBannerCapping;
                // Source 0 is judged by the day cap and counter; any other source value is judged
                // by how many mediation creatives the zone already holds.
                if (adFrom == 0) {
                    // A cap of 0 skips fetching whatever the counter says.
                    if (vBannerCap == 0) {
                        AlberenAdSDK.meditionThread = true;
                    } else if (DifferenceValue <= AlberenConstants.mediation_fetch_if_meta_less_than_or_equal_to) {
                        index = 0;
                        saveMediationIndex();
                        getMediationCreative(zoneId);
                    } else {
                        AlberenAdSDK.meditionThread = true;
                    }
                } else {
                    // With a maximum of 5, a zone holding 4 mediation creatives triggers a fetch
                    // and one holding 5 does not.
                    int countCreative = Database.getInstance().getMeditionCountByZoneId("" + zoneId);
                    if (countCreative<AlberenConstants.mediation_maximum_count) {
                        index = 0;
                        saveMediationIndex();
                        getMediationCreative(zoneId);
                    }else{
                        AlberenAdSDK.meditionThread = true;
                    }
                }
            } catch (Exception e) {
                DebugTrack.SendExceptionReport(e.toString(), "getMaediationAds()", "", "", "", "", className, 0);
                AlberenAdSDK.meditionThread = true;
            } finally {
                // Closes the cursor through the helper, which tolerates null and reports rather
                // than throws any close error.
                myCursorClose(cur);
            }
            }
            if (cur == null) {
                return;
            }

        } catch (Exception e)
        {
            DebugTrack.SendExceptionReport(e.toString(), "getMaediationAds()", "", "", "", "", className, 0);
        }
        finally
        {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * Stores one creative described by a property map. When vVastURL is longer than 10 characters,
     * the VAST response is fetched and parsed through hitWebService2 and rows are written only if
     * that returned true; otherwise the map's own banner fields are pushed into the shared lists
     * before writing. Most keys are read with toString, so a missing key throws
     * NullPointerException, which the catch reports; vClickURL alone is optional.
     */
    public void for79Mediation(HashMap properties) {
        try {
            AJ.getInstance().initialiseCreativeVector();
            // URLs of 10 characters or fewer, including an empty string, take the direct-banner
            // branch instead of a VAST fetch.
            if (properties.get("vVastURL").toString().length() > 10) {
                initializeMediationVariables();
                if (hitWebService2(properties.get("vVastURL").toString())) {
                insert79Mediation(properties);
                }
            }else{
                AlberenConstants.vBannerURL.add(properties.get("vBannerURL").toString());
                AlberenConstants.vHeight.add(properties.get("vHeight").toString());
                // A missing vClickURL is ignored here; initializeMediationVariables then adds "na"
                // if the click list is still empty, so get(0) in the insert still works.
                try{
                    AlberenConstants.vClickURL.add(properties.get("vClickURL").toString());
                }catch(Exception e){
                    // nothing to do
                }
                AlberenConstants.vLogURL.add(properties.get("vLogURL").toString());
                AlberenConstants.vType.add(properties.get("vType").toString());
                // Fills any empty tracking list with "na" so that every get(0) in
                // insert79Mediation has an element; the banner URL, height and type lists are not
                // padded and must already hold a value.
                initializeMediationVariables();
                insert79Mediation(properties);
            }
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "for79Mediation()", "", "", "", "", className, 0);
        }
    }

    /**
     * Writes the creative from the property map plus position 0 of the shared lists into the
     * banner, mapping, zone, MD5 and creative tables. Any exception, such as an empty banner list
     * or a missing key, is dropped here without a report, so some rows may already have been
     * written when it stops.
     */
    private void insert79Mediation(HashMap<String, Object> properties) {
        try {
            // Expiry values are millisecond offsets added to the current time, for example
            // "3600000" makes the row expire one hour after insertion.
            long ExpiryTime = System.currentTimeMillis() + Long.parseLong(properties.get("vExpiryTime").toString());
            long CreativeExpiryTime = System.currentTimeMillis() + Long.parseLong(properties.get("vCreativeExpiryTime").toString());
            long CreationTime = System.currentTimeMillis();
            // Log URLs from the map and from the list are joined with "|", while each video
            // tracking pair is concatenated directly with no separator.
            Database.getInstance().insertBannerDetail(""
                    , AlberenConstants.vBannerURL.get(0)
                    , ""
                    , "" + ExpiryTime
                    , "" + properties.get("vContentType").toString()
                    , AlberenConstants.vHeight.get(0)
                    , AlberenConstants.vClickURL.get(0)
                    , properties.get("vLogURL").toString() + "|" + AlberenConstants.vLogURL.get(0)
                    , AlberenConstants.vType.get(0)
                    , properties.get("vBannerId").toString()
                    , properties.get("vZoneId").toString()
                    , ""
                    , properties.get("vClickTrackURL").toString() + "|" + properties.get("vClickTrackURL2").toString()
                    , properties.get("vdTrackStartURLs").toString() + AlberenConstants.vdTrackStartURLs.get(0)
                    , properties.get("vdTrackFirstQUrls").toString() + AlberenConstants.vdTrackFirstQUrls.get(0)
                    , properties.get("vdTrackSecondQUrls").toString() + AlberenConstants.vdTrackSecondQUrls.get(0)
                    , properties.get("vdTrackMidPointUrls").toString() + AlberenConstants.vdTrackMidPointUrls.get(0)
                    , properties.get("vdTrackCompleteUrls").toString() + AlberenConstants.vdTrackCompleteUrls.get(0)
                    , Parameter.md5(AlberenConstants.vBannerURL.get(0).toString())
                    , "3"
                    , properties.get("vFrom").toString()
                    , properties.get("vStatus").toString()
                    , properties.get("vDisplayType").toString()
                    , 0
                    , properties.get("vCampainBanner").toString()
                    , ""
                    , ""
                    , ""
                    , ""
                    , ""
                    , ""
                    ,""
                    ,""
                    ,""
            );
            // The caps and weight are cast to Integer, so the map must hold boxed integers under
            // these keys; any other type throws ClassCastException, which is swallowed by the
            // catch below.
            Database.getInstance().insertBannerMapping(""+properties.get("vBannerId").toString()
                    ,(Integer) properties.get("vSessionCap")
                    ,(Integer) properties.get("vDayCap")
                    ,0
                    ,0
                    ,(Integer) properties.get("vWeight")
                    ,properties.get("vStatus").toString()
                    ,0
                    ,""+ExpiryTime
                    ,properties.get("vSkipTime").toString()
                    ,properties.get("vSkipText").toString()
                    ,properties.get("vPreFetching").toString()
                    ,properties.get("vClickTime").toString()
                    ,properties.get("vRatio").toString()
                    ,properties.get("vLocal_targeting").toString()
                    ,properties.get("vSkipCrossTime").toString()
                    );
            // Registers the zone with a counter of 0 and the creative's weight.
            Database.getInstance().insertZoneIdTable("" + properties.get("vZoneId").toString(), 0
                    , (Integer) properties.get("vWeight"));
            // Links the zone to the creative by the MD5 of its banner URL, the same key used for
            // the banner detail and creative rows.
            Database.getInstance().insertMD5Mapping("" + properties.get("vZoneId").toString(), "" + Parameter.md5(AlberenConstants.vBannerURL.get(0).toString()));
            // Only HTML creatives bump the zone counter, keyed by the MD5 of the banner URL; other
            // types use an empty path and the pre-fetching flag in place of pre-caching.
            if(AlberenConstants.vType.get(0).equalsIgnoreCase("html")){
                Database.getInstance().insertCreativeDetails(AlberenConstants.vBannerURL.get(0).toString()
                        , "htmlPath-" + AlberenConstants.vBannerURL.get(0).toString()
                        , "" + properties.get("vSize").toString()
                        , "" + CreativeExpiryTime
                        , Parameter.md5(AlberenConstants.vBannerURL.get(0).toString())
                        , properties.get("vSize").toString()
                        , properties.get("vDisplayType").toString()
                        , properties.get("vBannerId").toString()
                        , "3", "0", "" + CreationTime
                        ,  properties.get("vCampainBanner50").toString()
                        , properties.get("vCampainBanner250").toString()
                        , "", "", "0", "0", "0"
                        , properties.get("vCampainBannerContentType50").toString()
                        , properties.get("vCampainBannerContentType250").toString()
                        ,properties.get("vSourceType").toString()
                        , properties.get("vPreCaching").toString()
                );
                Database.getInstance().updateCounterZoneTable(Parameter.md5(AlberenConstants.vBannerURL.get(0).toString()));
            }else{
                Database.getInstance().insertCreativeDetails(AlberenConstants.vBannerURL.get(0)
                        , ""
                        , "" + properties.get("vSize").toString()
                        , "" + CreativeExpiryTime
                        , Parameter.md5(AlberenConstants.vBannerURL.get(0).toString())
                        , properties.get("vSize").toString()
                        , properties.get("vDisplayType").toString()
                        , properties.get("vBannerId").toString()
                        , "0", "0", "" + CreationTime
                        ,  properties.get("vCampainBanner50").toString()
                        , properties.get("vCampainBanner250").toString()
                        , "", "", "0", "0", "0"
                        , properties.get("vCampainBannerContentType50").toString()
                        , properties.get("vCampainBannerContentType250").toString()
                        ,properties.get("vSourceType").toString()
                        , properties.get("vPreFetching").toString()
                );
            }
            // Debug-only feedback showing the inserted banner id as a short toast.
            if (AlberenConstants.flagdebug) {
                Toast.makeText(AlberenConstants.appContext, "3rd  " +properties.get("vBannerId").toString(), Toast.LENGTH_SHORT).show();
            }

        }catch(Exception e){
            // nothing to do
        }
    }

    /**
     * Single point through which both VAST fetch methods obtain the response text for a URL.
     */
    private String getMediationString(String strurl) {

        return AJ.getInstance().getstrWrapper(strurl);
    }


    /**
     * Loads the persisted rotation index, default 0, and wraps it to 0 once it passes the last
     * entry: with 3 entries, a stored value of 3 becomes 0. With an empty list, size minus one is
     * -1, so any stored value also becomes 0.
     */
    private void getMediationIndex() {
        try {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(AlberenConstants.appContext);
            index = settings.getInt("index", 0);
            if(index  > AlberenConstants.urlMeditaion.size()-1){
                index  = 0;
            }
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "getMediationIndex()", "", "", "", "", className, 0);
        }
    }

    /**
     * Persists the rotation index so that the next getMediationIndex call resumes from it; commit
     * writes synchronously and its boolean result is not checked.
     */
    private void saveMediationIndex() {
        try {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(AlberenConstants.appContext);
        SharedPreferences.Editor PrefEdit = settings.edit();
        PrefEdit.putInt("index", index);
        PrefEdit.commit();
        }catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "saveMediationIndex()", "", "", "", "", className, 0);
        }
    }

    /**
     * Fetches creatives for the zone from the configured mediation entries. A runtime "79" entry
     * at the current index is handed to a new AlberenAdSDK and nothing else runs. Otherwise every
     * entry in Multiple_zone_id is visited: an entry whose zone list contains the zone id is
     * handled by its type (html, rtb or VAST) and advances the index only while the zone is below
     * its maximum, and every other entry advances the index unconditionally.
     */
    private void getMediationCreative(String zoneId) {
        try {
            // No configured mediation URLs means there is nothing to fetch, so the thread is only
            // marked done.
            if(AlberenConstants.urlMeditaion.size()>0){
                // This check uses the index as it stands on entry, before any reload from
                // preferences.
                if(AlberenConstants.mediation_type.get(index).equalsIgnoreCase(AlberenConstants.RunTime79Type)){
                    AlberenAdSDK sdk = new AlberenAdSDK();
                    sdk.retrieveData(AlberenConstants.urlMeditaion.get(index));
                }else{
                for(int i=0; i<AlberenConstants.Multiple_zone_id.size(); i++) {
                    // This is a substring test on the comma-joined list, so a zone id "12" also
                    // matches an entry listing "112,7".
                    if (AlberenConstants.Multiple_zone_id.get(i).toString().contains(zoneId)) {
                        // Reloads the index from preferences for each matching entry, so
                        // increments saved by earlier iterations are read back and wrapped when
                        // they pass the end.
                        getMediationIndex();
                        String url = AlberenConstants.urlMeditaion.get(index);
                        // An HTML entry is inserted only when the zone is below the maximum and
                        // has no stored banner for banner_id[i]; the index advances in either case
                        // as long as the zone is below the maximum.
                        if (AlberenConstants.mediation_type.get(index).equalsIgnoreCase("html")) {
                            int countCreative = Database.getInstance().getMeditionCountByZoneId("" + zoneId);
                            if (countCreative<AlberenConstants.mediation_maximum_count) {
                                if (!Database.getInstance().checkBannerforZone("" + zoneId, "" + String.valueOf(AlberenConstants.banner_id.get(i)))) {
                                    insertHtmlBanner();
                                }
                                index++;
                                saveMediationIndex();
                            }
                        }else if (AlberenConstants.mediation_type.get(index).equalsIgnoreCase("rtb")) {
                            // rtbHit returns "video", "html" or "" and may rewrite the RTB entry's
                            // URL and type in the shared lists, so the branches below act on that
                            // rewritten entry.
                            String type = rtbHit(zoneId);
                            if(type.equalsIgnoreCase("video")){
                                int countCreative = Database.getInstance().getMeditionCountByZoneId("" + zoneId);
                                if (countCreative<AlberenConstants.mediation_maximum_count) {
                                    if (!Database.getInstance().checkBannerforZone("" + zoneId, "" + String.valueOf(AlberenConstants.banner_id.get(i)))) {
                                        // Read again because rtbHit may have replaced the bid
                                        // endpoint with the winning ad URL.
                                        String rtbUrl = AlberenConstants.urlMeditaion.get(index);
                                        meditionResponse = hitWebService(rtbUrl);
                                    }
                                    index++;
                                    saveMediationIndex();
                                }
                            }
                            else if(type.equalsIgnoreCase("html")){
                                int countCreative = Database.getInstance().getMeditionCountByZoneId("" + zoneId);
                                if (countCreative<AlberenConstants.mediation_maximum_count) {
                                    if (!Database.getInstance().checkBannerforZone("" + zoneId, "" + String.valueOf(AlberenConstants.banner_id.get(i)))) {
                                        // insertHtmlBanner reads urlMeditaion at index, which for
                                        // a won HTML bid now holds the Base64 markup set by
                                        // rtbHit.
                                        insertHtmlBanner();
                                    }
                                    index++;
                                    saveMediationIndex();
                                }
                            }
                            else{
                                // A failed or empty bid still moves the rotation on to the next
                                // entry.
                                index++;
                                saveMediationIndex();
                            }
                        }
                        else{
                            // Any other type is treated as a VAST URL and fetched through
                            // hitWebService.
                            int countCreative = Database.getInstance().getMeditionCountByZoneId("" + zoneId);
                            if (countCreative<AlberenConstants.mediation_maximum_count) {
                                if (!Database.getInstance().checkBannerforZone("" + zoneId, "" + String.valueOf(AlberenConstants.banner_id.get(i)))) {
                                    meditionResponse = hitWebService(url);
                                }
                                index++;
                                saveMediationIndex();
                            }
                        }
                    } else {
                        // Entries that do not serve this zone still advance the rotation, so the
                        // persisted index moves by one for each such entry.
                        index++;
                        saveMediationIndex();
                    }
                }
                }

            }
            else{
                AlberenAdSDK.meditionThread=true;
            }
            // Marks the mediation thread done whichever branch ran.
            AlberenAdSDK.meditionThread=true;
                meditionFecting = true;

        }catch (Exception ex){
            DebugTrack.SendExceptionReport(ex.toString(), "getMediationCreative()", "", "", "", "", className, 0);
            AlberenAdSDK.meditionThread=true;
            meditionFecting = true;
            if(Boolean.parseBoolean(AlberenConstants.strDebugMode)){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Fetches a VAST response and stores its creative for each zone of the current entry. A
     * response under 200 characters is taken as no ad and returns false. A response containing
     * "VideoAdServingTemplate" is parsed as version 1.1 and anything else as 2.0; the parser fills
     * the shared lists and the wrapper flag and URL. A wrapper is followed by a recursive call,
     * and true is returned for any response of 200 or more characters, whether or not rows were
     * inserted.
     */
    private boolean hitWebService(String strWrapperUrl) {

         boolean status = false;
        try {
            // Split before the fetch, so a recursive wrapper call splits the same entry again.
            arrayZoneIdMedition = AlberenConstants.Multiple_zone_id.get(index).toString().split(delimiter);
            String WrapperString = getMediationString(strWrapperUrl);
            if (WrapperString.length() < 200) {
                lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
            } else {
                // Runs the creative-vector initialisation only at the start of a fetch chain;
                // recursive wrapper calls see the flag false and skip it.
                if (initialise) {
                    initialise = false;
                    AJ.getInstance().initialiseCreativeVector();
                }

                if(WrapperString.contains("VideoAdServingTemplate")) {
                    // The parser is built only for its side effects on the shared lists and flags;
                    // the instance itself is discarded.
                    new VASTXmlParser(WrapperString, "1.1");
                    AlberenConstants.strAdFrom = "1";
                    initializeMediationVariables();
                    initialise = true;
                    // Rows are written only when the parse produced at least one banner URL.
                    if (AlberenConstants.vBannerURL.size() > 0) {

                        // Each zone of the entry that is below the maximum gets its own copy of
                        // the creative; with a maximum of 5, zones holding 2 and 5 creatives give
                        // one insert.
                        for(int i=0; i<arrayZoneIdMedition.length; i++) {
                            int countCreative = Database.getInstance().getMeditionCountByZoneId("" + arrayZoneIdMedition[i].toString());
                            if (countCreative<AlberenConstants.mediation_maximum_count) {
                                insertData(i);
                            }
                        }
                    }


                }
                else{
                    new VASTXmlParser(WrapperString, "2.0");
                    // The parse produced a final ad rather than a wrapper, so it is stored the
                    // same way as the 1.1 case.
                    if (!AlberenConstants.isWrapper) {
                        AlberenConstants.strAdFrom = "1";

                        initialise = true;
                        initializeMediationVariables();
                        if (AlberenConstants.vBannerURL.size() > 0) {
                            for(int i=0; i<arrayZoneIdMedition.length; i++) {
                                int countCreative = Database.getInstance().getMeditionCountByZoneId("" + arrayZoneIdMedition[i].toString());
                                if (countCreative<AlberenConstants.mediation_maximum_count) {
                                    insertData(i);
                                }
                            }
                        }
                    }
                    else{
                        // The flag is cleared before recursing so that the nested parse can set it
                        // again for a further wrapper; the wrapper URL is cleared only after the
                        // nested call returns.
                        AlberenConstants.isWrapper = false;
                        hitWebService(AlberenConstants.strWrapperUrl);
                        AlberenConstants.strWrapperUrl  = "";
                    }
                }
                // Reached for any response of 200 or more characters that parsed without an
                // exception.
                status = true;
            }
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "hitWebService()", "", "", "", "", className, 0);
        }
        return status;
    }

    /**
     * Same fetch, version choice and wrapper following as hitWebService, but it writes no rows;
     * for79Mediation inserts the creative itself when this returns true.
     */
    private boolean hitWebService2(String strWrapperUrl) {

        boolean status = false;
        try {
            String WrapperString = getMediationString(strWrapperUrl);
            if (WrapperString.length() < 200) {
                lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
            } else {
                if (initialise) {
                    initialise = false;
                    AJ.getInstance().initialiseCreativeVector();
                }

                if(WrapperString.contains("VideoAdServingTemplate")) {
                    new VASTXmlParser(WrapperString, "1.1");
                    AlberenConstants.strAdFrom = "1";
                    initializeMediationVariables();
                    initialise = true;
                }
                else{
                    new VASTXmlParser(WrapperString, "2.0");
                    if (!AlberenConstants.isWrapper) {
                        AlberenConstants.strAdFrom = "1";

                        initialise = true;
                        initializeMediationVariables();
                    }
                    else{
                        AlberenConstants.isWrapper = false;
                        // Follows the wrapper with the same method so that the final ad's data
                        // ends up in the shared lists before the caller inserts.
                        hitWebService2(AlberenConstants.strWrapperUrl);
                        AlberenConstants.strWrapperUrl  = "";
                    }
                }
                status = true;
            }
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "hitWebService2()", "", "", "", "", className, 0);
        }
        return status;
    }
    /**
     * Puts "na" into each click, log and tracking list that is empty, so that the insert methods
     * can always read position 0; lists that already hold values are left unchanged.
     */
    private void initializeMediationVariables() {
        try {
            if (AlberenConstants.vClickURL.size() == 0) {
                AlberenConstants.vClickURL.add("na");
            }

            if (AlberenConstants.vLogURL.size() == 0) {
                AlberenConstants.vLogURL.add("na");
            }
            if (AlberenConstants.vVidTrack.size() == 0) {
                AlberenConstants.vVidTrack.add("na");
            }
            if (AlberenConstants.vClickTrackURL.size() == 0) {
                AlberenConstants.vClickTrackURL.add("na");
            }

            if (AlberenConstants.vdTrackStartURLs.size() == 0) {
                AlberenConstants.vdTrackStartURLs.add("na");
            }
            if (AlberenConstants.vdTrackFirstQUrls.size() == 0) {
                AlberenConstants.vdTrackFirstQUrls.add("na");
            }
            if (AlberenConstants.vdTrackSecondQUrls.size() == 0) {
                AlberenConstants.vdTrackSecondQUrls.add("na");
            }
            if (AlberenConstants.vdTrackMidPointUrls.size() == 0) {
                AlberenConstants.vdTrackMidPointUrls.add("na");
            }
            if (AlberenConstants.vdTrackCompleteUrls.size() == 0) {
                AlberenConstants.vdTrackCompleteUrls.add("na");
            }
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "initializeMediationVariables()", "", "", "", "", className, 0);
        }
    }

    /**
     * Stores the HTML creative of the entry at index for each of its zones that is below the
     * maximum. The URL has its macros replaced and spaces encoded as %20. Each zone is keyed by
     * the MD5 of banner id, zone id and "html", for example banner "42" with zone "7" hashes
     * "427html", so the same URL gets a separate key per zone.
     */
    private void insertHtmlBanner(){
        try {
            // Both expiry times are the current time plus the configured offset for this entry; a
            // non-numeric offset throws and the whole insert is reported and skipped.
            long ExpiryTime = System.currentTimeMillis() + Long.parseLong(AlberenConstants.meta_expiry_time.get(index));
            long CreativeExpiryTime = System.currentTimeMillis() + Long.parseLong(AlberenConstants.creative_expiry_time.get(index));
            long CreationTime = System.currentTimeMillis();
            String md5;
            String strURLToHit = AlberenConstants.urlMeditaion.get(index);
            // Macros are replaced before spaces are encoded, and spaces are the only characters
            // escaped here.
            strURLToHit = MacroHandling.MacroReplacing(strURLToHit, "url");
            strURLToHit = strURLToHit.replace(" ", "%20");
            arrayZoneIdMedition = AlberenConstants.Multiple_zone_id.get(index).toString().split(delimiter);

            for(int i=0; i<arrayZoneIdMedition.length; i++) {
                int countCreative = Database.getInstance().getMeditionCountByZoneId("" + arrayZoneIdMedition[i].toString());
                if (countCreative<AlberenConstants.mediation_maximum_count) {

                    // Key text, not yet hashed; Parameter.md5 is applied at each use below.
                    md5 = AlberenConstants.banner_id.get(index).toString()+arrayZoneIdMedition[i].toString()+"html";

                    // The URL to load is stored in the path with the "htmlPath-" prefix, and the
                    // content length field holds the URL's length.
                    Database.getInstance().insertBannerDetail("1"
                            , "Comment:For HTML banner strURLToHit is sent in strPath"
                            , "htmlPath-" + strURLToHit
                            , "" + ExpiryTime
                            , ""+strURLToHit.length()
                            , "250"
                            , ""
                            , ""
                            , "html"
                            , ""+String.valueOf(AlberenConstants.banner_id.get(index))
                            , "" + arrayZoneIdMedition[i].toString()
                            , ""
                            , ""
                            , ""
                            , ""
                            , ""
                            , ""
                            , ""
                            , Parameter.md5(md5)
                            , "3"
                            , "1"
                            , "running"
                            , ""
                            , 0
                            , ""
                            , ""
                            , ""
                            , ""
                    , ""
                    , ""
                    , ""
                    , ""
                    , ""
                    , ""
                    );


                    // Unlike insertData, the mapping row here gets an empty status and an empty
                    // expiry.
                    Database.getInstance().insertBannerMapping(""+String.valueOf(AlberenConstants.banner_id.get(index))
                            ,AlberenConstants.session_capping.get(index)
                            ,AlberenConstants.day_capping.get(index)
                            ,0
                            ,0
                            ,AlberenConstants.weight.get(index)
                            ,""
                            ,0
                            ,""
                            , AlberenConstants.skipTime.get(index)
                            , AlberenConstants.skipText.get(index)
                            , AlberenConstants.preFetching.get(index)
                            ,AlberenConstants.clickTime.get(index)
                            ,AlberenConstants.ratio.get(index)
                            ,AlberenConstants.local_targeting.get(index)
                            ,AlberenConstants.cross_time.get(index)
                    );

                    // Each zone is registered with a counter of 0 and the entry's weight.
                    Database.getInstance().insertZoneIdTable("" + arrayZoneIdMedition[i].toString(), 0
                            , AlberenConstants.weight.get(index));
                    Database.getInstance().insertMD5Mapping("" + arrayZoneIdMedition[i].toString(), "" + Parameter.md5(md5));

                    Database.getInstance().insertCreativeDetails(strURLToHit
                            , "htmlPath-" + strURLToHit
                            , "250"
                            , "" + CreativeExpiryTime
                            , Parameter.md5(md5)
                            , "250"
                            , "html"
                            , AlberenConstants.banner_id.get(index).toString()
                            , "3", "0", "" + CreationTime
                            , ""
                            , "", "", "", "0", "0", "0"
                            , ""
                            , ""
                            , AlberenConstants.source_type.get(index).toString()
                            , AlberenConstants.preFetching.get(index).toString()
                    );
                    // Bumps the zone counter under the same per-zone key used for the rows above.
                    Database.getInstance().updateCounterZoneTable(Parameter.md5(md5));
                }
            }
        }catch(Exception e){
            DebugTrack.SendExceptionReport(e.toString(), "insertHtmlBanner()", "", "", "", "", className, 0);
        }
    }

    /**
     * Closes a cursor if it is not null, reporting rather than throwing any error from close.
     */
    private void myCursorClose(Cursor curCursor) {
        try {
            if (curCursor != null)
             curCursor.close();
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "myCursorClose()", "", "", "", "", className, 0);
        }
    }

    /**
     * Writes one video creative for zone arrayZoneIdMedition[i], taking the ad fields from
     * position 0 of the parsed lists and the caps, weight and timing from the configuration at
     * index. Every zone of the entry uses the MD5 of the banner URL as key, so they share one
     * creative key, and insertMD5Mapping links each zone to it.
     */
    private void insertData(int i) {
        try {
            long ExpiryTime = System.currentTimeMillis() + Long.parseLong(AlberenConstants.meta_expiry_time.get(index));
            long CreativeExpiryTime = System.currentTimeMillis() + Long.parseLong(AlberenConstants.creative_expiry_time.get(index));
            long CreationTime = System.currentTimeMillis();
            // Content type is left empty, and type and display type are fixed to "video".
            Database.getInstance().insertBannerDetail(""
                    , AlberenConstants.vBannerURL.get(0)
                    , ""
                    , "" + ExpiryTime
                    , ""//content type
                    , AlberenConstants.vHeight.get(0)
                    , AlberenConstants.vClickURL.get(0)
                    , AlberenConstants.vLogURL.get(0)
                    , AlberenConstants.vType.get(0)
                    , "" +String.valueOf(AlberenConstants.banner_id.get(index))
                    , ""+arrayZoneIdMedition[i].toString()
                    , ""
                    , AlberenConstants.vClickTrackURL.get(0)
                    , AlberenConstants.vdTrackStartURLs.get(0)
                    , AlberenConstants.vdTrackFirstQUrls.get(0)
                    , AlberenConstants.vdTrackSecondQUrls.get(0)
                    , AlberenConstants.vdTrackMidPointUrls.get(0)
                    , AlberenConstants.vdTrackCompleteUrls.get(0)
                    , Parameter.md5(AlberenConstants.vBannerURL.get(0).toString())
                    , "3"
                    , "1"
                    , "running"
                    , "video"
                    , 0
                    , ""
                    , ""
                    , ""
                    , ""
                    ,""
                    ,""
                    ,""
                    ,""
                    ,""
                    ,""


            );
            // Mapping status is "0" and the expiry matches the banner detail row.
            Database.getInstance().insertBannerMapping(""+String.valueOf(AlberenConstants.banner_id.get(index))
                    ,AlberenConstants.session_capping.get(index)
                    ,AlberenConstants.day_capping.get(index)
                    ,0
                    ,0
                    ,AlberenConstants.weight.get(index)
                    ,"0"
                    ,0
                    ,""+ExpiryTime
                    ,AlberenConstants.skipTime.get(index)
                    ,AlberenConstants.skipText.get(index)
                    ,AlberenConstants.preFetching.get(index)
                    ,AlberenConstants.clickTime.get(index)
                    ,AlberenConstants.ratio.get(index)
                    ,AlberenConstants.local_targeting.get(index)
                    ,AlberenConstants.cross_time.get(index)
            );
            Database.getInstance().insertZoneIdTable("" + arrayZoneIdMedition[i].toString(), 0
                    , AlberenConstants.weight.get(index));
            Database.getInstance().insertMD5Mapping("" + arrayZoneIdMedition[i].toString(), "" +Parameter.md5( AlberenConstants.vBannerURL.get(0)).toString());
            // Size fields are "0" for video creatives.
            Database.getInstance().insertCreativeDetails(AlberenConstants.vBannerURL.get(0)
                    , ""
                    , "0"
                    , "" + CreativeExpiryTime
                    , Parameter.md5(AlberenConstants.vBannerURL.get(0).toString())
                    , "0"
                    , "video"
                    , ""+String.valueOf(AlberenConstants.banner_id.get(index))
                    , "0", "0", "" + CreationTime
                    ,  ""
                    , "", "", "", "0", "0", "0"
                    , ""
                    , ""
                    ,AlberenConstants.source_type.get(index).toString()
                    ,AlberenConstants.preFetching.get(index).toString()
            );
        } catch (Exception e) {
            DebugTrack.SendExceptionReport(e.toString(), "insertData()", "", "", "", "", className, 0);
        }
    }

    /**
     * Sends a bid request for the first "rtb" entry in the whole mediation list, which need not be
     * the entry at index. An mp4 content type gets a video request and anything else a 300x250
     * banner request. A won bid rewrites that entry in place: its URL becomes the decoded win URL
     * (video) or Base64 HTML markup (html). The result is the ad type chosen before sending, or ""
     * when there is no RTB entry, no bid or any failure.
     */
    private String rtbHit(String zoneid) {
        String adType = "";
        String responseJsonData = "";
        try {
            String rtbUrl = "";
            // Math.random gives text such as "0.7314..."; it is the request id, and the video
            // request reuses it as the user id.
            String requetId = "" + Math.random();
            String appPackage = AlberenConstants.appContext.getPackageName();
            String appName = AlberenConstants.appContext.getPackageName();
            // The system HTTP agent may be null, which concatenation writes into the JSON as the
            // text null.
            String userAgent = System.getProperty("http.agent");
            String Ip = "";
            int rtbIndex = 0;
            for (int i = 0; i < AlberenConstants.urlMeditaion.size(); i++) {
                if (AlberenConstants.mediation_type.get(i).equalsIgnoreCase("rtb")) {
                    rtbUrl = AlberenConstants.urlMeditaion.get(i).toString(); // rtb url store
                    rtbIndex = i;
                    break;
                }
            }
            if (rtbUrl.length() > 0) {
                // An IP value shorter than 5 characters, including an empty one, is replaced by
                // the IPv6 loopback "::1".
                if (AlberenConstants.strIp.length() < 5) {
                    Ip = "::1";
                } else {
                    Ip = AlberenConstants.strIp;
                }
                String jsonTag;
                // The entry's content type picks the template: "mp4" (any case) gives the video
                // request; everything else gives the banner request.
                if (AlberenConstants.mediation_content_type.get(rtbIndex).equalsIgnoreCase("mp4")) {
                    jsonTag = "{\n" +
                            " \"site\" : {\n" +
                            " \"cat\" : \"IAB19\",\n" +
                            " \"id\" : \"" + zoneid + "\",\n" +
                            " \"domain\" : \"http:\\/\\/adnetwork.example\",\n" +
                            " \"publisher\" : {\n" +
                            " \"cat\" : [\n" +
                            " \"IAB19\"\n" +
                            " ],\n" +
                            " \"id\" : \"" + AlberenConstants.strPublisherId + "\",\n" +
                            " \"domain\" : \"" + appPackage + "\",\n" +
                            " \"name\" : \"" + appName + "\"\n" +
                            " },\n" +
                            " \"page\" : \"http:\\/\\/adnetwork.example\\/eas?cu=13824;cre=mu;target=_blank\"\n" +
                            " },\n" +
                            " \"device\" : {\n" +
                            " \"ua\" : \"" + userAgent + "\",\n" +
                            " \"ip\" : \"" + Ip + "\"\n" +
                            " },\n" +
                            " \"tmax\" : 120,\n" +
                            " \"id\" : \"" + requetId + "\",\n" +
                            " \"imp\" : [\n" +
                            " {\n" +
                            " \"id\" : \"1\",\n" +
                            " \"video\" : {\n" +
                            " \"maxduration\" : 30,\n" +
                            " \"playbackmethod\" : [\n" +
                            " 1\n" +
                            " ],\n" +
                            " \"h\" : 480,\n" +
                            " \"boxingallowed\" : 1,\n" +
                            " \"linearity\" : 1,\n" +
                            " \"pos\" : 1,\n" +
                            " \"protocol\" : [\n" +
                            " 1,\n" +
                            " 2,\n" +
                            " 3,\n" +
                            " 4\n" +
                            " ],\n" +
                            " \"sequence\" : 1,\n" +
                            " \"w\" : 640,\n" +
                            " \"minbitrate\" : 300,\n" +
                            " \"mimes\" : [\n" +
                            " \"video\\/x-flv\",\n" +
                            " \"video\\/mp4\",\n" +
                            " \"application\\/x-shockwave-flash\",\n" +
                            " \"application\\/javascript\"\n" +
                            " ],\n" +
                            " \"startdelay\" : 0,\n" +
                            " \"delivery\" : [\n" +
                            " 2\n" +
                            " ],\n" +
                            " \"api\" : [\n" +
                            " 1,\n" +
                            " 2\n" +
                            " ],\n" +
                            " \"maxbitrate\" : 1500,\n" +
                            " \"minduration\" : 5,\n" +
                            " \"battr\" : [\n" +
                            " 13,\n" +
                            " 14\n" +
                            " ]\n" +
                            " }\n" +
                            " }\n" +
                            " ],\n" +
                            " \"regs\" : {\n" +
                            " \"coppa\" : 1\n" +
                            " },\n" +
                            " \"at\" : 2,\n" +
                            " \"cur\" : [\n" +
                            " \"USD\"\n" +
                            " ],\n" +
                            " \"user\" : {\n" +
                            " \"id\" : \"" + requetId + "\"\n" +
                            " }\n" +
                            "}";
                    adType = "video";
                }
                else {
                    //ADType HTML
                    adType = "html";
                    jsonTag = "{\n" +
                            " \"site\" : {\n" +
                            " \"cat\" : \"IAB19\",\n" +
                            " \"id\" : \"" + zoneid + "\",\n" +
                            " \"domain\" : \"http:\\/\\/www.sitedemo.example\",\n" +
                            " \"publisher\" : {\n" +
                            " \"cat\" : [\n" +
                            " \"IAB19\"\n" +
                            " ],\n" +
                            " \"id\" : \"" + AlberenConstants.strPublisherId + "\",\n" +
                            " \"domain\" : \"" + appPackage + "\",\n" +
                            " \"name\" : \"" + appName + "\"\n" +
                            " },\n" +
                            " \"page\" : \"http:\\/\\/eas.sitedemo.example\\/eas?cu=13824;cre=mu;target=_blank\"\n" +
                            " },\n" +
                            " \"device\" : {\n" +
                            " \"ua\" : \"" + userAgent + "\",\n" +
                            " \"ip\" : \"" + Ip + "\"\n" +
                            " },\n" +
                            " \"id\" : \"" + requetId + "\",\n" +
                            " \"imp\" : [\n" +
                            " {\n" +
                            " \"id\" : \"1\",\n" +
                            " \"banner\" : {\n" +
                            " \"h\" : 250,\n" +
                            " \"w\" : 300,\n" +
                            " \"pos\" : 0\n" +
                            " },\n" +
                            " \"bidfloor\" : 0.03\n" +
                            " }\n" +
                            " ],\n" +
                            " \"regs\" : {\n" +
                            " \"coppa\" : 1\n" +
                            " },\n" +
                            " \"at\" : 1,\n" +
                            " \"cur\" : [\n" +
                            " \"USD\"\n" +
                            " ],\n" +
                            " \"user\" : {\n" +
                            " \"id\" : \"" + zoneid + "\"\n" +
                            " }\n" +
                            "}";
               }
                // Round-tripping through JSONObject checks the built text and yields the compact
                // form that is sent; a parse failure goes to the outer catch and returns "".
                JSONObject jsonObject = new JSONObject(jsonTag);
                String jsonstring = jsonObject.toString();

                try {
                    HttpPost httpPost = new HttpPost(rtbUrl);
                    // The body is sent as a string entity with no content type set here.
                    StringEntity stringEntity = new StringEntity(jsonstring);
                    httpPost.setEntity(stringEntity);
                    HttpParams httpParameters = new BasicHttpParams();
                    // Both the connect and the read timeouts are 3000 ms, so a slow bidder fails
                    // with an IOException and "" is returned.
                    int timeoutConnection = 3000;
                    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                    int timeoutSocket = 3000;
                    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                    DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
                    BasicHttpResponse httpResponse = (BasicHttpResponse) httpClient.execute(httpPost);
                    // Any status other than 200 counts as no bid.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        InputStream inputStream = httpResponse.getEntity().getContent();
                        if (inputStream != null) {
                            // Convert response to string
                            responseJsonData = UserProfileManager.convertInputStreamToString(inputStream);
                            // An exact text match, whitespace included, so the same no-bid body
                            // formatted differently is not caught here and goes on to JSON
                            // parsing.
                            if (!responseJsonData.contains("{\n" +
                                    " \"nbr\": 2 \n" +
                                    "}")) {

                                if (AlberenConstants.mediation_content_type.get(rtbIndex).equalsIgnoreCase("mp4")) {
                                    JSONObject json2 = new JSONObject(responseJsonData);
                                    JSONArray json_array = json2.getJSONArray("seatbid");
                                    // Only the first seat and its first bid are used; a missing
                                    // array or key throws JSONException, which the outer catch
                                    // turns into "".
                                    JSONObject j_object_zone = json_array.getJSONObject(0);
                                    JSONArray j_array = j_object_zone.getJSONArray("bid");
                                    JSONObject j_object_zone_array = j_array.getJSONObject(0);
                                    String url = j_object_zone_array.optString("nurl");
                                    // The win URL is URL-decoded, for example "%3D" becomes "=",
                                    // and an empty result leaves the entry unchanged while "video"
                                    // is still returned.
                                    String nurl = URLDecoder.decode(url, "UTF-8");
                                    if (nurl.length() > 0) {
                                        AlberenConstants.urlMeditaion.set(rtbIndex, nurl);
                                        AlberenConstants.mediation_type.set(rtbIndex, "video");
                                    }

                                }
                                else{
                                    JSONObject json2 = new JSONObject(responseJsonData);
                                    JSONArray json_array = json2.getJSONArray("seatbid");
                                    JSONObject j_object_zone = json_array.getJSONObject(0);
                                    JSONArray j_array = j_object_zone.getJSONArray("bid");
                                    JSONObject j_object_zone_array = j_array.getJSONObject(0);
                                    String adm = j_object_zone_array.optString("adm");
                                    // Markup of 20 characters or fewer is treated as no ad.
                                    if (adm.length() > 20) {
                                        String admurl ;
                                         // Markup without the literal "<html><body>" is decoded
                                         // and wrapped in a minimal HTML page; markup that has it
                                         // is only decoded.
                                         if(!adm.contains("<html><body>")){
                                             admurl = "<html><body>" + URLDecoder.decode(adm, "UTF-8") + "</body></html>";
                                         }else{
                                             admurl = URLDecoder.decode(adm, "UTF-8");
                                         }

                                        byte[] data = new byte[0];
                                        data = admurl.getBytes("UTF-8");
                                        // Base64.DEFAULT inserts line breaks in long output; the
                                        // encoded page replaces the entry's URL for
                                        // insertHtmlBanner to store.
                                        String base64Str = Base64.encodeToString(data, Base64.DEFAULT);

                                        if (base64Str.length() > 0) {
                                            AlberenConstants.urlMeditaion.set(rtbIndex, base64Str);
                                            AlberenConstants.mediation_type.set(rtbIndex, "html");
                                        }
                                    } else {
                                        return "";
                                    }
                                }
                            }
                            else {
                                return "";
                            }

                        } else {
                            return "";
                        }
                    } else {
                        return "";
                    }
                } catch (IOException exception) {
                    // Network failures return "" after printing the stack trace, without a report.
                    exception.printStackTrace();
                    return "";
                }
            }
        } catch (Exception e) {
            try {
                adType = "";
                e.printStackTrace();
                DebugTrack.SendExceptionReport(e.toString(), "rtbHit()", "", "", "", "", "AlberenAdSDK", 0);
            } catch (Exception e2) {
                DebugTrack.SendExceptionReport(e2.toString(), "rtbHit()", "", "", "", "", "AlberenAdSDK", 0);
            }
        }
         // Still holds the type chosen before sending unless the outer catch reset it to "".
         return adType;
    }

}
