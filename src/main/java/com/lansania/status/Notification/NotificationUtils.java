/*
 * Wraps a Context to register two notification channels as soon as it is constructed, and to build
 * notifications on the first channel that open MainActivity when tapped. The NotificationManager
 * is fetched once and cached in mManager, which both channel creation and callers posting
 * notifications use. Since the constructor calls createChannels, which needs API 26, instances
 * should only be made on API 26 and later.
 */
package com.lansania.status.Notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.TaskStackBuilder;

import com.lansania.status.Activity.MainActivity;
import com.lansania.status.R;

public class NotificationUtils extends ContextWrapper {


    private NotificationManager mManager;
    public static final String ANDROID_CHANNEL_ID = "com.chikeandroid.tutsplustalerts.ANDROID";
    public static final String IOS_CHANNEL_ID = "com.chikeandroid.tutsplustalerts.IOS";
    public static final String ANDROID_CHANNEL_NAME = "ANDROID CHANNEL";
    public static final String IOS_CHANNEL_NAME = "IOS CHANNEL";
    int NOTIFICATION_ID = 1;


    public NotificationUtils(Context base) {
        super(base);
        createChannels();
    }

    /**
     * On Android, registering an ID that already exists updates only its name and description, so
     * changing sound, importance, lights or vibration here does not affect a channel already
     * created on the device.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createChannels() {

        // create android channel
        NotificationChannel androidChannel = new NotificationChannel(ANDROID_CHANNEL_ID,
                ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        // Sets whether notifications posted to this channel should display notification lights
        androidChannel.enableLights(true);
        // Sets whether notification posted to this channel should vibrate.
        androidChannel.enableVibration(true);
        // Sets whether notifications posted to this channel appear on the lockscreen or not
        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        // From API 26 the channel's sound plays, not the builder's.
        androidChannel.setSound(Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.ringtone), Notification.AUDIO_ATTRIBUTES_DEFAULT);

        getManager().createNotificationChannel(androidChannel);

        // create ios channel
        NotificationChannel iosChannel = new NotificationChannel(IOS_CHANNEL_ID,
                IOS_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        // The second channel uses high importance and public lockscreen visibility, so its
        // notifications can show in full on a locked screen. Its sound is the system default,
        // because none is set.
        iosChannel.enableLights(true);
        iosChannel.enableVibration(true);
        iosChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getManager().createNotificationChannel(iosChannel);
    }

    public NotificationManager getManager() {

        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getAndroidChannelNotification(String title, String body) {
        // The builder is tied to the first channel, so that channel's importance and sound apply
        // to whatever it posts.
        Notification.Builder builder = new Notification.Builder(getApplicationContext(), ANDROID_CHANNEL_ID);

        builder.setContentTitle(title)
                .setContentText(body)
                // if you do not set small icon, app will not show notification insede app
                .setSmallIcon(R.drawable.iconpng)
                .build();
        builder.setSound(Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.ringtone));
        //p : click for notification
        Intent intents = new Intent(this, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intents);
        // Request code 0 with FLAG_UPDATE_CURRENT means every call shares one PendingIntent and
        // refreshes its extras rather than creating a new one.
        PendingIntent pi = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);
        builder.setAutoCancel(true);
        return builder;
    }


}
