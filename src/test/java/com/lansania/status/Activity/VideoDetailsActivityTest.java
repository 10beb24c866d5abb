/*
 * Robolectric tests of the video details screen: showing and playing a video, opening a related
 * video, and downloading it through DownloadIntentService. setUp builds the service and registers
 * its binder, so the screen's bindService reaches that instance. Each download test taps the
 * button, hands the recorded start intent to the service by hand, then idles until the service
 * reports no running download for that id. A stalling HTTP server, driven by two latches, holds a
 * download partway through so that progress, the notification and cancelling can be observed while
 * it runs.
 */
package com.lansania.status.Activity;

import static com.lansania.status.StandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.lansania.status.Adapter.VideoAdapterdownload;
import com.lansania.status.Control.ApplicationController;
import com.lansania.status.Model.VideoModel;
import com.lansania.status.R;
import com.lansania.status.Service.DownloadIntentService;
import com.lansania.status.StandIn;
import com.lansania.status.Util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailsActivityTest {
    private Application app;
    private ServiceController<DownloadIntentService> service;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The host's part: the service that the screen binds to.
        service = Robolectric.buildService(DownloadIntentService.class).create();
        // Without this mapping, Robolectric's bindService finds nothing for this component, and
        // the screen never hears progress from the service built above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadIntentService.class), service.get().onBind(null));
    }

    /**
     * URLs are built from the id and the file name. For example, id "5" and file "status_5.mp4"
     * give .../uploads/videos/status_5.mp4, which the first test expects as the player's URI.
     */
    static VideoModel.DataBean video(String id, String title, String file, int size) {
        VideoModel.DataBean video = new VideoModel.DataBean();
        video.setVideoID(id);
        video.setTitle(title);
        video.setThumbImage("http://www.api-host.example/uploads/thumbs/" + id + ".png");
        video.setVideoPath("http://www.api-host.example/uploads/videos/" + file);
        video.setFile_Size(size);
        return video;
    }

    private static VideoDetailsActivity open(VideoModel.DataBean video) {
        // The screen reads its video from the "video" extra. That is also the key the related-row
        // tap and the download list use.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class).putExtra("video", video);
        VideoDetailsActivity activity = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().get();
        // Lets work the screen posted while starting (loading the related list, binding) run
        // before the caller asserts.
        StandIn.idleFor(10);
        return activity;
    }

    /** The next start of a download that was asked of the service; binding the screen starts it too. */
    private Intent nextDownloadStart() {
        Intent start = shadowOf(app).getNextStartedService();
        // Skips started-service intents that carry no video model, such as the one recorded when
        // the screen binds. The loop returns null once the queue is empty, which the second test
        // relies on to prove that no download was asked for.
        while (start != null && !start.hasExtra(DownloadIntentService.EXTRA_VIDEO_MODEL)) {
            start = shadowOf(app).getNextStartedService();
        }
        return start;
    }

    /** Taps the download control and lets the service take the start, as the host does. */
    private void startDownload(VideoDetailsActivity activity) {
        activity.findViewById(R.id.btnDownload).performClick();
        // Robolectric only records startService calls, so the intent is delivered here with flags
        // 0 and start id 1.
        service.withIntent(nextDownloadStart()).startCommand(0, 1);
    }

    /**
     * A server whose videos send the first tenth of 100000 bytes once started, then wait for the
     * test. A length of 0 sends them without one.
     */
    private static HttpServer useStallingServer(CountDownLatch started, CountDownLatch release, long length) throws IOException {
        return StandIn.useServer(exchange -> {
            // Only .mp4 paths get an answer; anything else gets a 404 with no body (-1).
            if (!exchange.getRequestURI().getPath().endsWith(".mp4")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // With the JDK server, a length of 0 means a chunked body, so the client sees no
            // content length. 100_000 gives a fixed length that percentages can be computed from.
            exchange.sendResponseHeaders(200, length);
            OutputStream body = exchange.getResponseBody();
            try {
                // Nothing is written until the test counts down `started`. The 10,000 bytes are
                // flushed so the client reads them before the server blocks on `release`. The
                // 10-second waits keep the server thread from hanging if a test never counts down.
                started.await(10, TimeUnit.SECONDS);
                body.write(new byte[10_000]);
                body.flush();
                release.await(10, TimeUnit.SECONDS);
                body.write(new byte[90_000]);
            } catch (InterruptedException | IOException e) {
                // the client went away
            }
            exchange.close();
        });
    }

    private static String text(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void showsAndPlaysTheVideoAndOpensARelatedOne() {
        VideoDetailsActivity activity = open(video("5", "Festival Marathi Status 5", "status_5.mp4", 59595));
        assertEquals("Festival Marathi Status 5", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        VideoView player = activity.findViewById(R.id.videoView);
        assertEquals("http://www.api-host.example/uploads/videos/status_5.mp4", shadowOf(player).getVideoURIString());
        // The player is expected to be playing straight after opening, with no tap needed.
        assertTrue(player.isPlaying());

        RecyclerView related = activity.findViewById(R.id.recyclerRelated);
        // The related list gets its adapter only after an asynchronous load, so the count is read
        // once the adapter exists.
        idleUntil(() -> related.getAdapter() != null);
        assertEquals(7, related.getAdapter().getItemCount());
        // Idling lets the list lay out its rows; otherwise findViewHolderForAdapterPosition can
        // return null.
        StandIn.idleFor(100);
        View first = related.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Neha Kakkar Marathi Status 13", ((TextView) first.findViewById(R.id.statustxtVideoTitleReleased)).getText().toString());
        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), next.getComponent().getClassName());
        VideoModel.DataBean opened = (VideoModel.DataBean) next.getSerializableExtra("video");
        assertEquals("13", opened.getVideoID());
        assertEquals("http://www.api-host.example/uploads/videos/status_13.mp4", opened.getVideoPath());
    }

    @Test
    public void downloadsTheWholeFileRecordsItOnceAndTheNotificationTapClearsIt() throws Exception {
        VideoModel.DataBean video = video("5", "Festival Marathi Status 5", "status_5.mp4", 59595);
        VideoDetailsActivity activity = open(video);
        startDownload(activity);
        // The extra idle lets the UI updates the service posted on finishing (hiding progress, the
        // final notification) run.
        idleUntil(() -> !service.get().isDownloadRunning("5"));
        StandIn.idleFor(10);

        // The stored file must hold all 59595 bytes, the size given to the model, so no partial
        // file counts as done.
        assertEquals(59595, Utils.createFile(app, "status_5.mp4").length());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutProgress).getVisibility());
        // Notifications are posted under the video id as a number, so video "5" uses id 5.
        Notification done = notifications.getNotification(5);
        assertEquals("Download complete", text(done));
        // A finished download is recorded with addToFav. The downloads screen then lists it
        // exactly once.
        assertTrue(ApplicationController.getWritableDatabase().checkIsFav("5"));
        SecondActivity downloads = Robolectric.buildActivity(SecondActivity.class).setup().get();
        VideoAdapterdownload listed = (VideoAdapterdownload) ((RecyclerView) downloads.findViewById(R.id.statusrv)).getAdapter();
        assertEquals(1, listed.getItemCount());
        assertEquals("Festival Marathi Status 5", listed.getItem(0).getTitle());

        // Reopened later, the screen refuses a second download.
        VideoDetailsActivity again = open(video);
        again.findViewById(R.id.btnDownload).performClick();
        // Null means the tap on an already downloaded video asked the service for nothing.
        assertNull(nextDownloadStart());
        assertEquals("This video is already downloaded", ShadowToast.getTextOfLatestToast());

        // Sending the notification's own intent removes notification 5 but leaves the downloaded
        // file in place.
        done.contentIntent.send();
        StandIn.idleFor(10);
        assertNull(notifications.getNotification(5));
        assertTrue(Utils.createFile(app, "status_5.mp4").exists());
    }

    @Test
    public void aFailedOrCancelledDownloadLeavesNoFileAndNoRecord() throws Exception {
        VideoDetailsActivity missing = open(video("90", "Missing", "missing.mp4", 1000));
        startDownload(missing);
        // Both conditions are awaited: the failure notification and the end of the task.
        idleUntil(() -> notifications.getNotification(90) != null && !service.get().isDownloadRunning("90"));
        assertEquals("Failed Download", text(notifications.getNotification(90)));
        assertFalse(Utils.createFile(app, "missing.mp4").exists());

        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // A length of 100,000 makes the first 10,000 bytes report as 10 percent.
        HttpServer stalling = useStallingServer(started, release, 100_000);
        try {
            VideoModel.DataBean video = video("7", "Dialog Kannada Status 7", "status_7.mp4", 100_000);
            VideoDetailsActivity first = open(video);
            startDownload(first);
            // The first tenth goes out only once the screen listens, so its report reaches the bar.
            started.countDown();
            assertTrue(service.get().isDownloadRunning("7"));
            DownloadIntentService.MyDownloadTask task = service.get().getDownloadingTask("7");
            assertEquals(View.VISIBLE, first.findViewById(R.id.layoutProgress).getVisibility());
            ProgressBar progress = first.findViewById(R.id.progressDownload);
            // 10,000 of 100,000 bytes gives the progress value 10.
            idleUntil(() -> progress.getProgress() == 10);
            assertEquals("Download in progress", text(notifications.getNotification(7)));
            // Tapping the progress notification opens that video's screen, which shows the download too.
            Intent tapped = shadowOf(notifications.getNotification(7).contentIntent).getSavedIntent();
            VideoDetailsActivity again = Robolectric.buildActivity(VideoDetailsActivity.class, tapped).setup().get();
            StandIn.idleFor(10);
            assertEquals("Dialog Kannada Status 7", ((TextView) again.findViewById(R.id.txtTitle)).getText().toString());
            assertEquals(View.VISIBLE, again.findViewById(R.id.layoutProgress).getVisibility());

            // Cancelling from the second screen stops the download shared with the first screen,
            // and hides that screen's progress.
            again.findViewById(R.id.btnCancel).performClick();
            assertFalse(service.get().isDownloadRunning("7"));
            assertEquals(View.GONE, again.findViewById(R.id.layoutProgress).getVisibility());
            // Releasing the server lets the blocked read return, so the cancelled task can reach
            // FINISHED.
            release.countDown();
            idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
            // The cancelled download stopped at the chunk after its first tenth.
            assertEquals(10, notifications.getNotification(7).extras.getInt(Notification.EXTRA_PROGRESS));
            // The long idle gives the cancelled task's cleanup time to remove the file and the
            // notification before the checks after the finally block.
            StandIn.idleFor(1500);
        } finally {
            stalling.stop(0);
        }
        assertFalse(Utils.createFile(app, "status_7.mp4").exists());
        assertNull(notifications.getNotification(7));
        // Neither the failed download ("90") nor the cancelled one ("7") may leave a record.
        assertFalse(ApplicationController.getWritableDatabase().checkIsFav("90"));
        assertFalse(ApplicationController.getWritableDatabase().checkIsFav("7"));
    }

    @Test
    public void aDownloadOfUnknownLengthStaysAtZeroPercentAndEndsWithItsService() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // A length of 0 sends a chunked body with no total size, so no percentage can be computed.
        HttpServer stalling = useStallingServer(started, release, 0);
        try {
            startDownload(open(video("7", "Dialog Kannada Status 7", "status_7.mp4", 100_000)));
            started.countDown();
            idleUntil(() -> notifications.getNotification(7) != null);
            // With no known total, the notification's progress stays at 0.
            assertEquals(0, notifications.getNotification(7).extras.getInt(Notification.EXTRA_PROGRESS));

            // The host stops the service, then starts it again with no intent, as after the process was killed.
            service.destroy();
            DownloadIntentService restarted = Robolectric.buildService(DownloadIntentService.class).create().get();
            // A null intent is what the host delivers when it restarts a service after killing its
            // process. The new instance must not count video 7 as running.
            restarted.onStartCommand(null, 0, 1);
            assertFalse(restarted.isDownloadRunning("7"));
            release.countDown();
            StandIn.idleFor(1500);
        } finally {
            stalling.stop(0);
        }
        // The download interrupted by destroying the service leaves no partial file behind.
        assertFalse(Utils.createFile(app, "status_7.mp4").exists());
    }
}
