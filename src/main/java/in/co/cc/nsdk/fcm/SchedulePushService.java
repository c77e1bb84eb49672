/*
 * Turns one scheduled push, delivered as a JSON string in the intent extra
 * "SCHEDULE_NOTIFICATION_PAYLOAD", into a shown notification. The string is parsed with Gson into
 * a flat string-to-string map, and an impression analytics event is logged. When "advanced" is
 * "true", the nested "decoration" and "advancedAttributes" JSON strings fill the shared
 * NotificationPayload, the images are downloaded into a private per-notification directory and
 * memory cache, and a CarouselNotification is posted on the main looper to render them. Otherwise
 * only "decoration" is read, and BasicTextPushTask loads the icons and posts a plain text
 * notification, first downloading a custom sound through DownloadManager if one is named. The
 * payload and fcmPayLoadJson fields are written during intent handling and read later by the task
 * and the posted Runnable.
 */
package in.co.cc.nsdk.fcm;

import android.app.DownloadManager;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.fcm.payload.Action;
import in.co.cc.nsdk.fcm.payload.AppConstants;
import in.co.cc.nsdk.fcm.payload.CarouselNotification;
import in.co.cc.nsdk.fcm.payload.NotificationAction;
import in.co.cc.nsdk.fcm.payload.NotificationId;
import in.co.cc.nsdk.fcm.payload.NotificationImageGroup;
import in.co.cc.nsdk.fcm.payload.NotificationPayload;
import in.co.cc.nsdk.managers.FirebaseManager;
import in.co.cc.nsdk.utils.GeneralUtil;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.ViewUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an IntentService it handles intents one at a time on a single worker thread, so the blocking
 * image downloads in schedulePush run off the main thread; only the final rendering is posted back
 * to the main looper.
 */
public class SchedulePushService extends IntentService {

    private static final String TAG = "SchedulePushService";
    /**
     * Sound chosen by showNotification for text pushes; the custom-sound polling thread also
     * reassigns it while it runs.
     */
    private Uri defaultSoundUri = null;
    /**
     * Channel id used by all three notify paths in showNotification on API 26 and above; creating
     * a channel whose id already exists only updates its name and description, so repeated
     * creation is harmless.
     */
    public static String CHANNEL_ID = "123";                    //  channel id used on Android 8.0 and above
    /**
     * Raw JSON of the current push, kept so the open and delete broadcasts built in
     * showNotification can carry the whole payload back.
     */
    private String fcmPayLoadJson;
    /**
     * Rebuilt at the start of every schedulePush call; the main-thread Runnable reads it for
     * rendering and showNotification reads its message id.
     */
    NotificationPayload payload=null;

