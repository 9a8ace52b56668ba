/*
 * Tests the second tab, which searches by picked state and district plus typed series and plate.
 * One test runs a full lookup and checks the spinner contents, the number preview, the number sent
 * to the server, the shown owner and the saved database row. The others check the validation alert
 * and field errors, and that an answer arriving after the activity is recreated shows no alert.
 * Each test gets a freshly launched activity, and the tab and spinners are fetched from it at
 * construction.
 */
package com.alvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvolix.database.OwnerDatabase;
import com.alvolix.design.DashboardActivity;
import com.alvolix.search.VehicleSearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VehicleSearchFragmentTest {

    private final DashboardActivity activity = TestApp.launch();
    /**
     * Field initializers run in order, so the tab is found on the activity launched just above;
     * the fragment must therefore exist right after launch.
     */
    private final View tab = TestApp.tab(activity, VehicleSearchFragment.class);
    private final Spinner states = tab.findViewById(R.id.main_sp_state);
    private final Spinner districts = tab.findViewById(R.id.main_sp_city);

    @Test
    public void pickedOfficeSeriesAndPlateArePreviewedLookedUpShownAndSaved() throws Exception {
        // The first entry is a prompt, which counts as no state chosen.
        assertEquals(Arrays.asList("Select State", "Gujarat", "Karnataka", "Maharashtra", "Rajasthan", "Tamil Nadu"),
                TestApp.items(states));

        TestApp.searchByOffice(activity, "Maharashtra", "Pune", "AB", "42");

        // The district list shown is the one filled for Maharashtra.
        assertEquals(Arrays.asList("Kolhapur", "Mumbai Central", "Nagpur", "Pune", "Thane"), TestApp.items(districts));
        // The plate "42" is shown as "0042", left-padded to four digits. Note the two spaces
        // between the office code and the series.
        assertEquals("MH12  AB 0042", ((TextView) tab.findViewById(R.id.main_tv_fullvehical_no_other)).getText().toString());
        // The server receives the number with no spaces, so the spacing is only for display.
        assertEquals("MH12AB0042", TestApp.lastLookedUp);
        assertEquals("Sunita Joshi", ((TextView) tab.findViewById(R.id.owner_tv_owner_name_value)).getText().toString());
        // A new OwnerDatabase on the same context must read back the row saved by the lookup.
        assertEquals("Sunita Joshi", new OwnerDatabase(activity).getOwner("MH12AB0042").getOwnerName());
    }

    @Test
    public void searchWithoutStateOrFieldsAlertsAndMarksTheFields() {
        // Nothing is picked or typed, so every check fails at once: one alert for the spinners and
        // an error on each empty field.
        tab.findViewById(R.id.main_btn_search_other).performClick();

        assertEquals("Please Select State And District", TestApp.alertMessage());
        assertEquals("Enter Series", ((EditText) tab.findViewById(R.id.main_et_series)).getError().toString());
        assertEquals("Enter Number", ((EditText) tab.findViewById(R.id.main_et_vehical_no)).getError().toString());
    }

    @Test
    public void emptyPlateWithStateChosenOnlyMarksThePlate() {
        // Only the state is picked, yet no alert is expected, so the district the list selects on
        // its own counts as chosen.
        TestApp.pick(states, "Gujarat");
        ((EditText) tab.findViewById(R.id.main_et_series)).setText("AB");
        tab.findViewById(R.id.main_btn_search_other).performClick();

        assertNull(TestApp.alertMessage());
        assertNull(((EditText) tab.findViewById(R.id.main_et_series)).getError());
        assertEquals("Enter Number", ((EditText) tab.findViewById(R.id.main_et_vehical_no)).getError().toString());
    }

    @Test
    public void answerAfterTheScreenIsRecreatedShowsNoAlert() throws Exception {
        TestApp.pick(states, "Gujarat");
        ((EditText) tab.findViewById(R.id.main_et_series)).setText("ZZ");
        ((EditText) tab.findViewById(R.id.main_et_vehical_no)).setText("1");
        tab.findViewById(R.id.main_btn_search_other).performClick();
        // Recreated while the lookup is still outstanding, so its answer arrives after the tab it
        // was started from is gone.
        activity.recreate();

        // Waits until no progress dialog is showing, which gives the delayed 404 time to arrive.
        TestApp.waitFor(TestApp::lookupDone);
        assertNull(TestApp.alertMessage());
    }
}
