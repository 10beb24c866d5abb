/*
 * Tests the downloads list, both in SecondActivity and in MainActivity's last tab. The downloaded
 * helper writes a 100-byte file and adds a record with addToFav, the two things a finished
 * download leaves behind. The tests then check newest-first order, opening a row, and deleting
 * through the confirmation dialog, where No keeps the file and record and Yes removes both.
 */
package com.lansania.status.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lansania.status.Activity.MainActivity;
import com.lansania.status.Activity.SecondActivity;
import com.lansania.status.Activity.VideoDetailsActivity;
import com.lansania.status.Control.ApplicationController;
import com.lansania.status.Model.VideoModel;
import com.lansania.status.R;
import com.lansania.status.StandIn;
import com.lansania.status.Util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloadsFragmentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** A finished download, as the details screen records it. */
    private File downloaded(String id) throws Exception {
        VideoModel.DataBean video = new VideoModel.DataBean();
        video.setVideoID(id);
        video.setTitle("Video " + id);
        video.setThumbImage("http://www.api-host.example/uploads/thumbs/" + id + ".png");
        video.setVideoPath("http://www.api-host.example/uploads/videos/status_" + id + ".mp4");
        // The file name matches the last part of the video path, status_<id>.mp4.
        File file = Utils.createFile(app, "status_" + id + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[100]);
        }
        ApplicationController.getWritableDatabase().addToFav(video);
        return file;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Idling first lets the list rebind after a change, so the holder at that position is
        // current and not null.
        StandIn.idleFor(100);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static void answerDeleteDialog(int answer) {
        // The dialog must be showing, and either answer button must dismiss it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(answer).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listsTheDownloadsNewestFirstOpensOneAndDeletesOnlyOnYes() throws Exception {
        File first = downloaded("3");
        // "8" is added after "3", so newest-first puts "8" at row 0.
        File second = downloaded("8");
        SecondActivity activity = Robolectric.buildActivity(SecondActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.statusrv);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutNoVideos).getVisibility());

        row(list, 0).itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("8", ((VideoModel.DataBean) details.getSerializableExtra("video")).getVideoID());

        row(list, 0).itemView.findViewById(R.id.statusimgdeletevideo).performClick();
        // Answering No must leave both the row count and the file unchanged.
        answerDeleteDialog(R.id.statusdelete_no);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(second.exists());

        row(list, 0).itemView.findViewById(R.id.statusimgdeletevideo).performClick();
        // Answering Yes deletes the file and the record, and the list shrinks by one row.
        answerDeleteDialog(R.id.statusdelete_yes);
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(second.exists());
        assertFalse(ApplicationController.getWritableDatabase().checkIsFav("8"));

        // A long click on the row opens the same delete dialog as the delete icon.
        row(list, 0).itemView.performLongClick();
        answerDeleteDialog(R.id.statusdelete_yes);
        assertFalse(first.exists());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.statusrv)).getAdapter().getItemCount());
        // Once the last row is gone, the empty layout replaces the list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutNoVideos).getVisibility());
    }

    @Test
    public void theMainScreensLastTabShowsTheDownloadsAnewEachTime() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Tab index 3 holds the downloads page, which shows the empty layout while nothing is
        // recorded.
        tabs.getTabAt(3).select();
        StandIn.idleFor(1000);
        View page = StandIn.fragment(activity, DownloadsFragment.class).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layoutNoVideos).getVisibility());

        tabs.getTabAt(2).select();
        StandIn.idleFor(1000);
        // The record is added while another tab is shown. The list must pick it up when tab 3 is
        // selected again, without the page view being rebuilt by the test.
        downloaded("12");
        tabs.getTabAt(3).select();
        StandIn.idleFor(1000);
        RecyclerView list = page.findViewById(R.id.statusrv);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.layoutNoVideos).getVisibility());
    }
}
