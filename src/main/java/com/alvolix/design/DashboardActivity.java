/*
 * Puts an inline FragmentPagerAdapter on the layout's ViewPager. Position 0 serves SearchFragment
 * and position 1 serves VehicleSearchFragment, and each page's title comes from a string resource.
 * The options menu has one item handled here, which starts ActivityDeveloper by explicit class.
 * All other items go to the base class.
 */
package com.alvolix.design;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alvolix.R;
import com.alvolix.search.SearchFragment;
import com.alvolix.search.VehicleSearchFragment;

/**
 * Launcher: the two search screens as tabs, and the About screen in the options menu.
 */
public class DashboardActivity extends AlertHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        ViewPager pager = (ViewPager) findViewById(R.id.dashboard_pager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed. The page
        // beside it is created but held at started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when no fragment for that position
                // exists yet, so a page keeps the fragment it was given. The numbers 1 and 2 go
                // unchanged to each newInstance.
                return position == 0 ? SearchFragment.newInstance(1) : VehicleSearchFragment.newInstance(2);
            }

            @Override
            public int getCount() {
                // This must stay in step with getItem and getPageTitle, which treat every position
                // other than 0 as the second page.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // These titles are the tab labels that DashboardActivityTest and StartApp's tab
                // header read.
                return getString(position == 0 ? R.string.tab_full_number : R.string.tab_state_district);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_about) {
            startActivity(new Intent(this, ActivityDeveloper.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
