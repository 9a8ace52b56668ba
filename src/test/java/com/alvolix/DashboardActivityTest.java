/*
 * Launches the dashboard through TestApp and checks the pager's two tab titles. It also checks
 * that each tab's fragment inflated its own input, the number field or the state spinner, and that
 * the About item starts ActivityDeveloper by explicit component.
 */
package com.alvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.alvolix.design.ActivityDeveloper;
import com.alvolix.design.DashboardActivity;
import com.alvolix.search.SearchFragment;
import com.alvolix.search.VehicleSearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    @Test
    public void launcherShowsBothSearchTabsAndMenuOpensAbout() {
        DashboardActivity activity = TestApp.launch();

        ViewPager pager = activity.findViewById(R.id.dashboard_pager);
        // Titles are read from the adapter, not from the drawn tab strip.
        assertEquals("Vehicle Number", pager.getAdapter().getPageTitle(0));
        assertEquals("State & District", pager.getAdapter().getPageTitle(1));
        assertNotNull(TestApp.tab(activity, SearchFragment.class).findViewById(R.id.fragment_et_fullvehical_no));
        assertNotNull(TestApp.tab(activity, VehicleSearchFragment.class).findViewById(R.id.main_sp_state));

        shadowOf(activity).clickMenuItem(R.id.menu_about);
        // Only the recorded intent is checked; the About screen itself is not built here.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityDeveloper.class.getName(), started.getComponent().getClassName());
    }
}
