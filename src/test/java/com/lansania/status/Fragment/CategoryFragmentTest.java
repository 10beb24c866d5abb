/*
 * Checks the category page of MainActivity's pager, at position 2. It verifies the number of topic
 * and language rows, a row's label and drawable, and that tapping a row opens SearchResultActivity
 * with a "search" extra.
 */
package com.lansania.status.Fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansania.status.Activity.MainActivity;
import com.lansania.status.Activity.SearchResultActivity;
import com.lansania.status.R;
import com.lansania.status.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /**
     * Taps the row's statusviewClickCategory view rather than the row itself, checks that the
     * search screen was started, and returns its "search" extra.
     */
    private static String searchOpenedByTapping(MainActivity activity, RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        row.findViewById(R.id.statusviewClickCategory).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        return search.getStringExtra("search");
    }

    @Test
    public void showsTheTopicsAndLanguagesAndSearchesTheTappedOne() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The idle lets the pager create the category fragment and its two lists lay out their
        // rows.
        StandIn.idleFor(1000);
        View page = StandIn.fragment(activity, CategoryFragment.class).getView();
        RecyclerView topics = page.findViewById(R.id.statusrecyclerViewCategories);
        RecyclerView languages = page.findViewById(R.id.statusrecylerstatewise);
        assertEquals(17, topics.getAdapter().getItemCount());
        assertEquals(8, languages.getAdapter().getItemCount());

        View sad = topics.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("SAD", ((TextView) sad.findViewById(R.id.statusstatustxtCategory)).getText().toString());
        ImageView image = sad.findViewById(R.id.statusimgCategory);
        assertEquals(R.drawable.sad, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The label shows "SAD" in capitals, while the search term passed on is "Sad".
        assertEquals("Sad", searchOpenedByTapping(activity, topics, 2));

        View gujarati = languages.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("GUJARATI", ((TextView) gujarati.findViewById(R.id.statusstatustxtCategory)).getText().toString());
        // Languages follow the same rule: "GUJARATI" is shown at position 1 and searched as
        // "Gujarati".
        assertEquals("Gujarati", searchOpenedByTapping(activity, languages, 1));
    }
}