    /**
     * The name passed to IntentService names its worker thread.
     */
    public SchedulePushService() {
        super("SchedulePushService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NLog.e("SchedulePushService :: ********** Entered SchedulePushService ******");
        try
        {
            // A missing extra falls back to an empty string; whatever Gson then returns is passed
            // on, and any failure on the way ends up in the catch below.
            Bundle bundle = intent.getExtras();
            fcmPayLoadJson = bundle.getString("SCHEDULE_NOTIFICATION_PAYLOAD", "");
            NLog.e("^^^^^^^^^^^^^^^ Notification payload :: " + fcmPayLoadJson);
            Gson gson = new Gson();
            // Every top-level value must be a JSON string, because a nested object as a value
            // would fail to parse into String; "decoration" and "advancedAttributes" therefore
            // arrive as encoded JSON text, and schedulePush parses them a second time.
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            final Map<String, String> data = gson.fromJson(fcmPayLoadJson, type);
            schedulePush(intent,data);
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the NotificationPayload from the flat map, downloads any images, and hands off to the
     * carousel renderer, or takes the basic text path for non-advanced pushes. Parsing errors
     * inside one section are caught per section, so a bad "advancedAttributes" still leaves the
     * "decoration" fields set. Errors outside the sections abort the push silently.
     */
    private void schedulePush(Intent intent, final Map<String, String> data)
    {
        ArrayList<String> stringArrayList = null;
        ArrayList<NotificationImageGroup> notificationImageGroup = null;
        ArrayList<Action> action = null;
        try
        {
            // Fresh instance per push so fields from a previous intent never leak into this one.
            payload = new NotificationPayload();
            // Logged before the advanced check so both the advanced and basic paths record an
            // impression; the method swallows its own failures, so a logging error never blocks
            // the notification.
            sendImpressionPushEvent(data);

            JSONObject jsonObject = new JSONObject(data);
            // getString throws if "messageId" is absent, which drops to the outer catch; no
            // notification is shown then.
            String notificationId = jsonObject.getString("messageId");
            NLog.e("SchedulePushService ::  ^^^^^^^^^^^^^^^^^^^^ Scheduled Push  ::  NotificationId :: " + notificationId);
            // "advanced" is also mandatory; any value other than a case-insensitive "true" selects
            // the basic text path.
            String advanced = jsonObject.getString("advanced");

            payload.setNotificationMessageId(notificationId);

            if (advanced.equalsIgnoreCase("true")) {
                NLog.e("SchedulePushService ::  JSON_OBJECT response " + data.toString());
                // action collects button definitions for the basic/banner/text layouts;
                // stringArrayList later receives the sequence-sorted image URLs for animated
                // layouts.
                action = new ArrayList<>();
                stringArrayList = new ArrayList<String>();
                // The two handled keys fill disjoint payload fields, and advancedAttributes reads
                // only the display type it set itself, so the HashMap's iteration order does not
                // change the result.
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    String key = entry.getKey();
                    switch (key) {
                        case "decoration":
                            try
                            {
                                // The decoration value is JSON text, e.g.
                                // {"title":"Hi","subtitle":"Sale","smallIcon":{"type":"...","value":"..."}}.
                                JSONObject jsonObjectDecoration = new JSONObject(entry.getValue());

                                // title and subtitle are required; if either is missing the
                                // JSONException skips all the icon and sound fields below as well.
                                payload.setTitle(jsonObjectDecoration.getString("title"));
                                payload.setMessage(jsonObjectDecoration.getString("subtitle"));

                                // sound, smallIcon, bigIcon and largeIcon share one shape: an
                                // object with "type" and "value", and both keys are required once
                                // the object is present.
                                if (jsonObjectDecoration.has("sound")) {
                                    JSONObject jsonSound = jsonObjectDecoration.getJSONObject("sound");
                                    payload.setSoundType(jsonSound.getString("type"));
                                    payload.setSoundValue(jsonSound.getString("value"));
                                }

                                if (jsonObjectDecoration.has("smallIcon")) {
                                    JSONObject jsonSmallIcon = jsonObjectDecoration.getJSONObject("smallIcon");
                                    payload.setSmallIconType(jsonSmallIcon.getString("type"));
                                    payload.setSmallIconName(jsonSmallIcon.getString("value"));
                                }

                                if (jsonObjectDecoration.has("bigIcon"))
                                {
                                    JSONObject jsonBigIcon = jsonObjectDecoration.getJSONObject("bigIcon");
                                    payload.setBigIconType(jsonBigIcon.getString("type"));
                                    payload.setBigIconURL(jsonBigIcon.getString("value"));
                                }

                                if (jsonObjectDecoration.has("largeIcon")) {
                                    JSONObject jsonLargeIcon = jsonObjectDecoration.getJSONObject("largeIcon");
                                    payload.setLargeIconType(jsonLargeIcon.getString("type"));
                                    payload.setLargeIconURL(jsonLargeIcon.getString("value"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                        case "advancedAttributes":
                            try
                            {
                                // Only layout, notificationType, pushBackgroundColour and
                                // refreshInterval are optional; the "showcase" array below is
                                // required.
                                JSONObject jsonADVANCED_ATTR = new JSONObject(entry.getValue());
                                if (jsonADVANCED_ATTR.has("layout")) {
                                    payload.setLayoutType(jsonADVANCED_ATTR.getString("layout"));
                                }
                                if (jsonADVANCED_ATTR.has("notificationType")) {
                                    payload.setDisplayType(jsonADVANCED_ATTR.getString("notificationType"));
                                }
                                if (jsonADVANCED_ATTR.has("pushBackgroundColour")) {
                                    payload.setPushBgColor(jsonADVANCED_ATTR.getString("pushBackgroundColour"));
                                }
                                if (jsonADVANCED_ATTR.has("refreshInterval")) {
                                    payload.setRefreshInterval(jsonADVANCED_ATTR.getString("refreshInterval"));
                                }

                                // A missing "showcase" throws here and abandons the rest of this
                                // section, though any optional attributes read above stay set on
                                // payload.
                                JSONArray jsonArrayShowcase = jsonADVANCED_ATTR.getJSONArray("showcase");

                                // Static layouts use only the first showcase element; an empty
                                // array makes getJSONObject(0) throw and ends this section.
                                if(payload.getDisplayType().equalsIgnoreCase("basic") || payload.getDisplayType().equalsIgnoreCase("banner") || payload.getDisplayType().equalsIgnoreCase("text")) {

                                    if (jsonArrayShowcase.getJSONObject(0).has("image"))
                                    {
                                        if (payload.getDisplayType().equalsIgnoreCase("banner")) {

                                            // For banners the image is kept only when the layout
                                            // is "banner" or "animated_banner", and it also goes
                                            // into a one-element bitmap list; with any other
                                            // layout imageUrl is never set.
                                            if(payload.getLayoutType().equalsIgnoreCase("animated_banner") || payload.getLayoutType().equalsIgnoreCase("banner")) {

                                                payload.setImageUrl(jsonArrayShowcase.getJSONObject(0).getString("image"));
                                                ArrayList<String> bannerImageList = new ArrayList<>();
                                                bannerImageList.add(jsonArrayShowcase.getJSONObject(0).getString("image"));         //  added for single banner image
                                                payload.setArrayListImageBitmap(bannerImageList);
                                            }

                                        } else {
                                            // basic and text pushes take the first image URL as it
                                            // is.
                                            payload.setImageUrl(jsonArrayShowcase.getJSONObject(0).getString("image"));
                                            NLog.e("SchedulePushService :: ImageURL " + payload.getImageUrl());
                                        }
                                    }

                                    // The notification's own deep link also comes only from the
                                    // first showcase element.
                                    if (jsonArrayShowcase.getJSONObject(0).has("deepLink")) {
                                        JSONObject jsonDeepLink = jsonArrayShowcase.getJSONObject(0).getJSONObject("deepLink");
                                        payload.setDeepLinkType(jsonDeepLink.getString("type"));
                                        payload.setDeepLinkValue(jsonDeepLink.getString("value"));
                                    } else {
                                        NLog.e("SchedulePushService ::  Deeplink not available :: Showcase 11:: Not set from Dashboard ");
                                    }

                                    // Each button requires bTextColour, bText and bgColour; a
                                    // missing one throws and ends parsing of the whole section.
                                    if (jsonArrayShowcase.getJSONObject(0).has("buttons")) {
                                        JSONArray buttonJsonArray = jsonArrayShowcase.getJSONObject(0).getJSONArray("buttons");
                                        for (int k = 0; k < buttonJsonArray.length(); k++) {
                                            Action actionButton = new Action();
                                            JSONObject jsonButtons = buttonJsonArray.getJSONObject(k);
                                            actionButton.setColor(jsonButtons.getString("bTextColour"));
                                            actionButton.setText(jsonButtons.getString("bText"));
                                            actionButton.setBg_color(jsonButtons.getString("bgColour"));

                                            // Only buttons that carry a deep link are added to
                                            // action; buttons without one are dropped here.
                                            if (jsonButtons.has("deepLink")) {
                                                JSONObject jsonDeeplink = jsonButtons.getJSONObject("deepLink");
                                                actionButton.setDeepLinkType(jsonDeeplink.getString("type"));
                                                actionButton.setDeepLinkValue(jsonDeeplink.getString("value"));
                                                action.add(actionButton);
                                            } else {
                                                NLog.e("SchedulePushService ::  Deeplink not available :: Buttons 11:: Not set from Dashboard ");
                                            }
                                        }
                                    }

                                } else if(payload.getDisplayType().equalsIgnoreCase("animation") || payload.getDisplayType().equalsIgnoreCase("animated_banner")) {

                                    HashMap<String, String> map = new HashMap<String, String>();

                                    notificationImageGroup = new ArrayList<>();
                                    ArrayList<String> arrImage = new ArrayList<String>();
                                    ArrayList<String> arrSequence = new ArrayList<String>();

                                    for(int m =0; m<jsonArrayShowcase.length();m++) {

                                        // Only elements that have "sequence" add to both
                                        // arrSequence and arrImage, which keeps the two lists
                                        // index-aligned for the pairing map below.
                                        if(jsonArrayShowcase.getJSONObject(m).has("sequence")) {

                                            arrSequence.add(jsonArrayShowcase.getJSONObject(m).getString("sequence"));
                                            payload.setSequenceArrayList(arrSequence);
                                            arrImage.add(jsonArrayShowcase.getJSONObject(m).getString("image"));
                                            payload.setArrayListImageBitmap(arrImage);
                                        }

                                        // Every element becomes a NotificationImageGroup whether
                                        // or not it has a sequence; "image" is required, and its
                                        // absence ends the section.
                                        NotificationImageGroup notificationImageItem = new NotificationImageGroup();

                                        JSONObject jsonShowcase = jsonArrayShowcase.getJSONObject(m);

                                        if (jsonShowcase.has("caption")) {
                                            notificationImageItem.setTitle(jsonShowcase.getString("caption"));
                                        }

                                        if (jsonShowcase.has("description")) {
                                            notificationImageItem.setText(jsonShowcase.getString("description"));
                                        }

                                        notificationImageItem.setImageUrl(jsonShowcase.getString("image"));

                                        // payload holds a single deep link, so each element that
                                        // has one overwrites it and the last such element wins.
                                        if (jsonShowcase.has("deepLink")) {
                                            JSONObject jsonDeepLink = jsonShowcase.getJSONObject("deepLink");
                                            payload.setDeepLinkType(jsonDeepLink.getString("type"));
                                            payload.setDeepLinkValue(jsonDeepLink.getString("value"));
                                        } else {
                                            NLog.e("SchedulePushService :: Deeplink not available :: Showcase 22:: Not set from Dashboard ");
                                        }

                                        if (jsonShowcase.has("buttons")) {
                                            // getString turns the nested buttons value into JSON
                                            // text, which is then parsed back into a JSONArray.
                                            JSONArray jsonArray = new JSONArray(jsonShowcase.getString("buttons"));
                                            ArrayList<NotificationAction> notificationActions = new ArrayList<>();
                                            for (int k = 0; k < jsonArray.length(); k++) {

                                                NotificationAction notificationAction = new NotificationAction();
                                                JSONObject jsonButtons = jsonArray.getJSONObject(k);

                                                notificationAction.setColor(jsonButtons.getString("bTextColour"));
                                                notificationAction.setText(jsonButtons.getString("bText"));
                                                notificationAction.setBg_color(jsonButtons.getString("bgColour"));

                                                // Unlike the static branch, a button here is kept
                                                // even without a deep link; its deep-link fields are
                                                // just left unset.
                                                if (jsonButtons.has("deepLink")) {
                                                    JSONObject jsonDeepLink = jsonButtons.getJSONObject("deepLink");
                                                    notificationAction.setDeepLinkType(jsonDeepLink.getString("type"));
                                                    notificationAction.setDeepLinkValue(jsonDeepLink.getString("value"));
                                                } else {
                                                    NLog.e("SchedulePushService ::  Deeplink not available :: Buttons 22:: Not set from Dashboard ");
                                                }

                                                notificationActions.add(notificationAction);
                                            }
                                            notificationImageItem.setActions(notificationActions);
                                        }
                                        notificationImageGroup.add(notificationImageItem);
                                    }

                                    ArrayList<String> sortedList=null;

                                    // pair every image with its sequence value, then rebuild the image list in sorted sequence order
                                    for (int i = 0; i < arrImage.size(); i++) {
                                        // Example: sequences ["2","1"] with images [B, A] give the
                                        // map {2→B, 1→A}. A repeated sequence value keeps only the
                                        // last image stored under that key.
                                        map.put(arrSequence.get(i), arrImage.get(i));
                                    }

                                    // If doSort returns ["1","2"], the loop below rebuilds the
                                    // image list as [A, B].
                                    sortedList = GeneralUtil.doSort(arrSequence);

                                    // The list is cleared and refilled in place, so
                                    // stringArrayList and the list given to payload both end up
                                    // holding the sorted order.
                                    arrImage.clear();
                                    for (int i = 0; i < sortedList.size(); i++) {
                                        NLog.i("SchedulePushService :: Sequence List: " + sortedList.get(i));
                                        arrImage.add(map.get(sortedList.get(i)));
                                    }

                                    payload.setArrayListImageBitmap(arrImage);

                                    for (int j =0;j<arrImage.size();j++) {
                                        NLog.i("SchedulePushService :: ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^ Map value :: " + arrImage.get(j));
                                    }

                                    // stringArrayList stays null unless this animated branch ran,
                                    // and the animated download loop below iterates it.
                                    stringArrayList = arrImage;
                                }
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            } else {
                // The non-advanced path reads only "decoration" and shows a plain text
                // notification through BasicTextPushTask.
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    if (entry.getKey().equals("decoration")) {
                        try {
                            JSONObject jsonObject1 = new JSONObject(entry.getValue());
                            sendBasicTextPush(jsonObject1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Returning here skips the image download and carousel rendering; for basic pushes
                // payload supplies only its message id to showNotification.
                return;
            }
            try
            {
                // The integer id names the image directory, the image files and the cache keys,
                // and it goes to the carousel through payload.
                int notificationIntId = NotificationId.getID();
                payload.setNotificationId(notificationIntId);
                payload.setActions(action);
                payload.setImages(notificationImageGroup);

                Context base = getApplicationContext();
                final File directory;

                // Example: id 7 gives getDir("7_noti"). Android stores it as an "app_"-prefixed
                // folder in the app's private data directory and creates it if absent, so the
                // mkdir call rarely has anything to do.
                String DIRECTORY_NAME = notificationIntId + "_noti";
                directory = base.getDir(DIRECTORY_NAME, MODE_PRIVATE);
                if (!directory.exists())
                {
                    directory.mkdir();
                }

                // Static layouts delegate caching to storeBitmapInCache; it can run up to three
                // times with the same arguments, once for each of the image, large icon and big
                // icon URLs that is present.
                if(payload.getDisplayType().equalsIgnoreCase("banner") || payload.getDisplayType().equalsIgnoreCase("basic") || payload.getDisplayType().equalsIgnoreCase("text"))
                {
                    if(payload.getImageUrl()!=null)
                    {
                        if(!payload.getImageUrl().isEmpty())
                        {
                            NAZARASDK.FirebaseNSDK.storeBitmapInCache(directory,payload);
                        }
                        if(!payload.getLargeIconURL().isEmpty() && payload.getLargeIconType().equalsIgnoreCase("url"))
                        {
                            NAZARASDK.FirebaseNSDK.storeBitmapInCache(directory,payload);
                        }

                        if(!payload.getBigIconURL().isEmpty() && payload.getBigIconType().equalsIgnoreCase("url"))
                        {
                            NAZARASDK.FirebaseNSDK.storeBitmapInCache(directory, payload);
                        }
                    }
                } else if(payload.getDisplayType().equalsIgnoreCase("animation") || payload.getDisplayType().equalsIgnoreCase("animated_banner"))
                {
                    // Indexes follow the sorted list, so file and key "7_0" hold the
                    // lowest-sequence image of notification 7, "7_1" the next, and so on.
                    for(int imgCount = 0; imgCount<stringArrayList.size();imgCount++) {

                        FileOutputStream outputStream = null;

                        try {
                            // The file is created before the download, so a failed or undecodable
                            // download leaves an empty file under that name.
                            File file = new File(directory, payload.getNotificationId() + "_" + imgCount);
                            outputStream = new FileOutputStream(file);
                            NLog.e("SchedulePushService :: File path ---- 1 :: " + file);

                            // Only spaces are percent-encoded; any other character that is not
                            // URL-safe is passed through unchanged.
                            String url = stringArrayList.get(imgCount).replaceAll(" ", "%20");

                            NLog.e("SchedulePushService :: Animated_bannner -- Url :: " + url);

                            URL webUrl = new URL(url);
                            // getContent performs a blocking network fetch, which is allowed here
                            // only because this runs on the IntentService worker thread;
                            // decodeStream returns null for data it cannot decode.
                            Bitmap bitmap = BitmapFactory.decodeStream((InputStream) webUrl.getContent());

                            if (bitmap != null) {

                                String key = payload.getNotificationId() + "_" + imgCount;

                                NLog.e("SchedulePushService :: Animated_bannner -- Key :: " + key);

                                // Each image is kept both in the in-memory cache and as a PNG file
                                // under the same "<id>_<index>" name; PNG is lossless, so the
                                // quality argument of 100 has no effect.
                                NAZARASDK.FirebaseNSDK.addBitmapToMemoryCache(key, bitmap);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            }

                        } catch (Exception e) {
                            // Failures are caught per image, so one bad URL does not stop the
                            // remaining downloads.
                            e.printStackTrace();
                        } finally {
                            try {
                                if (outputStream != null) outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else
                {
                    // The null check in the loop condition bounds iteration; files and keys here
                    // follow showcase order rather than sorted sequence order.
                    for(int imgCount = 0; notificationImageGroup!=null && imgCount<notificationImageGroup.size();imgCount++)
                    {
                        FileOutputStream outputStream = null;
                        if(notificationImageGroup!=null)
                        {
                            try {
                                File file = new File(directory, payload.getNotificationId() + "_" + imgCount);
                                outputStream = new FileOutputStream(file);
                                NLog.e("SchedulePushService :: File path ---- 1 :: " + file);

                                String url = notificationImageGroup.get(imgCount).getImageUrl().replaceAll(" ", "%20");
                                URL webUrl = new URL(url);
                                Bitmap bitmap = BitmapFactory.decodeStream((InputStream) webUrl.getContent());

                                if (bitmap != null) {

                                    String key = payload.getNotificationId() + "_" + imgCount;

                                    NLog.e("SchedulePushService :: Key :: "+ key);

                                    NAZARASDK.FirebaseNSDK.addBitmapToMemoryCache(key, bitmap);

                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (outputStream != null) outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                }

                if(payload!=null)
                {
                    // Rendering is posted to the main looper, while all downloads above have
                    // already finished synchronously on the worker thread; data is passed along so
                    // the carousel can read the raw fields.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            CarouselNotification carouselNotification = new CarouselNotification(getApplicationContext(), payload, data);
                            carouselNotification.customProgressAnimationNotification();
                            NLog.e("SchedulePushService :: ********** Closing SchedulePushService ******");
                            stopService(intent);
                        }
                    });
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void sendBasicTextPush(JSONObject jsonObject)
    {
        try
        {
            // doInBackground loads the icons away from the main thread, and onPostExecute then
            // builds and posts the notification.
            new BasicTextPushTask().execute(jsonObject);
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * An inner class, so it reads the service's payload, fcmPayLoadJson and defaultSoundUri.
     * Results travel as a positional array: [0] title, [1] subtitle, [2] small-icon resource id,
     * [3] large-icon bitmap, [4] big-icon bitmap, [5] sound object.
     */
    class BasicTextPushTask extends AsyncTask<JSONObject, Void, Object[]>
    {
        @Override
        protected Object[] doInBackground(JSONObject... params)
        {
            return extractPushData(params);
        }

        @Override
        protected void onPostExecute(Object[] result)
        {
            showNotification(result);
        }

        protected Object[] extractPushData(JSONObject... jsonArg)
        {
            // Any failure, or a null argument, yields an all-null array of the same length, so
            // showNotification can still index every slot.
            if(jsonArg!=null && jsonArg[0]!=null)
            {
                try
                {
                    // optString returns an empty string rather than throwing when title or
                    // subtitle is missing, unlike the advanced path.
                    String title = jsonArg[0].optString("title");
                    String subtitle = jsonArg[0].optString("subtitle");
                    // Icons are resolved only when their keys exist; missing keys leave null,
                    // which showNotification treats as "no override".
                    Integer smallIconResId = jsonArg[0].has("smallIcon") ? GeneralUtil.getResourceIdFromDecoration(SchedulePushService.this, jsonArg[0].getJSONObject("smallIcon")) : null;
                    Bitmap largeIconBitmap = jsonArg[0].has("largeIcon") ? GeneralUtil.getBitmapFromDecoration(SchedulePushService.this, jsonArg[0].getJSONObject("largeIcon")) : null;
                    Bitmap bigIconBitmap = jsonArg[0].has("bigIcon") ? GeneralUtil.getBitmapFromDecoration(SchedulePushService.this, jsonArg[0].getJSONObject("bigIcon")) : null;
                    // optJSONObject gives null for a missing sound, which showNotification reads
                    // as an empty sound type.
                    JSONObject jsonObjectSound = jsonArg[0].optJSONObject("sound");
                    Object[] basicTextPushData = {title, subtitle, smallIconResId, largeIconBitmap, bigIconBitmap,jsonObjectSound};
                    return basicTextPushData;
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }
            return new Object[]{null, null, null, null, null, null};
        }

        protected void showNotification(Object[] basicTextPushData)
        {
            try
            {
                // Calls the base AsyncTask onPostExecute before building the notification.
                super.onPostExecute(basicTextPushData);

                // This id goes into the broadcast extras and the request codes; the notification
                // itself is posted under a separate time-based id.
                int notificationId = NotificationId.getID();

                Intent intentOpen = new Intent(getApplicationContext(), FCMAnalyticsBroadcastReceiver.class);

                Bundle bundleOpen = new Bundle();
                // Both broadcasts go to FCMAnalyticsBroadcastReceiver, distinguished by action and
                // by an "open" or "delete" marker inside the bundle nested under
                // "INTENT_IDENTIFIER".
                bundleOpen.putInt(AppConstants.NOTIFICATION_ID, notificationId);
                bundleOpen.putString("open", "open");
                bundleOpen.putString("push_type", "text");
                // payload was created and given its message id in schedulePush before the basic
                // path returned, so it is set by the time this runs.
                bundleOpen.putString("MESSAGE_ID", payload.getNotificationMessageId());
                bundleOpen.putString("FCM_JSON_PAYLOAD", fcmPayLoadJson);

                intentOpen.setAction("in.co.cc.nsdk.fcm.intent.OPEN");
                intentOpen.putExtra("INTENT_IDENTIFIER", bundleOpen);

                // Example: id 5 gives request code 16 here and 15 for delete; the two
                // PendingIntents also differ by action, so they never replace each other, and
                // FLAG_UPDATE_CURRENT refreshes the extras if an identical pair comes up again.
                PendingIntent pendingOpenIntent = PendingIntent.getBroadcast(getApplicationContext(), notificationId + 11,
                        intentOpen, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                Intent intentDelete = new Intent(getApplicationContext(), FCMAnalyticsBroadcastReceiver.class);

                Bundle bundleDelete = new Bundle();
                bundleDelete.putInt(AppConstants.NOTIFICATION_ID, notificationId);
                bundleDelete.putString("delete", "delete");
                bundleDelete.putString("push_type", "text");
                bundleDelete.putString("MESSAGE_ID", payload.getNotificationMessageId());
                bundleDelete.putString("FCM_JSON_PAYLOAD", fcmPayLoadJson);

                intentDelete.setAction("in.co.cc.nsdk.fcm.intent.DELETE");
                intentDelete.putExtra("INTENT_IDENTIFIER", bundleDelete);

                PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(getApplicationContext(), notificationId + 10,
                        intentDelete, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


                // Slot 5 is null when there was no sound object or extraction failed; both strings
                // then become empty and the default-sound branch is taken.
                JSONObject jsonObjectSound = (JSONObject) basicTextPushData[5];
                // Once a sound object is present, both "type" and "value" are required; a missing
                // one throws into the outer catch and no notification is shown.
                String soundType = jsonObjectSound != null ? jsonObjectSound.getString("type") : "";
                String soundValue = jsonObjectSound != null ? jsonObjectSound.getString("value") : "";
                NLog.e("SchedulePushService :: TEXT PUSH :: soundType :: " + soundType  + "    &&&    soundValue :: " + soundValue);

                // The app's "ic_launcher_icon" drawable is the default large icon; a decoration
                // large icon replaces it further down.
                Bitmap bitmapBasicText = BitmapFactory.decodeResource(getApplicationContext().getResources(),ViewUtil.getResId(getApplicationContext(), "ic_launcher_icon", "drawable"));

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())

                        .setLargeIcon(bitmapBasicText)

                        .setContentTitle((String) basicTextPushData[0])
                        .setContentText((String) basicTextPushData[1])
                        .setAutoCancel(true)
                        .setContentIntent(pendingOpenIntent)
                        .setDeleteIntent(pendingDeleteIntent);

                if (soundType.equalsIgnoreCase("default"))
                {
                    defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                } else if (soundType.equalsIgnoreCase("unique"))
                {
                    int resId = ViewUtil.getResId(SchedulePushService.this, soundValue, "raw");
                    defaultSoundUri = Uri.parse("android.resource://" + SchedulePushService.this.getPackageName() + "/" + resId);
                } else {
                    defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }

                // For "custom" the value is a download URL. Example: ".../tones/bell.mp3" gives
                // fileName "bell.mp3", parts ["bell","mp3"], soundName "bell" and downloadFormat
                // ".mp3". A file name without a dot has only one part, so the [1] lookup throws
                // into the outer catch.
                if (soundType.equalsIgnoreCase("custom"))
                {
                    String soundUrl = soundValue;
                    String fileName = soundValue.substring(soundValue.lastIndexOf("/") + 1, soundValue.length());
                    String[] fileNameParts = fileName.split("\\.");
                    NLog.e("SchedulePushService :: File name :: " + fileName + "  &&  nameUrls.length :: " + fileNameParts.length);
                    for(int i = 0; i<fileNameParts.length;i++)
                    {
                        NLog.e("SchedulePushService :: nameUrls[" + i + "] :: " + fileNameParts[i]);
                    }
                    String soundName = fileNameParts[0];
                    String downloadFormat = "." + fileNameParts[1];

                    // When the file is reported present, it is addressed as /download/<name><ext>
                    // under external storage, or under the data directory if
                    // getExternalStorageState returns null, and the notification is posted at
                    // once.
                    if (GeneralUtil.checkFileExist(soundName, downloadFormat))
                    {
                        if(Environment.getExternalStorageState()==null)
                        {
                            defaultSoundUri = Uri.fromFile(new File(Environment.getDataDirectory() + "/download/" + soundName + downloadFormat));
                        } else
                        {
                            defaultSoundUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/download/" + soundName + downloadFormat));
                        }
                        NLog.e("SchedulePushService ::  .....File exists....File path :: " + defaultSoundUri);

                        notificationBuilder.setSound(defaultSoundUri);
                        // The small icon is applied only when the resource lookup produced an
                        // Integer; the platform rejects a notification that has no valid small
                        // icon, and that exception lands in the outer catch.
                        if (basicTextPushData[2] != null && basicTextPushData[2] instanceof Integer) {
                            notificationBuilder.setSmallIcon((Integer) basicTextPushData[2]);
                        }
                        if (basicTextPushData[3] != null && basicTextPushData[3] instanceof Bitmap) {
                            notificationBuilder.setLargeIcon((Bitmap) basicTextPushData[3]);
                        }

                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // Casting the millisecond clock to int keeps its low 32 bits, which gives
                        // each call a fresh notification id.
                        int uniqueId = (int) System.currentTimeMillis();

                        // On API 26 and above a notification needs a channel. Its name and
                        // description come from string resources found by name, and the channel's
                        // own sound setting, not setSound, governs there.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                            CharSequence name = getApplicationContext().getResources().getString(ViewUtil.getResId(getApplicationContext(), "default_notification_channel_id", "string"));
                            String description = getApplicationContext().getResources().getString(ViewUtil.getResId(getApplicationContext(), "default_notification_channel_des", "string"));

                            int importance = NotificationManager.IMPORTANCE_DEFAULT;
                            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
                            channel.setDescription(description);

                            // Re-fetched through the class-based overload, which returns the same
                            // system service.
                            notificationManager = getSystemService(NotificationManager.class);
                            notificationBuilder.setChannelId(CHANNEL_ID);
                            notificationManager.createNotificationChannel(channel);

                        }

                        notificationManager.notify(uniqueId, notificationBuilder.build());

                    } else
                    {
                        NLog.e("SchedulePushService :: GameName: " + soundName + "  &&  Download url :: " + soundValue);

                        try {
                            // The trimmed URL is downloaded into the public Downloads directory
                            // under a lower-cased name, e.g. "Bell" and ".mp3" become "bell.mp3".
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(soundUrl.trim()));
                            request.allowScanningByMediaScanner();
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,soundName.toLowerCase(Locale.ENGLISH) + downloadFormat);

                            final DownloadManager downloadManager = (DownloadManager)getSystemService(getApplicationContext().DOWNLOAD_SERVICE);
                            // The id returned by enqueue is the only handle the polling thread
                            // uses to follow this download.
                            final long downloadId = downloadManager.enqueue(request);

                            // poll the download and show the notification once the sound file is complete
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    // Polls every 500 ms until DownloadManager reports success or
                                    // failure, then stops.
                                    boolean downloading = true;
                                    while (downloading)
                                    {
                                        DownloadManager.Query q = new DownloadManager.Query();
                                        q.setFilterById(downloadId);

                                        // moveToFirst assumes the row for this download id exists;
                                        // the column reads below depend on that.
                                        Cursor cursor = downloadManager.query(q);
                                        cursor.moveToFirst();
                                        int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                        int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                        if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED)
                                        {
                                            downloading = false;
                                        }
                                        if (status == DownloadManager.STATUS_FAILED)
                                        {
                                            // On failure the sound falls back to the system
                                            // default before the notification is built below.
                                            defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                        }

                                        // Example: 150000 of 300000 bytes gives 50; while the
                                        // total is still unknown (zero or negative), progress is
                                        // 0.
                                        final int dl_progress = bytes_total > 0 ? Math.abs(bytes_downloaded * 100 / bytes_total) : 0;

                                        // The notification is posted when progress reaches 100 or
                                        // the download fails.
                                        if(dl_progress>=100 || status == DownloadManager.STATUS_FAILED)
                                        {
                                            NLog.e("SchedulePushService :: -------------- Mp3 downloaded successfully ------------");

                                            // The file URI is assigned at the end of each poll
                                            // pass, so on a later pass it points at the downloaded
                                            // file. If the first poll already shows completion, it
                                            // still holds the system default chosen before the
                                            // custom branch.
                                            notificationBuilder.setSound(defaultSoundUri);

                                            if(!soundType.equalsIgnoreCase("none"))
                                            {
                                                notificationBuilder.setSound(defaultSoundUri);
                                            }

                                            if (basicTextPushData[2] != null && basicTextPushData[2] instanceof Integer)
                                            {
                                                notificationBuilder.setSmallIcon((Integer) basicTextPushData[2]);
                                            }

                                            if (basicTextPushData[3] != null && basicTextPushData[3] instanceof Bitmap)
                                            {
                                                notificationBuilder.setLargeIcon((Bitmap) basicTextPushData[3]);
                                            }

                                            // Same channel setup and time-based id as the other
                                            // paths, now run on the polling thread.
                                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                            int uniqueId = (int) System.currentTimeMillis();


                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                                                CharSequence name = getApplicationContext().getResources().getString(ViewUtil.getResId(getApplicationContext(), "default_notification_channel_id", "string"));
                                                String description = getApplicationContext().getResources().getString(ViewUtil.getResId(getApplicationContext(), "default_notification_channel_des", "string"));

                                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
                                                channel.setDescription(description);

                                                notificationManager = getSystemService(NotificationManager.class);
                                                notificationBuilder.setChannelId(CHANNEL_ID);
                                                notificationManager.createNotificationChannel(channel);

                                            }

                                            notificationManager.notify(uniqueId, notificationBuilder.build());
                                        }

                                        // Recomputed on every pass so the next pass (and the
                                        // completion branch) sees the expected path of the
                                        // downloaded file.
                                        if(Environment.getExternalStorageState()==null)
                                        {
                                            defaultSoundUri = Uri.fromFile(new File(Environment.getDataDirectory() + "/download/" + soundName + downloadFormat));
                                        } else
                                        {
                                            defaultSoundUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/download/" + soundName + downloadFormat));
                                        }
                                        // The cursor is closed on every pass, so only one is open
                                        // at a time.
                                        cursor.close();
                                        // Sleeps only while the download is still running; an
                                        // interrupt ends the thread silently without posting
                                        // anything.
                                        if (downloading) {
                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                return;
                                            }
                                        }
                                    }
                                }
                            }).start();

                        } catch (Exception ex) {
                            // If building or enqueuing the request fails, only a message is
                            // printed and no notification is shown for this push.
                            System.out.println("Exception while downloading..." + ex.getMessage());
                        }
                    }
                } else {
                    // A "none" sound type leaves the builder's sound unset even though
                    // defaultSoundUri holds the system default.
                    if(!soundType.equalsIgnoreCase("none"))
                    {
                        notificationBuilder.setSound(defaultSoundUri);
                    }

                    if (basicTextPushData[2] != null && basicTextPushData[2] instanceof Integer) {
                        notificationBuilder.setSmallIcon((Integer) basicTextPushData[2]);
                    }

                    if (basicTextPushData[3] != null && basicTextPushData[3] instanceof Bitmap)
                    {
                        notificationBuilder.setLargeIcon((Bitmap) basicTextPushData[3]);
                    }

                    // Reached for every non-custom sound type, including the empty type from a
                    // missing sound object.
                    NLog.e("SchedulePushService ::  .....Sound file path :: " + defaultSoundUri);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    int uniqueId = (int) System.currentTimeMillis();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        CharSequence name = getApplicationContext().getResources().getString(ViewUtil.getResId(getApplicationContext(), "default_notification_channel_id", "string"));
                        String description = getApplicationContext().getResources().getString(ViewUtil.getResId(getApplicationContext(), "default_notification_channel_des", "string"));

                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
                        channel.setDescription(description);

                        notificationManager = getSystemService(NotificationManager.class);
                        notificationBuilder.setChannelId(CHANNEL_ID);
                        notificationManager.createNotificationChannel(channel);

                    }

                    // Posted under the time-based id, so repeated text pushes stack as separate
                    // notifications instead of replacing each other.
                    notificationManager.notify(uniqueId, notificationBuilder.build());
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                // Any failure while building or posting, such as a missing channel string resource
                // or small icon, ends here with no notification shown.
                NLog.e("Unable to display notification");
            }
        }
    }

    /**
     * Logs "nz_notification_impression" with campaign metadata copied from the flat map. Only
     * "messageId" is required; every other field defaults to an empty string. The analytics user
     * id and "device_id" property are set before the event, and any failure is swallowed so the
     * notification path carries on.
     */
    private void sendImpressionPushEvent(Map<String, String> data)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(data);
            // A missing messageId throws here and no impression is logged; schedulePush then hits
            // the same missing key and stops.
            String messageId = jsonObject.getString("messageId");

            String campaignId = "";
            if (jsonObject.has("campaignId")) {
                campaignId = jsonObject.getString("campaignId");
            }

            String campaignName = "";
            if (jsonObject.has("campaignName")) {
                campaignName = jsonObject.getString("campaignName");
            }

            String appId = "";
            if (jsonObject.has("appId")) {
                appId = jsonObject.getString("appId");
            }

            String appname = "";
            if (jsonObject.has("appName")) {
                appname = jsonObject.getString("appName");
            }

            String displayWhen = "";
            if (jsonObject.has("displayWhen")) {
                displayWhen = jsonObject.getString("displayWhen");
            }

            String topic = "";
            if (jsonObject.has("topic")) {
                topic = jsonObject.getString("topic");
            }

            String type = "";
            if (jsonObject.has("type")) {
                type = jsonObject.getString("type");
            }

            String variantId = "";
            if (jsonObject.has("variantId")) {
                variantId = jsonObject.getString("variantId");
            }

            String variantName = "";
            if (jsonObject.has("variantName")) {
                variantName = jsonObject.getString("variantName");
            }
            NLog.e("tempMsgId :: " + messageId + "  &&  campaignId:" + campaignId + "  &&  campaignName:" + campaignName + "  &&  " +
                    "  &&  appId:" + appId + "  &&  " +
                    "  &&  displayWhen:" + displayWhen + "  &&  " +
                    "  &&  topic:" + topic + "  &&  " +
                    "  &&  Type:" + type);

            // Payload keys are renamed to snake_case event parameters, e.g. "campaignId" becomes
            // "campaign_id" and "type" becomes "campaign_type".
            Bundle dataPush = new Bundle();
            dataPush.putString("nz_msg_id", messageId);
            dataPush.putString("date", NAZARASDK.Util.getCurrentDate());
            dataPush.putString("campaign_id", campaignId);
            dataPush.putString("campaign_name", campaignName);
            dataPush.putString("variant_id", variantId);
            dataPush.putString("variant_name", variantName);
            dataPush.putString("app_id", appId);
            dataPush.putString("app_name", appname);
            dataPush.putString("topic", topic);
            dataPush.putString("campaign_type", type);
            dataPush.putString("display_when", displayWhen);
            // Event time is epoch milliseconds stored as a decimal string, alongside the formatted
            // "date".
            dataPush.putString("event_time", "" + System.currentTimeMillis());

            // Uses the static analytics instance when it exists; otherwise initFirebaseAnalytics
            // is called first and the same user id and property calls follow. If the instance is
            // still null after that, the exception skips the event entirely.
            if (FirebaseManager.mFirebaseAnalytics != null)
            {
                NLog.e("---------- mFirebaseAnalytics is not  null -------- nz_notification_impression");
                String FirebaseUSER_ID = NAZARASDK.FirebaseNSDK.getFirebaseUserId();
                FirebaseManager.mFirebaseAnalytics.setUserId(FirebaseUSER_ID);

                FirebaseManager.mFirebaseAnalytics.setUserProperty("device_id", NAZARASDK.Util.getUserId());
                NLog.e("^^^^^^^^^^^^^^^^^ Firebase UserID : " + FirebaseUSER_ID + " -------- device_id : " + NAZARASDK.Util.getUserId());

            } else
            {
                NLog.e("---------- mFirebaseAnalytics is null -------- nz_notification_impression");
                NAZARASDK.FirebaseNSDK.initFirebaseAnalytics();
                String FirebaseUSER_ID = NAZARASDK.FirebaseNSDK.getFirebaseUserId();
                FirebaseManager.mFirebaseAnalytics.setUserId(FirebaseUSER_ID);

                FirebaseManager.mFirebaseAnalytics.setUserProperty("device_id", NAZARASDK.Util.getUserId());
                NLog.e("^^^^^^^^^^^^^^^^^ Firebase UserID : " + FirebaseUSER_ID + " -------- device_id : " + NAZARASDK.Util.getUserId());

            }
            // Runs only after the user id and property were set, so the event carries them.
            NAZARASDK.FirebaseNSDK.logFirebaseEvent("nz_notification_impression", dataPush);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

}
