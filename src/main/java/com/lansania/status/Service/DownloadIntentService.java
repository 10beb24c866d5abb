/*
 * Downloads video files in the background and shows their progress in system notifications. A
 * caller starts a download with startAction, which hands the video data and an action code to
 * onStartCommand. From there, startDownload creates the target file, runs a MyDownloadTask and
 * records it in the static listRunningTask map under the video ID. Each task builds its
 * notification in onPreExecute, streams the file and updates the progress bar in doInBackground,
 * then marks the notification complete or failed and drops itself from the map. Bound clients
 * reach the service through MyBinder to query, observe or cancel tasks by video ID, and onDestroy
 * cancels every tracked task.
 */
package com.lansania.status.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.lansania.status.Activity.VideoDetailsActivity;
import com.lansania.status.Broadcast.NotificationClickReceiver;
import com.lansania.status.Listner.OnProgressDownloadInterface;
import com.lansania.status.Model.VideoModel;
import com.lansania.status.R;
import com.lansania.status.Util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;

public class DownloadIntentService extends Service {

    /**
     * EXTRA_ACTION and EXTRA_VIDEO_MODEL carry startAction's arguments to onStartCommand.
     * EXTRA_ACTION is also put on the completion broadcast and on the notification-click intent.
     */
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_VIDEO_MODEL = "video_model";
    public static final String EXTRA_PROGRESS = "extra_progress";

    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    /**
     * Set by a bound client, and startDownload calls it after each task is started. Only one
     * listener is held, and a later set replaces it.
     */
    private OnDownloadingStartListener onDownloadingStartListener;
    /**
     * onBind returns this one binder for every binding, so all bound clients reach the same
     * service through its service field.
     */
    private final IBinder mBinder = new MyBinder(this);

    /**
     * This map is static, and onDestroy empties it. It is keyed by video ID: a
     * second download of the same ID replaces the entry, and the first task keeps running
     * untracked.
     */
    private static final HashMap<String, MyDownloadTask> listRunningTask = new HashMap<>();

    public DownloadIntentService() {
    }

    /**
     * Each call sends one start command, and each command reaches onStartCommand and begins a new
     * download. The video data must be Serializable, since onStartCommand reads it back with
     * getSerializableExtra.
     */
    public static void startAction(Context context, VideoModel.DataBean data, int action) {
        Intent intent = new Intent(context, DownloadIntentService.class);
        intent.putExtra(EXTRA_VIDEO_MODEL, data);
        intent.putExtra(EXTRA_ACTION, action);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("service", "onBind");
        return mBinder;
    }

    @Override
    public void onDestroy() {
        Log.d("myService", "onDestroyed");
        if (!listRunningTask.isEmpty()) {
            for (String key : listRunningTask.keySet()) {
                MyDownloadTask myDownloadTask = listRunningTask.get(key);
                myDownloadTask.cancel(true);
                if (myDownloadTask.getFile().exists()) {
                    myDownloadTask.getFile().delete();
                }
            }
            // Cancelled tasks get no onPostExecute to remove them, so they go from the map here.
            listRunningTask.clear();

            // The one-second delay lets a notify from a task still finishing its current chunk be
            // removed too. cancelAll clears every notification this app has posted, including
            // finished downloads.
            new Handler().postDelayed(new CancelNotificationsRunnable(this), 1 * 1000);
        }
        super.onDestroy();
    }

    private void startDownload(VideoModel.DataBean data, int action) {
        // The local file is named after the last segment of the video path, e.g. a path ending in
        // /clips/a%20b.mp4 gives a%20b.mp4. When Utils.createFile returns null, no task starts and
        // no listener is told.
        File file = Utils.createFile(this, data.getVideoPath().substring(data.getVideoPath().lastIndexOf('/') + 1));
        if (file != null) {
            Log.d("myVideo", data.getVideoPath());
            MyDownloadTask myDownloadTask = new MyDownloadTask(this, data, file, action);
            // execute runs onPreExecute synchronously on this thread, so the task's notification
            // manager and builder exist before it is stored in the map or passed to the listener.
            myDownloadTask.execute();
            listRunningTask.put(data.getVideoID(), myDownloadTask);
            if (onDownloadingStartListener != null) {
                onDownloadingStartListener.onDownloadStart(data);
            }
        }

    }

