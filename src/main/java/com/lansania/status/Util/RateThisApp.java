package com.lansania.status.Util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

/**
 * Asks the user to rate the app on its store page.
 */
public class RateThisApp {

    public static void showRateDialog(final Activity activity, int theme) {
        new AlertDialog.Builder(activity, theme)
                .setTitle("Rate this app")
                .setMessage("If you enjoy the videos, please take a moment to rate the app.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                        try {
                            activity.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
