/*
 * Reacts to a notification tap: it closes open system dialogs such as the notification shade, then
 * reads the file name, notification id and serialized video from the intent. It cancels that
 * notification only when Utils.createFile returns a file for the name.
 */
package com.lansania.status.Broadcast;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lansania.status.Model.VideoModel;
import com.lansania.status.Util.Utils;

import java.io.File;

public class NotificationClickReceiver extends BroadcastReceiver {

    public static final String EXTRA_NOTIFICATION_ID = "id";
    public VideoModel.DataBean dataBean;

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(it);

        String path = intent.getStringExtra("file_name");
        // A missing id falls back to 0.
        int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID,0);

        dataBean = (VideoModel.DataBean) intent.getSerializableExtra("video");

        File file = Utils.createFile(context, path);
        if (file != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(notificationId);
        }
    }
}
