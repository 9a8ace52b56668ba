/*
 * Drives the first search tab through TestApp, whose test server answers lookups and counts the
 * requests it gets. The tests cover a known number that is shown and saved, input rejected before
 * any request, an unknown number, a failing call, an answer that arrives after the activity is
 * recreated, and no network. The field initializer launches a fresh dashboard for each test.
 */
package com.alvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvolix.database.OwnerDatabase;
import com.alvolix.design.DashboardActivity;
import com.alvolix.search.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private final DashboardActivity activity = TestApp.launch();

    private String text(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    @Test
    public void knownNumberShowsDetailsWithAgeAndSavesThem() throws Exception {
        // Spaces in the typed number are dropped: the saved record is found under the number
        // without spaces.
        View tab = TestApp.searchFullNumber(activity, "GJ 01 AB 1234");

        assertEquals(View.VISIBLE, tab.findViewById(R.id.vehicle_detail_Layout).getVisibility());
        assertEquals("Ramesh Patel", text(tab, R.id.owner_tv_owner_name_value));
        assertEquals("MARUTI SWIFT VXI", text(tab, R.id.owner_tv_marker_model_value));
        assertEquals("8 Years 4 Months", text(tab, R.id.owner_tv_age_value));
        assertEquals("Ramesh Patel", new OwnerDatabase(activity).getOwner("GJ01AB1234").getOwnerName());
    }

    @Test
    public void invalidNumbersGiveTheirAlertWithoutLookup() throws Exception {
        // Requests are counted before and after, so any lookup sent for these inputs fails the
        // final check.
        int requests = TestApp.SERVER.getRequestCount();
        // Each pair is an input and the exact alert text it must raise. The input also serves as
        // the assertion message, to name the failing case.
        String[][] cases = {
                {"GJ01", "Please Enter Valid Vehicle Number"},
                {"XY01AB1234", "Please Enter Valid Sate"},
                {"GJ011234", "Please Enter Valid Vehicle Number"},
                {"GJ123AB12", "Please Enter Valid Vehicle Number"},
        };
        for (String[] c : cases) {
            TestApp.searchFullNumber(activity, c[0]);
            assertEquals(c[0], c[1], TestApp.alertMessage());
        }
        // None of the invalid inputs reached the server.
        assertEquals(requests, TestApp.SERVER.getRequestCount());
    }

    @Test
    public void unknownNumberGivesNoDataAlert() throws Exception {
        TestApp.searchFullNumber(activity, "GJ05ZZ0001");
        assertEquals(activity.getString(R.string.no_data_available), TestApp.alertMessage());
    }

    @Test
    public void answerAfterTheScreenIsRecreatedShowsNoAlert() throws Exception {
        View tab = TestApp.tab(activity, SearchFragment.class);
        ((EditText) tab.findViewById(R.id.fragment_et_fullvehical_no)).setText(TestApp.SLOW);
        tab.findViewById(R.id.fragment_btn_search).performClick();
        // Recreating destroys the tab whose lookup is still pending, so the late answer must raise
        // no alert on the new screen.
        activity.recreate();

        // The test waits until the lookup has finished rather than for a fixed time, so the check
        // covers the late answer.
        TestApp.waitFor(TestApp::lookupDone);
        assertNull(TestApp.alertMessage());
    }

    @Test
    public void failingCallGivesAlert() throws Exception {
        View tab = TestApp.searchFullNumber(activity, TestApp.BROKEN);
        assertNotNull(TestApp.alertMessage());
        // The details layout stays hidden after the failure.
        assertEquals(View.GONE, tab.findViewById(R.id.vehicle_detail_Layout).getVisibility());
    }

    @Test
    public void withoutNetworkUserIsToldAndNothingIsSent() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, NetworkUtils.isNetworkAvailable returns false and shows its
        // toast.
        shadowOf(manager).setActiveNetworkInfo(null);
        int requests = TestApp.SERVER.getRequestCount();

        TestApp.searchFullNumber(activity, "GJ01AB1234");

        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        // The request count must not change, which shows the search stopped before sending
        // anything.
        assertEquals(requests, TestApp.SERVER.getRequestCount());
    }
}
