/*
 * Robolectric tests for StartActivity against the StandIn server. The first fills the grid with
 * three catalog apps, checks their names and that tapping a card opens its store page, and checks
 * that the two start buttons open MainActivity and SecondActivity. It then shows that a second
 * start with the server unreachable still has the catalog. The second test expects the not-found
 * text, a hidden spinner and no grid adapter, both for a server answering status "0" and for no
 * server.
 */
package com.lansania.status.Activity;

import static com.lansania.status.StandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lansania.status.R;
import com.lansania.status.StandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /**
     * Builds a fresh row from the adapter instead of reading the grid's children, so names can be
     * read before the grid lays out.
     */
    private static String name(GridView grid, int position) {
        View row = grid.getAdapter().getView(position, null, grid);
        return ((TextView) row.findViewById(R.id.tv_app_name)).getText().toString();
    }

    @Test
    public void showsTheCatalogKeepsItForTheDayAndOpensWhatIsTapped() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gv_apps);
        // The grid has no adapter until the catalog has loaded, so its presence marks the end of
        // loading.
        idleUntil(() -> grid.getAdapter() != null);

        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Photo Frames", name(grid, 0));
        assertEquals("Shayari Collection", name(grid, 1));
        assertEquals("Ringtone Maker", name(grid, 2));

        // The click goes to a freshly built row, which tests the card's listener without any
        // layout.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.card_view).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.shayari", market.getDataString());

        // rl_start leads to MainActivity and start_app to SecondActivity, each read from the
        // shadow's queue of started activities.
        activity.findViewById(R.id.rl_start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.start_app).performClick();
        assertEquals(SecondActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A second start on the same day needs no server.
        StandIn.useUnreachableServer();
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        GridView cached = again.findViewById(R.id.gv_apps);
        // No idle is needed here, because the stored catalog is in the grid as soon as setup
        // returns.
        assertEquals(3, cached.getAdapter().getCount());
        assertEquals("Ringtone Maker", name(cached, 2));
        cached.getAdapter().getView(2, null, cached).findViewById(R.id.card_view).performClick();
        assertEquals("market://details?id=com.example.ringtones", shadowOf(again).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFailedStatusOrNoServerShowsTheNotFoundText() throws Exception {
        // useServerAnswering returns the running server so the finally block can stop it even when
        // the assertion fails.
        HttpServer failing = StandIn.useServerAnswering("{\"status\":\"0\",\"data\":[]}");
        try {
            assertNotFoundShown();
        } finally {
            // A delay of 0 closes the server at once, before the unreachable case runs.
            failing.stop(0);
        }
        StandIn.useUnreachableServer();
        assertNotFoundShown();
    }

    private static void assertNotFoundShown() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        View notFound = activity.findViewById(R.id.not_found);
        idleUntil(() -> notFound.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_view).getVisibility());
        ListAdapter adapter = ((GridView) activity.findViewById(R.id.gv_apps)).getAdapter();
        // A failed load never sets an adapter, unlike a successful one.
        assertEquals(null, adapter);
    }
}
