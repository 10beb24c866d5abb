/*
 * Base activity that loads a semibold font from assets and a Preferen store in onCreate, then
 * offers two helpers on top of them. setMyFontNormal applies that font to the text views in a
 * layout, and showRateDialog uses the stored RATE value to show the rating prompt at most once.
 * Subclasses must call super.onCreate before either helper, since both fields are null until then.
 */
package com.lansania.status.Activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lansania.status.R;
import com.lansania.status.Util.Constants;
import com.lansania.status.Util.Preferen;
import com.lansania.status.Util.RateThisApp;

import java.util.Random;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    public Typeface typefaceNormal;
    private Preferen preferen;
    /**
     * Static, so every instance shares it; showRateDialog reloads it from preferences on each
     * call.
     */
    public static int rateAppFlag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typefaceNormal = Typeface.createFromAsset(getAssets(), "fonts/SignikaNegative-Semibold.ttf");
        preferen = new Preferen(getApplicationContext());
    }

    /**
     * Walks the tree depth first, finishing each nested group before moving to the next sibling;
     * only leaf views get the typeface, and the groups themselves are left as they are.
     */
    public void setMyFontNormal(ViewGroup viewTree) {
        for (int i = 0; i < viewTree.getChildCount(); i++) {
            View child = viewTree.getChildAt(i);
            if (child instanceof ViewGroup) {
                setMyFontNormal((ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(typefaceNormal);
            } else if (child instanceof EditText) {
                ((EditText) child).setTypeface(typefaceNormal);
            } else if (child instanceof Button) {
                ((Button) child).setTypeface(typefaceNormal);
            }
        }
    }


    public void showRateDialog() {
        // A missing RATE value reads as 0, so a fresh install is eligible for the prompt.
        rateAppFlag = preferen.getInt(Constants.RATE, 0);
        if (rateAppFlag == 0) {
            // Show the rate dialog about half of the time
            Random r = new Random();
            // nextInt(2) returns 0 or 1, so i1 is 1 or 2.
            int i1 = r.nextInt(2) + 1;
            if (i1 == 2) {
                // RATE is stored as 1 before the dialog opens, so every later call finds a nonzero
                // value and skips the prompt.
                preferen.putInt(Constants.RATE, 1);
                RateThisApp.showRateDialog(this, R.style.MyAlertDialogStyle2);
            }
        }
    }
}
