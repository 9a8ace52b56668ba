/*
 * Every test starts from the state openRecentAfterTwoSearches builds. That method runs two
 * full-number searches through TestApp, clicks the first tab's recent button, and builds
 * ActivityRecent from the intent the click recorded. shownNumbers idles the main looper so adapter
 * changes take effect, then reads the number from each laid-out row. The tests check order, the
 * details screen, and that single and bulk deletes change both the list and the database only
 * after the positive button.
 */
package com.alvolix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alvolix.database.OwnerDatabase;
import com.alvolix.design.ActivityOwnerDetails;
import com.alvolix.design.ActivityRecent;
import com.alvolix.design.DashboardActivity;
import com.alvolix.search.SearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The recent results, opened from the first tab after two searches. */
@RunWith(RobolectricTestRunner.class)
public class RecentTest {

    private ActivityRecent recent;
    private RecyclerView list;

    @Before
    public void openRecentAfterTwoSearches() throws Exception {
        DashboardActivity dashboard = TestApp.launch();
        TestApp.searchFullNumber(dashboard, "GJ01AB1234");
        TestApp.searchFullNumber(dashboard, "MH12AB0042");
        TestApp.tab(dashboard, SearchFragment.class).findViewById(R.id.fragment_btn_recent).performClick();
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        // This confirms the recent button starts ActivityRecent before the intent is used to build
        // it.
        assertEquals(ActivityRecent.class.getName(), started.getComponent().getClassName());
        recent = Robolectric.buildActivity(ActivityRecent.class, started).setup().get();
        // ActivityRecent sets the RecyclerView itself as its content view, so it is the content
        // frame's only child.
        list = (RecyclerView) ((ViewGroup) recent.findViewById(android.R.id.content)).getChildAt(0);
    }

    private List<String> shownNumbers() {
        // 100 ms of clock time lets the RecyclerView lay out again after a new adapter or a
        // removed row, before the children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> numbers = new ArrayList<>();
        // Only rows laid out as child views are read, which covers every row while the short list
        // fits on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            numbers.add(((TextView) list.getChildAt(i).findViewById(R.id.recent_list_tv_no)).getText().toString());
        }
        return numbers;
    }

    private void deleteFirstRowAnswering(int button) {
        // This always targets the top row, which is the later of the two searches.
        list.getChildAt(0).findViewById(R.id.recent_list_img_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void listsBothMostRecentFirst() {
        // The second search comes first.
        assertEquals(Arrays.asList("MH12AB0042", "GJ01AB1234"), shownNumbers());
    }

    @Test
    public void tappingARowOpensItsDetails() {
        // Row 1 is the earlier search, so the details screen must show that number and its owner.
        list.getChildAt(1).findViewById(R.id.recent_list_main).performClick();
        Intent started = shadowOf(recent).getNextStartedActivity();
        ActivityOwnerDetails details = Robolectric.buildActivity(ActivityOwnerDetails.class, started).setup().get();

        assertEquals("GJ01AB1234", ((TextView) details.findViewById(R.id.reg_no_txt)).getText().toString());
        assertEquals("Ramesh Patel", ((TextView) details.findViewById(R.id.owner_tv_owner_name_value)).getText().toString());
        // The age text is computed from the stored registration date and today's date when the
        // screen opens.
        assertEquals("8 Years 4 Months", ((TextView) details.findViewById(R.id.owner_tv_age_value)).getText().toString());
    }

    @Test
    public void deleteRemovesTheRowOnlyWhenConfirmed() {
        // Declining first shows that the prompt alone removes nothing.
        deleteFirstRowAnswering(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("MH12AB0042", "GJ01AB1234"), shownNumbers());

        deleteFirstRowAnswering(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("GJ01AB1234"), shownNumbers());
        // The database is checked as well as the shown list.
        assertEquals(1, new OwnerDatabase(recent).getRecentOwners().size());
    }

    @Test
    public void clearAllEmptiesTheListOnlyWhenConfirmed() {
        // clickMenuItem delivers the item to onOptionsItemSelected, which opens the confirmation
        // dialog.
        shadowOf(recent).clickMenuItem(R.id.menu_clear_all);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, shownNumbers().size());

        shadowOf(recent).clickMenuItem(R.id.menu_clear_all);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0, shownNumbers().size());
        // Confirming empties the stored results, not just the adapter.
        assertEquals(0, new OwnerDatabase(recent).getRecentOwners().size());
    }
}
