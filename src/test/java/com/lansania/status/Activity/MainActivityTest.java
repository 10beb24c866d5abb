/*
 * Robolectric tests for the home screen, each calling StandIn.start first. One builds the
 * activity, checks that TimeServices is started, then walks the four tabs checking each title, the
 * pager position and the matching fragment's visibility. The other starts and tears down the
 * activity forty times, expects exactly one rating dialog, presses its positive button and looks
 * for the store intent.
 */
package com.lansania.status.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import com.lansania.status.Fragment.CategoryFragment;
import com.lansania.status.Fragment.DownloadsFragment;
import com.lansania.status.Fragment.LatestFragment;
import com.lansania.status.Fragment.PopularFragment;
import com.lansania.status.Notification.TimeServices;
import com.lansania.status.R;
import com.lansania.status.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @Test
    public void showsTheFourPagesInTabsAndStartsTheReminders() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService takes the earliest started service not yet read, so this needs
        // TimeServices to be the first service the activity starts.
        assertEquals(TimeServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        TabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        List<String> titles = Arrays.asList("Latest", "Popular", "Category", "Downloads");
        List<Class<? extends Fragment>> pages = Arrays.asList(LatestFragment.class, PopularFragment.class, CategoryFragment.class, DownloadsFragment.class);
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles.get(i), tabs.getTabAt(i).getText().toString());
            tabs.getTabAt(i).select();
            // Idling lets the page change settle before the pager position and fragment state are
            // read.
            StandIn.idleFor(1000);
            assertEquals(i, pager.getCurrentItem());
            Fragment page = StandIn.fragment(activity, pages.get(i));
            // isMenuVisible checks that the pager gave the shown page setMenuVisibility(true), not
            // only that the page is attached.
            assertTrue(page.isVisible() && page.isMenuVisible());
        }
    }

    @Test
    public void asksForARatingAtMostOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // The dialog comes on about half of the starts until it has been shown once.
        for (int i = 0; i < 40; i++) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            // The full teardown runs before the next build, so each pass is a separate start for
            // the rating logic.
            controller.pause().stop().destroy();
        }
        // At about one start in two, the chance that forty starts never show the dialog is
        // (1/2)^40. A count of exactly one shows that no later start showed it again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.idleFor(10);
        Intent market;
        // Other activities may have been started first, so started activities are drained until
        // one with ACTION_VIEW appears. If none appears, market becomes null and the test errors.
        do {
            market = shadowOf(app).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(market.getAction()));
        // The dialog builds this id from getPackageName, so it must equal the app's package name.
        assertEquals("market://details?id=com.lansania.status", market.getDataString());
    }
}