    public void cancelTask(String id) {
        // The entry is removed first, so isDownloadRunning reports false at once. cancel(true)
        // interrupts the worker, and the download loop stops at its next isCancelled check. The
        // file is deleted now and again after the delay, because the worker may still write to it
        // until it sees the cancel.
        MyDownloadTask myDownloadTask = listRunningTask.remove(id);
        myDownloadTask.cancel(true);
        if (myDownloadTask.getFile().exists()) {
            myDownloadTask.getFile().delete();
        }
        // Once the task has stopped, clear its notification and any leftover file
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The task's own notification id: a numeric video id, else the time-based id that
                // onPreExecute chose.
                myDownloadTask.getNotifyManager().cancel(myDownloadTask.notificationId);
                if (myDownloadTask.getFile().exists()) {
                    myDownloadTask.getFile().delete();
                }
            }
        }, 1000);

    }

    /**
     * True from startDownload until the task completes or is removed by cancelTask or onDestroy.
     */
    public boolean isDownloadRunning(String id) {
        return listRunningTask.containsKey(id);
    }

    public MyDownloadTask getDownloadingTask(String id) {
        return listRunningTask.get(id);
    }

    public HashMap<String, MyDownloadTask> getDownloadingTasksMap() {
        // This is the live static map itself, not a copy, so callers see and change the service's
        // tracking directly.
        return listRunningTask;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed brings no intent, and so no download.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        VideoModel.DataBean data = (VideoModel.DataBean) intent.getSerializableExtra(EXTRA_VIDEO_MODEL);
        // A missing action extra defaults to 0, and with action 0 handleResult sends no completion
        // broadcast.
        int action = intent.getIntExtra(EXTRA_ACTION, 0);
        startDownload(data, action);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Downloads one video into its file on a background thread. Its notification manager and
     * builder are set in onPreExecute and then used from both threads. Progress goes to the
     * notification and to one optional OnProgressDownloadInterface.
     */
    public class MyDownloadTask extends AsyncTask<Void, Void, Exception> {

        private final String fileName;
        private final File file;
        private VideoModel.DataBean dataBean;
        private int action;
        private NotificationManager mNotifyManager;
        private NotificationCompat.Builder mBuilder;
        private NotificationCompat.Builder builder;
        int progress = 0;
        /**
         * Set in onPreExecute and used for every notify of this task, and by cancelTask to remove
         * its notification. Two tasks with the same video ID share one notification.
         */
        int notificationId = 0;
        OnProgressDownloadInterface onProgressDownloadInterface;
        /**
         * The owning service, used as the Context for intents, resources and the notification
         * service.
         */
        final DownloadIntentService downloadIntentService;

        private MyDownloadTask(DownloadIntentService downloadIntentService, VideoModel.DataBean data, File file, int action) {
            this.downloadIntentService = downloadIntentService;
            // Same last-segment name that startDownload used for the file; it is still
            // URL-encoded, and downloadFile decodes it.
            fileName = data.getVideoPath().substring(data.getVideoPath().lastIndexOf('/') + 1);
            this.file = file;
            this.dataBean = data;
            this.action = action;
        }

        File getFile() {
            return file;
        }

        /**
         * Runs on the background thread and returns null on success, or the exception that ended
         * the download, which handleResult shows as a failure.
         */
        protected Exception downloadFile(Void... voids) {
            URLConnection connection = null;
            InputStream input = null;
            OutputStream output = null;
            try {
                // The URL is rebuilt from the directory part of the video path plus the decoded
                // file name, e.g. .../dir/a%20b.mp4 becomes .../dir/a b.mp4.
                URL url = new URL(dataBean.getVideoPath().substring(0, dataBean.getVideoPath().lastIndexOf("/")) + "/" + URLDecoder.decode(fileName, "UTF-8"));
                Log.d("myUrlMain", dataBean.getVideoPath().substring(0, dataBean.getVideoPath().lastIndexOf("/")) + "/" + URLDecoder.decode(fileName, "UTF-8"));
                // This connection is used only for getContentLength; the bytes are read from the
                // separate stream that url.openStream opens below.
                connection = url.openConnection();
                connection.connect();
                // getContentLength returns -1 when the server sends no length. The percent below
                // divides by this value, and stays 0 without a length.
                int filelength = connection.getContentLength();
                // Cancelling is checked before the stream opens and on every chunk. A cancelled
                // task gets no onPostExecute; cancelTask deletes the partial file.
                if (isCancelled()) {
                    Log.d("myCancel", "beforeInputStream");
                    return new Exception("Task cancel while downloading file");
                }
                // An 8 KB buffer sits over the network stream, and the loop reads it in 1 KB
                // chunks.
                input = new BufferedInputStream(url.openStream(), 8192);
                output = new FileOutputStream(file);
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        Log.d("myCancel", "afterInputStream");
                        return new Exception("Task cancel while downloading file");
                    }
                    total += count;
                    output.write(data, 0, count);
                    // This is a whole percent of the known length, e.g. 3,000,000 of 10,000,000
                    // bytes gives 30. total is a long, so total * 100 cannot overflow int on files
                    // larger than about 21 MB.
                    int progress = filelength > 0 ? (int) ((total * 100) / filelength) : 0;

                    // Updates happen only on multiples of 10. With 1 KB chunks the same value,
                    // e.g. 30, is usually posted for several chunks in a row, and setOnlyAlertOnce
                    // keeps these repeats silent. Without a length, every chunk posts 0.
                    if (progress % 10 == 0) {
                        mBuilder.setProgress(100, progress, false);
                        mNotifyManager.notify(notificationId, mBuilder.build());

                        if (onProgressDownloadInterface != null) {
                            onProgressDownloadInterface.onProgress(progress);
                        }
                    }
                }
                output.flush();
                output.close();
                input.close();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return e;
            } finally {
                // Both streams and the first connection are released however the download ends:
                // done, failed or cancelled.
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException ignored) {
                }
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            }
        }

        /**
         * Runs on the main thread, and only for a download that was not cancelled. On success the
         * notification becomes complete and non-ongoing, and a tap sends NotificationClickReceiver
         * the action, notification id and file name. On failure the partial file is deleted.
         * onFinish is called in both cases.
         */
        protected void handleResult(Exception e) {
            super.onPostExecute(e);
            listRunningTask.remove(dataBean.getVideoID());
            if (e == null) {
                Log.d("myReceiver", "OnpostExecute");
                Intent intentAction = new Intent(downloadIntentService, NotificationClickReceiver.class);
                intentAction.putExtra(EXTRA_ACTION, action);
                intentAction.putExtra(NotificationClickReceiver.EXTRA_NOTIFICATION_ID, notificationId);
                intentAction.putExtra("file_name", file.getName());
                // A time-based request code gives each completed download its own PendingIntent,
                // so one download's extras are not replaced by another's.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(downloadIntentService, (int) System.currentTimeMillis(), intentAction, 0);
                mBuilder.setContentText("Download complete");
                mBuilder.setProgress(0, 0, false);
                mBuilder.setContentIntent(pendingIntent);
                mBuilder.setOngoing(false);
                mNotifyManager.notify(notificationId, mBuilder.build());
                // With action 0 the user gets only the notification. Any other action is also
                // broadcast as ACTION_DOWNLOAD_COMPLETE with the action and file name.
                if (action != 0) {
                    Intent broadcastIntentComplete = new Intent(VideoDetailsActivity.ACTION_DOWNLOAD_COMPLETE);
                    broadcastIntentComplete.putExtra(EXTRA_ACTION, action);
                    broadcastIntentComplete.putExtra("file_name", file.getName());
                    downloadIntentService.sendBroadcast(broadcastIntentComplete);
                }
            } else {
                mBuilder.setContentText("Failed Download");
                mBuilder.setProgress(0, 0, false);
                mBuilder.setOngoing(false);
                mNotifyManager.notify(notificationId, mBuilder.build());
                if (file.exists()) {
                    file.delete();
                }
            }
            if (onProgressDownloadInterface != null) {
                onProgressDownloadInterface.onFinish();

            }
        }

        NotificationManager getNotifyManager() {
            // Null until onPreExecute has run.
            return mNotifyManager;
        }

        @Override
        protected void onPostExecute(Exception e) {
            handleResult(e);
        }


        @Override
        protected Exception doInBackground(Void... voids) {
            return downloadFile(voids);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // A numeric video ID is used as the notification id, e.g. "42" gives 42. Any other
                // ID falls back to the current time cast to int.
                notificationId = Integer.parseInt(dataBean.getVideoID());
            } catch (Exception e) {
                notificationId = (int) System.currentTimeMillis();
            }
            Intent intent1 = new Intent(downloadIntentService, VideoDetailsActivity.class);
            intent1.putExtra("video", dataBean);
            PendingIntent pendingIntent = PendingIntent.getActivity(downloadIntentService, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotifyManager = (NotificationManager) downloadIntentService.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creates the channel on Android O and later before this task posts its first
            // notification.
            downloadIntentService.initChannels(mNotifyManager);

            // getApplicationContext here belongs to the enclosing service.
            mBuilder = new NotificationCompat.Builder(getApplicationContext());
            mBuilder.setContentTitle(file.getName())
                    .setContentText("Download in progress")
                    .setLargeIcon(BitmapFactory.decodeResource(downloadIntentService.getResources(), R.drawable.iconpng))
                    .setSmallIcon(R.drawable.ic_notification);

            mBuilder.setProgress(100, 0, false);
            mBuilder.setAutoCancel(true);
            mBuilder.setOnlyAlertOnce(true);
            // While the download runs, the notification is ongoing so it cannot be swiped away.
            // handleResult clears that flag, and auto-cancel then removes the finished
            // notification when it is tapped.
            mBuilder.setOngoing(true);
            mBuilder.setContentIntent(pendingIntent);
        }

        /**
         * Each task holds one listener, and a later call replaces it. onProgress is called on the
         * background thread, and onFinish on the main thread.
         */
        public void setOnProgressDownloadInterface(OnProgressDownloadInterface onProgressDownloadInterface) {
            this.onProgressDownloadInterface = onProgressDownloadInterface;
        }
    }

    /**
     * Called on the main thread each time startDownload starts a task.
     */
    public interface OnDownloadingStartListener {
        void onDownloadStart(VideoModel.DataBean dataBean);
    }

    public void setOnDownloadingStartListener(OnDownloadingStartListener onDownloadingStartListener) {
        this.onDownloadingStartListener = onDownloadingStartListener;
    }

    /**
     * Gives bound clients direct access to the running service instance.
     */
    public class MyBinder extends Binder {

        public final DownloadIntentService service;

        public MyBinder(DownloadIntentService service) {
            this.service = service;
        }
    }

    public void initChannels(NotificationManager notificationManager) {
        // Channels exist only from Android O, so earlier versions return at once. This runs for
        // every task, and creating the existing "default" channel again does not reset the user's
        // settings for it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = new NotificationChannel("default", "Download", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("Video Download");
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Posted by onDestroy with a delay. It holds the service so it can still reach the
     * notification service when it runs.
     */
    class CancelNotificationsRunnable implements Runnable {

        final DownloadIntentService downloadIntentService;

        CancelNotificationsRunnable(DownloadIntentService service) {
            this.downloadIntentService = service;
        }

        @Override
        public void run() {
            NotificationManager notificationManager = (NotificationManager) downloadIntentService.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
    }
}
