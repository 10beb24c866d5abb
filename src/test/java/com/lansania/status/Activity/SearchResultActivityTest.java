/*
 * Robolectric tests for SearchResultActivity, each opening it with a "search" extra against the
 * StandIn server. They cover the toolbar title, paging by scrolling to the last row, and the
 * go-to-top button that appears past a scroll point and returns to row 0. They also cover leaving
 * by Up, a short result set that stops paging, the no-result text, and a reload offered after an
 * unreachable server.
 */
package com.lansania.status.Activity;

import static com.lansania.status.StandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lansania.status.R;
import com.lansania.status.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /**
     * setup() runs the activity through create, start and resume before the query's results are
     * awaited.
     */
    private static SearchResultActivity search(String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("search", query);
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    @Test
    public void pagesTheResultsGoesBackToTopAndLeavesByUp() {
        SearchResultActivity activity = search("Status");
        assertEquals("Status", ((Toolbar) activity.findViewById(R.id.Statustoolbar)).getTitle().toString());
        RecyclerView list = activity.findViewById(R.id.statusrecyclerViewSearch);
        LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
        // idleUntil polls until the first page is in. Each later page adds 20 rows, as 21 then 41
        // shows, and the last page leaves 45.
        idleUntil(() -> list.getAdapter().getItemCount() == 21);
        assertEquals(View.GONE, activity.findViewById(R.id.statusprogressBarSearch).getVisibility());

        View goToTop = activity.findViewById(R.id.statusfabGoToTopSearch);
        list.scrollToPosition(9);
        StandIn.idleFor(100);
        // Position 9 as the last visible row does not show the button but a fully visible position
        // 10 does, so the threshold lies between the two.
        assertNotEquals(View.VISIBLE, goToTop.getVisibility());
        list.scrollToPosition(10);
        StandIn.idleFor(100);
        assertEquals(10, layoutManager.findLastCompletelyVisibleItemPosition());
        assertEquals(View.VISIBLE, goToTop.getVisibility());
        goToTop.performClick();
        StandIn.idleFor(3000);
        // The 3000 ms idle lets the smooth return finish, after which row 0 is fully visible and
        // the button is hidden again.
        assertEquals(0, layoutManager.findFirstCompletelyVisibleItemPosition());
        assertNotEquals(View.VISIBLE, goToTop.getVisibility());

        // Reaching the last row triggers the next page, so 20 and then 40 are each the last index
        // at that moment.
        list.scrollToPosition(20);
        idleUntil(() -> list.getAdapter().getItemCount() == 41);
        list.scrollToPosition(40);
        idleUntil(() -> list.getAdapter().getItemCount() == 45);

        // Up arrives as the android.R.id.home menu item, and clicking it must finish the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aShortSearchEndsPagingAndNoMatchSaysSo() {
        SearchResultActivity hindi = search("Hindi");
        RecyclerView list = hindi.findViewById(R.id.statusrecyclerViewSearch);
        idleUntil(() -> list.getAdapter().getItemCount() == 6);
        list.scrollToPosition(5);
        StandIn.idleFor(500);
        // After the last of Hindi's six rows is reached and the looper idles, the count stays at
        // six, so no further page was added.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(View.GONE, hindi.findViewById(R.id.statustxtNoResultFound).getVisibility());

        SearchResultActivity none = search("no such video");
        View noResult = none.findViewById(R.id.statustxtNoResultFound);
        // A search with no match shows the no-result text and leaves the list with no rows at all,
        // not even a footer.
        idleUntil(() -> noResult.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.statusrecyclerViewSearch)).getAdapter().getItemCount());
    }

    @Test
    public void aFailedFirstSearchOffersAReloadThatLoadsTheResults() throws Exception {
        // With the server unreachable, the first load fails, row 0 shows the reload button and the
        // spinner is hidden.
        StandIn.useUnreachableServer();
        SearchResultActivity activity = search("Status");
        RecyclerView list = activity.findViewById(R.id.statusrecyclerViewSearch);
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.statusreload_btn).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.statusprogressBarSearch).getVisibility());

        // Switching back to StandIn before the click lets the reload fetch the same 21 rows as a
        // normal first page.
        StandIn.useStandIn();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.statusreload_btn).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 21);
    }
}
