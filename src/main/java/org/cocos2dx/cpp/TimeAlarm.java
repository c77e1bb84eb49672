/*
 * Posts a reminder notification whenever this receiver gets a broadcast. It picks one of three
 * messages at random and shows it with the app's label as the title. Tapping the notification
 * launches the LoadingScreen activity once, with a "value" extra that says where the launch came
 * from.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.nordedex.admobnsdk.R;

import java.util.Random;

public class TimeAlarm extends BroadcastReceiver {
    /**
     * This is reassigned at the start of every onReceive and is only used within that call.
     */
    NotificationManager notificationManager;

    /**
     * Looks up the app's label through its string resource id. The result is used for both the
     * ticker and the title.
     */
    public static String getApplicationName(Context context) {
        return context.getString(context.getApplicationInfo().labelRes);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        String message = "";
        Random random = new Random();
        // nextInt(3) returns 0, 1 or 2 with equal odds, so each message is shown about a third of
        // the time; 2 falls through to the else branch.
        int randomIndex = random.nextInt(3);
        if(randomIndex == 0 )
        {
            message = "Chhota Bheem is feeling lonely without you! Cheer him up and guide him back to Dholakpur!";
        }
        else if(randomIndex == 1 )
        {
            message = "Laddoo is the secret of Chhota Bheem's energy! Come, collect them and let's go running!";
        }
        else
        {
            message = "The terrifying and mysterious Jungle is hampering Bheem's progress! Won't you bring him back up?";
        }
        Intent notificationIntent = new Intent();
        notificationIntent.setClassName(MyConstants.GET_MY_PACKAGE_NAME(),
                "org.cocos2dx.cpp.LoadingScreen");
        // "local_notification" marks the launch as coming from this reminder, apart from the
        // full-energy one.
        notificationIntent.putExtra("value", "local_notification");
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // TimeAlarm2 uses the same request code 0 and the same target class, and intent matching
        // ignores extras. With FLAG_UPDATE_CURRENT, whichever receiver posts last sets the "value"
        // extra that both notifications deliver. FLAG_ONE_SHOT lets the intent fire only once.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification;
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        // setAutoCancel removes the notification once it is tapped. BigTextStyle shows the full
        // message when the notification is expanded, and setContentText gives the single collapsed
        // line.
        notification = new NotificationCompat.Builder(context, AppActivity.NOTIFICATION_CHANNEL).setContentIntent(contentIntent).setSmallIcon(R.drawable.ic_launcher_icon).setAutoCancel(true).setContentIntent(contentIntent).setLights(0xFF, 4000, 100).setSound(sound, AudioManager.STREAM_SYSTEM).setTicker(getApplicationName(context)).setContentTitle(getApplicationName(context)).setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentText(message).build();
        // TimeAlarm2 posts under the same id 1234, so a new notification replaces whichever of the
        // two is showing instead of adding a second one.
        notificationManager.notify(1234, notification);

    }
}
