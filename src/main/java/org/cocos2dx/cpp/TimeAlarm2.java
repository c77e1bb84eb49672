/*
 * Runs when the full-energy alarm fires. It first records an energy-refill flag in shared
 * preferences, then posts a notification with one of three random messages. Tapping the
 * notification opens LoadingScreen once with a "value" extra that is different from the plain
 * reminder's. The flag is written before the notification is built, so it is set even if the user
 * never taps.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.nordedex.admobnsdk.R;

import java.util.Random;

public class TimeAlarm2 extends BroadcastReceiver {
    NotificationManager notificationManager;

    public static String getApplicationName(Context context) {
        return context.getString(context.getApplicationInfo().labelRes);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        String message = "";
        Random random = new Random();
        // The values 0, 1 and 2 are equally likely; any value other than 0 or 1 takes the last
        // message.
        int randomIndex = random.nextInt(3);
        if(randomIndex == 0 )
        {
            message = "Energy, set and loaded to 100%! Let's go flying!";
        }
        else if(randomIndex == 1 )
        {
            message = "Chhota Bheem is all ready with 100 % Energy! Let's run!";
        }
        else
        {
            message = "We've refilled you energy to the max! No one can stop you now!";
        }
        Intent notificationIntent = new Intent();

        // Cocos2dxPrefsFile is the preferences file that cocos2d-x's UserDefault reads, so game
        // code can see this flag.
        SharedPreferences sharedPref = context.getSharedPreferences(
                "Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // This code only sets the flag to true; nothing here clears it.
        editor.putBoolean("isEnergyUpdate",true);
        // commit writes synchronously, so the flag is stored before the notification is posted.
        editor.commit();

        notificationIntent.setClassName(MyConstants.GET_MY_PACKAGE_NAME(),
                "org.cocos2dx.cpp.LoadingScreen");
        // This extra value differs from the plain reminder's, which marks the launch as coming
        // from the full-energy alarm.
        notificationIntent.putExtra("value", "local_notification_full_energy");
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // The request code 0 and the target are shared with TimeAlarm. Because FLAG_UPDATE_CURRENT
        // rewrites the extras, the most recent alarm decides which "value" extra the launch
        // carries.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification;
        Uri sound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        notification = new NotificationCompat.Builder(context, AppActivity.NOTIFICATION_CHANNEL).setContentIntent(contentIntent).setSmallIcon(R.drawable.ic_launcher_icon).setAutoCancel(true).setContentIntent(contentIntent).setLights(0xFF, 4000, 100).setSound(sound, AudioManager.STREAM_SYSTEM).setTicker(getApplicationName(context)).setContentTitle(getApplicationName(context)).setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentText(message).build();
        // Uses the same id as TimeAlarm, so this notification replaces a pending reminder rather
        // than stacking next to it.
        notificationManager.notify(1234, notification);

    }
}
