/*
 * Drives the twice-daily reminder from a background scheduler rather than alarms, so reminders
 * arrive only while this service is alive. onCreate picks a title index into the static rand, sets
 * up NotificationUtils on API 26 and later, then starts a task that runs every second; onDestroy
 * stops it. The per-second task and bigNotification both read rand. Every post path checks the
 * same SDK level before using mNotificationUtils, which stays null on older devices.
 */
package com.lansania.status.Notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.lansania.status.Activity.MainActivity;
import com.lansania.status.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Started service that posts a reminder whenever its per-second check finds that the clock has
 * reached 09:00:00 or 21:00:00 since the check before.
 */
public class TimeServices extends Service {
    private static final String TAG = "TimeServices";
    private NotificationUtils mNotificationUtils;
    /**
     * Static, so all instances share it. It is set once per onCreate, so every reminder from that
     * service run shows the same title.
     */
    public static int rand;
    private static final int NOTIFICATION_ID = 101;
    private ScheduledExecutorService scheduler;


    public static String[] notification_title = {
            "Have You Check New Latest Status Of Today?",
            "Checkout Latest Lovely Videos!",
            "New Status Video is waiting for you !!!!",
            "Hey, get the new Video for Make your Status.",
            "Impress your contacts with new latest video status.",
            "Get the amazing video and make your Profile awesome!",
            "Check new updated videos and Put new latest status for Today.",
            "New video added in the app. get it now!",
    };

    @Override
    public void onCreate() {
        super.onCreate();

        int length = notification_title.length;
        // Each pass overwrites rand, so only the last draw counts. Math.random() is below 1, so
        // with 8 titles a draw of 0.99 gives index 7 and the index stays in range.
        for (int i = 0; i < length; i++) {
            rand = (int) (Math.random() * length);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationUtils = new NotificationUtils(this);
        }

        // Check the time every second and notify at 09:00:00 and 21:00:00.
        scheduler = Executors.newScheduledThreadPool(5);
        // Runs immediately and then every second. A notification fires on the first tick at or
        // past a target second, so a late or missed tick still gives the reminder.
        scheduler.scheduleAtFixedRate(new Runnable() {
            // Set when the task object is built, so a service started at 09:30 gets no morning
            // reminder that day. The fixed-rate schedule never runs this task concurrently, so the
            // field needs no locking.
            String lastTime = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());

            // If run throws, the executor cancels all later runs, so one failure here stops every
            // future reminder.
            public void run() {
                Date c = Calendar.getInstance().getTime();
                SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                // HH gives zero-padded 24-hour text, so string order matches time order, for
                // example 08:59:59 < 09:00:00.
                String time = df.format(c);
                Log.e(TAG, "time: "+time);

                String previous = lastTime;
                lastTime = time;
                // A target fires when the previous tick was before it and this tick is at or after
                // it. After a gap from 08:00:00 to 22:00:00, the else-if lets only the morning
                // reminder fire. The wrap from 23:59:59 to 00:00:00 fires neither.
                if (previous.compareTo("09:00:00") < 0 && time.compareTo("09:00:00") >= 0){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Notification.Builder nb = mNotificationUtils.
                                getAndroidChannelNotification("Video status", notification_title[rand]);

                        mNotificationUtils.getManager().notify(NOTIFICATION_ID, nb.build());
                    } else{
                        bigNotification();
                    }
                }else if (previous.compareTo("21:00:00") < 0 && time.compareTo("21:00:00") >= 0){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Notification.Builder nb = mNotificationUtils.
                                getAndroidChannelNotification("Video status", notification_title[rand]);

                        mNotificationUtils.getManager().notify(NOTIFICATION_ID, nb.build());
                    } else{
                        bigNotification();
                    }
                }

            }
        },0,1, TimeUnit.SECONDS);
    }

    public void bigNotification() {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

        mBuilder.setContentTitle("Video status")
                .setContentText(notification_title[rand])
                // if you do not set small icon, app will not show notification insede app
                .setSmallIcon(R.drawable.iconpng)
                .build();
        mBuilder.setSound(Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.ringtone));
        //p : click for notification
        Intent intents = new Intent(this, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intents);
        PendingIntent pi = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(pi);
        mBuilder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // using the same tag and Id causes the new notification to replace an existing one
        notificationManager.notify(1, mBuilder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }




    /**
     * Returns Service's default restart mode, so the system may recreate the service and run
     * onCreate again after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        scheduler.shutdownNow();
        super.onDestroy();
    }
}
