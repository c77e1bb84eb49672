package com.tellalin.sdk.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.enums.DownloadType;
import com.tellalin.sdk.enums.ErrorCode;
import com.tellalin.sdk.exceptions.TellalinException;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.notification.PushNotification;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static helpers over tbl_offer, tbl_notification and tbl_category. Each method opens its own
 * SqlHelper and closes it in a finally block, so no connection is held between calls.
 */
public class OfferTableUtils {

    /**
     * Update campaign details in the database ( tbl_offer ), inserting the campaign if it is not there yet
     *
     * @param context      to use database
     * @param offerId      to be added in database
     * @param fileName     name of the video/ image file
     * @param formUrl      to be added in database
     * @param type         download type of the campaign , (video or image)
     * @param TellalinEndDate to be updated in database
     * @return long -      number of updated rows, or the id of the inserted row
     */
    public static long upsertOffer(Context context, String offerId, String TellalinEndDate, String formUrl, String fileName, DownloadType type) throws TellalinException {
        SqlHelper db = new SqlHelper(context);
        Cursor c = null;
        long result = 0;
        try {
            db.open();

            //check if offer is added by fetching count of offers with the same offer id
            c = db.query("tbl_offer", 1, "offer_id=?", new String[]{offerId}, null, null, null);
            // A non-empty result means the offer already has a row and takes the update path;
            // otherwise a fresh row is inserted. Only the first matching row is read for old file
            // names, but the update touches every row with this offer id.
            if (c != null && c.getCount() > 0) {

                Logger.e("Offers count: " + c.getCount());

                //delete old files, if it is different compared to the current one
                if (c.moveToFirst()) {
                    String oldUrl = c.getString(c.getColumnIndex("url"));
                    // Old files are deleted only when the form url changed, compared
                    // case-insensitively. A null stored url never equals, so its files are
                    // deleted. A null formUrl throws here and surfaces as
                    // ERROR_OFFER_TABLE_UPDATE.
                    if (!formUrl.equalsIgnoreCase(oldUrl)) {
                        String videoName = c.getString(c.getColumnIndex("video_file_name"));
                        String imageName = c.getString(c.getColumnIndex("image_file_name"));

                        if (StringChecks.isNotEmpty(videoName) && FileDeleter.deleteFile(videoName))
                            Logger.e("Deleted file: " + videoName + "for offer id: " + offerId);
                        if (StringChecks.isNotEmpty(imageName) && FileDeleter.deleteFile(imageName))
                            Logger.e("Deleted file: " + imageName);
                    }
                }
                //update the existing offer row
                if (type == DownloadType.VIDEO_DOWNLOAD) {

                    // A video download writes only video_file_name and leaves image_file_name as
                    // stored.
                    result = db.update("tbl_offer",
                            new String[]{"use_date", "video_file_name", "url", "expiry_days"},
                            new String[]{Long.toString(System.currentTimeMillis()), fileName, formUrl, TellalinEndDate},
                            "offer_id=?",
                            new String[]{offerId});

                } else {
                    // Every type other than VIDEO_DOWNLOAD is treated as an image and writes
                    // image_file_name.
                    result = db.update("tbl_offer",
                            new String[]{"use_date", "image_file_name", "url", "expiry_days"},
                            new String[]{Long.toString(System.currentTimeMillis()), fileName, formUrl, TellalinEndDate},
                            "offer_id=?",
                            new String[]{offerId});
                }
            } else {
                //insert a new offer row

                if (type == DownloadType.VIDEO_DOWNLOAD) {
                    // The file name goes in the video slot and the image slot is null; for images
                    // the slots are swapped below.
                    result = insertOffer(context, offerId, TellalinEndDate, formUrl, fileName, null);
                } else {
                    result = insertOffer(context, offerId, TellalinEndDate, formUrl, null, fileName);
                }
            }
        } catch (SQLException e) {
            Logger.printStackTrace(e);
            // SQLException must be caught before Exception, since it is a subclass. Any
            // SQLException maps to ERROR_DATABASE_OPEN, even one raised after open succeeded.
            throw new TellalinException(ErrorCode.ERROR_DATABASE_OPEN.toString());
        } catch (Exception e) {
            Logger.printStackTrace(e);
            throw new TellalinException(ErrorCode.ERROR_OFFER_TABLE_UPDATE.toString());
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
        // The meaning depends on the path taken: a row count after an update, or the new row id
        // after an insert.
        return result;
    }


    /**
     * Add new campaign to the database table ( tbl_offer )
     *
     * @param context       to use database
     * @param offerId       to be added in database
     * @param TellalinEndDate  to be updated in database
     * @param formUrl       to be added in database
     * @param videoFileName name of the video file
     * @param imageFileName name of the image file
     * @return long - id of the new campaign inserted
     */
    private static long insertOffer(Context context, String offerId, String TellalinEndDate, String formUrl, String videoFileName, String imageFileName) throws TellalinException {

        SqlHelper db = new SqlHelper(context);
        try {
            db.open();

            // Values are positional, with no column names, so this order must stay in step with
            // the layout db.insert uses for table 1. use_date starts at the insert time.
            String[] values = {offerId, Long.toString(System.currentTimeMillis()), TellalinEndDate, formUrl, videoFileName, imageFileName};
            for (int i = 0; i < values.length; i++) {
                Logger.i("add To Offer Table : values[" + i + "] : " + values[i]);
            }

            return db.insert("tbl_offer", 1, values);
        } catch (SQLException e) {
            Logger.printStackTrace(e);
            throw new TellalinException(ErrorCode.ERROR_DATABASE_OPEN.toString());
        } catch (Exception e) {
            Logger.printStackTrace(e);
            throw new TellalinException(ErrorCode.ERROR_OFFER_TABLE_INSERT.toString());
        } finally {

            db.close();
        }


    }

    /**
     * Sets the expiry days of all campaigns to the stored value
     *
     * @param context to use database
     */
    public static void updateExpiryDays(Context context) {
        // The outer try also covers building the helper, so this method never throws; every
        // failure is only logged.
        try {
            SqlHelper db = new SqlHelper(context);

            try {
                db.open();
                // A null where clause applies the stored expiry days to every offer row.
                db.update("tbl_offer", new String[]{"expiry_days"}, new String[]{Integer.toString(TellalinStorage.getStore(context).getOfferExpiryDays())}, null, null);

            } catch (Exception e) {
                Logger.printStackTrace("failed to update offer table", e);
            } finally {

                db.close();
            }
        } catch (Exception e) {
            Logger.printStackTrace("failed to update offer table", e);
        }
    }

    /**
     * Function to update the usage of video or image
     *
     * @param context    to use database
     * @param adCampaign -AdCampaign
     */
    public static void markOfferUsed(Context context, AdCampaign adCampaign) {
        // Rows are matched by the trimmed form url, not the offer id, so every row sharing that
        // url gets the timestamp. A null url throws here and is only logged.
        SqlHelper db = new SqlHelper(context);
        try {
            db.open();

            //update table with current time
            db.update("tbl_offer",
                    new String[]{"use_date"},
                    new String[]{Long.toString(System.currentTimeMillis())},
                    "url=?", new String[]{adCampaign.getCampaignFormUrl().trim()});
        } catch (Exception e) {
            Logger.printStackTrace("failed to update offer table", e);
        } finally {
            db.close();
        }
    }



    /**
     * Inserts push notification to custom notification table ( tbl_notification ), or updates it if already present
     *
     * @param context      - application context
     * @param notification - push notification bundle
     */
    public static void insertNotification(Context context, PushNotification notification) throws TellalinException {

        SqlHelper db = new SqlHelper(context);
        Cursor c = null;
        try {
            db.open();
            // This order must match the column list of the update below and the positional layout
            // db.insert uses for table 2.
            String[] values = {
                    notification.getNotificationId(),
                    notification.getAppId(),
                    notification.getHeader(),
                    notification.getBody(),
                    notification.getImageUrl(),
                    notification.getImageLocalPath(),
                    notification.getUuid(),
                    notification.getTimestamp(),
                    notification.getUpdateTime(),
                    notification.getRepeatBy(),
                    notification.getFrequency(),
                    notification.getDates(),
                    notification.getHour(),
                    notification.getDays()
            };

            for (int i = 0; i < values.length; i++) {
                Logger.i("add To Notification Table : values[" + i + "] : " + values[i]);
            }

            //check existing notification table for same notification id
            c = db.query("tbl_notification", 2, "notification_id=?", new String[]{notification.getNotificationId()}, null, null, null);
            // An existing id rewrites all fourteen columns, including notification_id itself, with
            // the same values.
            if (c != null && c.getCount() > 0) {
                Logger.i("Updating Transaction Table All values for " + notification.getNotificationId());
                db.update("tbl_notification",
                        new String[]{"notification_id",
                                "app_id",
                                "header",
                                "body",
                                "image_url",
                                "image_local_path",
                                "uuid",
                                "timestamp",
                                "update_time",
                                "repeat_by",
                                "frequency",
                                "dates",
                                "hour",
                                "days"
                        },
                        values,
                        "notification_id=?",
                        new String[]{notification.getNotificationId()}
                );
            } else
                db.insert("tbl_notification", 2, values);

        } catch (SQLException e) {
            Logger.printStackTrace(e);
            throw new TellalinException(ErrorCode.ERROR_DATABASE_OPEN.toString());
        } catch (Exception e) {
            Logger.printStackTrace(e);
            throw new TellalinException(ErrorCode.ERROR_NOTIFICATION_TABLE_INSERT.toString());
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
    }

    /**
     * Updates the image path of local image file with the id as the supplied NotificationID
     *
     * @param context          - application context
     * @param pushNotification - notification bundle
     * @param imagePath        - image file name
     */
    public static void updateNotificationImagePath(Context context, PushNotification pushNotification, String imagePath) {
        SqlHelper db = new SqlHelper(context);
        try {
            // The in-memory notification takes the path before the database write, so it keeps the
            // path even if the write fails.
            pushNotification.setImageLocalPath(imagePath);

            db.open();

            db.update("tbl_notification",
                    new String[]{"image_local_path"},
                    new String[]{imagePath},
                    "notification_id=?",
                    new String[]{pushNotification.getNotificationId()});

        } catch (SQLException e) {
            Logger.printStackTrace(e);
            Logger.e(ErrorCode.ERROR_DATABASE_OPEN.toString());
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } finally {

            db.close();
        }

    }

    /**
     * Saves the package name to category map to db
     *
     * @param context - application context
     * @param map     - Map<String,String> , the key being packagename and value being category
     * @return - boolean - true if the categories are stored correctly, false otherwise
     */
    public static boolean saveCategories(Context context, Map<String, String> map) {
        SqlHelper db = new SqlHelper(context);
        try {


            db.open();


            // An empty where clause clears the whole table, so the map replaces all stored
            // categories. Insertion runs even when isDeleted is false; only a throw makes the
            // method return false.
            boolean isDeleted = db.delete("tbl_category", "", null);
            if (isDeleted) {
                Logger.d("Deleted successfully category table");
            }

            //add the categories to table
            db.insertCategories(map);

            return true;

        } catch (Throwable e) {
            Logger.e("Could not insert data to category table");
            Logger.printStackTrace(e);
            return false;
        } finally {

            db.close();
        }

    }


    /**
     * Returns the last use date of the required campaign
     *
     * @param context  to use database
     * @param campaign required campaign object
     * @return long value depicting the last use date of campaign, 0 if not found
     */
    public static long getCampaignUseDate(Context context, AdCampaign campaign) {
        SqlHelper db = new SqlHelper(context);
        Cursor c = null;
        try {
            db.open();

            // Query arguments are strings, so the numeric offer id is converted. Zero is returned
            // both when no row exists and on any error.
            c = db.query("tbl_offer", 1, "offer_id=?", new String[]{String.valueOf(campaign.getOfferId())}, null, null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                return c.getLong(c.getColumnIndex("use_date"));
            }

        } catch (Throwable e) {
            Logger.printStackTrace("failed to getCampaignUseDate", e);
        } finally {

            db.close();
            if (c != null) {
                c.close();
            }
        }
        return 0;
    }

    /**
     * Fetches the list of used campaign ids
     *
     * @param context to use database
     * @return string of comma separated campaign ids, e.g. '4354,435345,353', or "0" if there are none
     */
    public static String getUsedOfferIds(Context context) {

        StringBuilder sb = new StringBuilder();

        SqlHelper db = new SqlHelper(context);
        Cursor c = null;
        try
        {
            db.open();

            c = db.query("tbl_offer", 1, null, "use_date");

            if (c != null && c.getCount() > 0) {

                if (c.moveToFirst()) {
                    do {

                        String offerId = c.getString(c.getColumnIndex("offer_id"));

                        // A comma follows every id and the last one is trimmed after the loop. For
                        // example, rows 12 and 34 give "12,34," and then "12,34".
                        sb.append(offerId);
                        sb.append(",");
                    }
                    while (c.moveToNext());

                    //remove the trailing comma
                    sb.deleteCharAt(sb.length() - 1);
                }
            }
        } catch (SQLException e) {
            Logger.printStackTrace(e);
            Logger.e(ErrorCode.ERROR_DATABASE_OPEN.toString());
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }

        // A "0" placeholder is added when no ids were collected, so callers never receive an empty
        // string.
        if (!StringChecks.isNotEmpty(sb.toString())) {
            sb.append("0");
        }

        return sb.toString();

    }


    /**
     * Retrieves all the package name to category info stored in category table
     *
     * @param context - application context
     * @return - ConcurrentHashMap<String,String> - package name to category, empty if table was empty
     */
    public static ConcurrentHashMap<String, String> getCategories(Context context) {
        SqlHelper db = new SqlHelper(context);
        Cursor c = null;
        // A ConcurrentHashMap is returned, which is empty when the table is empty or the read
        // fails.
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
        try {
            db.open();

            c = db.query("tbl_category", 3, null, null);

            if (c != null && c.getCount() > 0) {

                if (c.moveToFirst()) {
                    do {
                        // ConcurrentHashMap rejects null keys and values. A null pkg or category
                        // throws, is caught below, and leaves the rows read so far in the map.
                        map.put(c.getString(c.getColumnIndex("pkg")), c.getString(c.getColumnIndex("category")));
                    }
                    while (c.moveToNext());
                }
            }
        } catch (Throwable e) {
            Logger.e("Could not fetch data from category table");
            Logger.printStackTrace(e);

        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }

        return map;
    }


}
