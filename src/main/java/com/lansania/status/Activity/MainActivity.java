/*
 * Builds the home screen from a ViewPager fed by PagerAdapter's four fragment pages and a
 * TabLayout bound to that pager. The tab labels come from getPageTitle, and selecting a tab moves
 * the pager. Creating the activity also starts TimeServices and calls the inherited
 * showRateDialog.
 */
package com.lansania.status.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.lansania.status.Fragment.CategoryFragment;
import com.lansania.status.Fragment.DownloadsFragment;
import com.lansania.status.Fragment.LatestFragment;
import com.lansania.status.Fragment.PopularFragment;
import com.lansania.status.Notification.TimeServices;
import com.lansania.status.R;

/**
 * The four pages in tabs. The pager calls setMenuVisibility(true) on the page that shows, which
 * loads Popular and refreshes Downloads.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // The service is started on every onCreate, including when the activity is recreated.
        startService(new Intent(this, TimeServices.class));
        showRateDialog();
    }

    static class PagerAdapter extends FragmentPagerAdapter {
        /**
         * TITLES sets both the page count and the tab labels. getItem must list its pages in the
         * same order, so a new page needs a title here and a case below.
         */
        private static final String[] TITLES = {"Latest", "Popular", "Category", "Downloads"};

        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new LatestFragment();
                case 1:
                    return new PopularFragment();
                case 2:
                    return new CategoryFragment();
                // getCount limits positions to 0..3, so only position 3 reaches this branch.
                default:
                    return new DownloadsFragment();
            }
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position comes from the pager, which stays below getCount, so the index stays
            // inside TITLES.
            return TITLES[position];
        }
    }
}
