/*
 * Tests the Popular tab at pager position 1. It loads only once its page is shown, and orders
 * videos by likes, most liked first. Returning from the neighbouring tab keeps the same row
 * objects, while returning from far enough away rebuilds the view, which loads again from the top.
 * The shared paging checks from LatestFragmentTest also run on this tab.
 */
package com.lansania.status.Fragment;

import static com.lansania.status.StandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.lansania.status.Activity.MainActivity;
import com.lansania.status.Adapter.StatusBaseAdapter;
import com.lansania.status.Adapter.VideosAdapter;
import com.lansania.status.Model.VideoModel;
import com.lansania.status.R;
import com.lansania.status.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopularFragmentTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @Test
    public void loadsTheMostLikedFirstOnceItsPageShows() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = StandIn.fragment(activity, PopularFragment.class).getView().findViewById(R.id.statusrv);
        VideosAdapter adapter = (VideosAdapter) list.getAdapter();
        // The fragment exists beside the first tab but has loaded nothing while its page is not
        // shown.
        StandIn.idleFor(1000);
        assertEquals(0, adapter.getItemCount());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        idleUntil(() -> adapter.getItemCount() == 21);
        assertEquals("Romantic Punjabi Status 35", LatestFragmentTest.title(list, 0));
        for (int i = 1; i < 20; i++) {
            // Likes arrive as strings and are compared as numbers. Each row must have strictly
            // more likes than the next.
            assertTrue(Integer.parseInt(adapter.getItem(i - 1).getLikes()) > Integer.parseInt(adapter.getItem(i).getLikes()));
        }

        list.scrollToPosition(20);
        idleUntil(() -> adapter.getItemCount() == 41);
        // The order also holds across the boundary between the first and second pages (rows 19 and
        // 20).
        assertTrue(Integer.parseInt(adapter.getItem(19).getLikes()) > Integer.parseInt(adapter.getItem(20).getLikes()));

        // Coming back from another tab keeps the list: same rows, one footer, last.
        List<VideoModel.DataBean> rows = new ArrayList<>();
        // The row objects are kept so that assertSame can later show the list was kept, not
        // reloaded with equal copies.
        for (int i = 0; i < 41; i++) {
            rows.add(adapter.getItem(i));
        }
        // Tab 0 is next to tab 1, so the pager keeps the Popular view alive while away.
        pager.setCurrentItem(0);
        StandIn.idleFor(1000);
        pager.setCurrentItem(1);
        StandIn.idleFor(1000);
        assertEquals(41, adapter.getItemCount());
        for (int i = 0; i < 41; i++) {
            assertSame(rows.get(i), adapter.getItem(i));
        }
        // After the round trip there is still exactly one footer, and it is the last of the 41
        // rows.
        assertEquals(StatusBaseAdapter.FOOTER, adapter.getItemViewType(40));

        // From further away the pager makes the page's view again, and that view loads again from the most liked.
        pager.setCurrentItem(3, false);
        StandIn.idleFor(1000);
        pager.setCurrentItem(1, false);
        RecyclerView remade = StandIn.fragment(activity, PopularFragment.class).getView().findViewById(R.id.statusrv);
        idleUntil(() -> remade != list && remade.getAdapter().getItemCount() == 21);
        assertEquals("Romantic Punjabi Status 35", ((VideosAdapter) remade.getAdapter()).getItem(0).getTitle());
    }

    @Test
    public void aLaterPageThatFailsOrIsPastTheEndKeepsTheList() throws Exception {
        // Popular is pager position 1.
        LatestFragmentTest.keepsTheListWhenALaterPageFailsOrIsPastTheEnd(PopularFragment.class, 1);
    }
}
