package com.lansania.status.Fragment;

import static com.lansania.status.StandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.lansania.status.Activity.MainActivity;
import com.lansania.status.Adapter.VideosAdapter;
import com.lansania.status.R;
import com.lansania.status.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        StandIn.idleFor(1000);
        assertEquals(0, adapter.getItemCount());

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        idleUntil(() -> adapter.getItemCount() == 21);
        assertEquals("Romantic Punjabi Status 35", LatestFragmentTest.title(list, 0));
        for (int i = 1; i < 20; i++) {
            assertTrue(Integer.parseInt(adapter.getItem(i - 1).getLikes()) > Integer.parseInt(adapter.getItem(i).getLikes()));
        }

        list.scrollToPosition(20);
        idleUntil(() -> adapter.getItemCount() == 41);
        assertTrue(Integer.parseInt(adapter.getItem(19).getLikes()) > Integer.parseInt(adapter.getItem(20).getLikes()));
    }
}
