/*
 * Tests the Latest tab's paging. Each page adds 20 videos plus a footer row, scrolling to the
 * footer loads the next page, and a short last page ends the list with no footer. The tests also
 * cover the page-wide error layout and its reload, and the empty state.
 * keepsTheListWhenALaterPageFailsOrIsPastTheEnd and title are static, so PopularFragmentTest runs
 * the same checks on its own tab.
 */
package com.lansania.status.Fragment;

import static com.lansania.status.StandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.lansania.status.Activity.MainActivity;
import com.lansania.status.Activity.VideoDetailsActivity;
import com.lansania.status.Adapter.VideosAdapter;
import com.lansania.status.Model.VideoModel;
import com.lansania.status.R;
import com.lansania.status.StandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class LatestFragmentTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    private static View latestPage(MainActivity activity) {
        return StandIn.fragment(activity, LatestFragment.class).getView();
    }

    private static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String title(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.statustxtVideoTitle)).getText().toString();
    }

    @Test
    public void pagesThroughTheLatestVideosAndOpensOne() {
        MainActivity activity = startMain();
        View page = latestPage(activity);
        RecyclerView list = page.findViewById(R.id.statusrv);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // 21 rows means the 20 videos of the first page plus the footer.
        idleUntil(() -> adapter.getItemCount() == 21);
        assertEquals(View.GONE, page.findViewById(R.id.statusloading_iv).getVisibility());
        assertEquals("Love Marathi Status 45", title(list, 0));
        // View type 2 marks the last row of a full page.
        assertEquals(2, adapter.getItemViewType(20));

        list.scrollToPosition(20);
        idleUntil(() -> adapter.getItemCount() == 41);
        assertEquals("Emotional Hindi Status 25", title(list, 20));
        assertEquals(2, adapter.getItemViewType(40));
        list.scrollToPosition(40);
        // The third page brings only 5 videos, so the list ends at 45 videos (ids 45 down to 1).
        // Position 44 is then an ordinary row of type 1, not a footer.
        idleUntil(() -> adapter.getItemCount() == 45);
        assertEquals(1, adapter.getItemViewType(44));
        list.scrollToPosition(44);
        // Scrolling to the end of a list with no footer must not request any more pages.
        StandIn.idleFor(500);
        assertEquals(45, adapter.getItemCount());

        list.findViewHolderForAdapterPosition(44).itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", ((VideoModel.DataBean) details.getSerializableExtra("video")).getVideoID());

        // After a trip to Downloads the pager makes the page's view again, and it starts from the newest.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Jumping three pages away without animation takes the Latest page far enough that the
        // pager destroys its view. Coming back then builds a new list.
        pager.setCurrentItem(3, false);
        StandIn.idleFor(1000);
        pager.setCurrentItem(0, false);
        RecyclerView remade = latestPage(activity).findViewById(R.id.statusrv);
        idleUntil(() -> remade != list && remade.getAdapter().getItemCount() == 21);
        assertEquals("Love Marathi Status 45", ((VideosAdapter) remade.getAdapter()).getItem(0).getTitle());
    }

    /** The list of that tab, shown, once it holds its first 20 videos and their footer. */
    private static RecyclerView firstPage(Class<? extends Fragment> type, int tab) {
        MainActivity activity = startMain();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(tab, false);
        RecyclerView list = StandIn.fragment(activity, type).getView().findViewById(R.id.statusrv);
        idleUntil(() -> list.getAdapter().getItemCount() == 21);
        return list;
    }

    /**
     * A later page that fails offers the footer's reload, and a 400 past the end only ends the
     * list: neither covers the list with the page's error layout.
     */
    static void keepsTheListWhenALaterPageFailsOrIsPastTheEnd(Class<? extends Fragment> type, int tab) throws Exception {
        RecyclerView list = firstPage(type, tab);
        // Only later requests fail; the first page already loaded.
        StandIn.useUnreachableServer();
        list.scrollToPosition(20);
        idleUntil(() -> list.findViewHolderForAdapterPosition(20) != null
                && list.findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.statusreload_btn).isShown());
        // The error layout sits beside the list in the same parent. It must stay hidden when only
        // a later page fails.
        assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.statusstatuslayoutError).getVisibility());
        StandIn.useStandIn();
        list.findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.statusreload_btn).performClick();
        // After the working server is restored, the footer's reload fetches page two, giving 40
        // videos plus a footer.
        idleUntil(() -> list.getAdapter().getItemCount() == 41);

        HttpServer server = StandIn.useServerWithOnePage();
        try {
            RecyclerView ended = firstPage(type, tab);
            ended.scrollToPosition(20);
            // 20 rows means the footer was removed and nothing was added, so the 400 only ended
            // the list.
            idleUntil(() -> ended.getAdapter().getItemCount() == 20);
            assertEquals(View.GONE, ((View) ended.getParent()).findViewById(R.id.statusstatuslayoutError).getVisibility());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aLaterPageThatFailsOrIsPastTheEndKeepsTheList() throws Exception {
        // Latest is pager position 0.
        keepsTheListWhenALaterPageFailsOrIsPastTheEnd(LatestFragment.class, 0);
    }

    @Test
    public void aFailedLoadShowsTheErrorLayoutUntilReloadAndAnEmptyListSaysSo() throws Exception {
        // The unreachable server is set before MainActivity starts, so the first load itself
        // fails.
        StandIn.useUnreachableServer();
        View page = latestPage(startMain());
        View error = page.findViewById(R.id.statusstatuslayoutError);
        idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.statusloading_iv).getVisibility());

        StandIn.useStandIn();
        // The page-wide reload button refetches the first page and hides the error layout again.
        page.findViewById(R.id.statusbtnReload).performClick();
        RecyclerView list = page.findViewById(R.id.statusrv);
        idleUntil(() -> list.getAdapter().getItemCount() == 21);
        assertEquals(View.GONE, error.getVisibility());

        String empty = "{\"success\":true,\"data\":[]}";
        // The server is given the Base64 form (with no line breaks) of a successful reply whose
        // data array is empty.
        HttpServer server = StandIn.useServerAnswering(Base64.encodeToString(empty.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        try {
            View emptyPage = latestPage(startMain());
            View noVideos = emptyPage.findViewById(R.id.layoutNoVideos);
            idleUntil(() -> noVideos.getVisibility() == View.VISIBLE);
            // An empty first page shows the no-videos layout and adds no footer, so the count is
            // 0.
            assertEquals(0, ((RecyclerView) emptyPage.findViewById(R.id.statusrv)).getAdapter().getItemCount());
        } finally {
            server.stop(0);
        }
    }
}
