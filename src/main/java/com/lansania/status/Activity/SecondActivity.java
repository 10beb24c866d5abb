package com.lansania.status.Activity;

import android.os.Bundle;

import com.lansania.status.Fragment.DownloadsFragment;
import com.lansania.status.R;

/**
 * The downloaded videos on a screen of their own: the start screen's "your creation".
 */
public class SecondActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new DownloadsFragment())
                    .commit();
        }
    }
}
