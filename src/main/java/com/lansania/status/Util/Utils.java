package com.lansania.status.Util;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.TypedValue;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class Utils {

    /**
     * The API's bodies are Base64 text that decodes to UTF-8 JSON.
     */
    public static String getJsonStringFromBase64(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * The theme's selectable item background, a drawable resource id.
     */
    public static int getClickableBG(Context context) {
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        return outValue.resourceId;
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The file of that name in the app's download folder, which is made if needed; null when the
     * folder can't be had.
     */
    public static File createFile(Context context, String name) {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (folder == null || !(folder.isDirectory() || folder.mkdirs())) {
            return null;
        }
        return new File(folder, name);
    }

    /**
     * Removes the file that a download of videoPath made, named after the path's last segment.
     */
    public static void deleteFile(Context context, String videoPath) {
        File file = createFile(context, videoPath.substring(videoPath.lastIndexOf('/') + 1));
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
