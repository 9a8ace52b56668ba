/*
 * Checks the copy, share and clear buttons of a looked-up result on both search tabs. Each test
 * first runs the same vehicle lookup on both tabs through TestApp, then clicks a button on each
 * tab in turn and checks the effect. The effects checked are the clipboard text, the permission
 * request, the written screenshot, the chooser intent, and the result layout's visibility.
 */
package com.alvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.alvolix.design.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Copy, share and clear of a shown result, on each tab. */
@RunWith(RobolectricTestRunner.class)
public class ShareCopyClearTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets a freshly launched
     * dashboard and starts with no granted permissions.
     */
    private final DashboardActivity activity = TestApp.launch();

    /**
     * Looks up the vehicle on the first tab by its full number, then on the second tab by office,
     * series and plate. The tests assert the same owner on both tabs, so both searches must
     * resolve to GJ01AB1234.
     */
    private View[] shownResultOnEachTab() throws InterruptedException {
        return new View[]{TestApp.searchFullNumber(activity, "GJ01AB1234"),
                TestApp.searchByOffice(activity, "Gujarat", "Ahmedabad", "AB", "1234")};
    }

    @Test
    public void copyPutsTheResultOnTheClipboard() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        for (View tab : shownResultOnEachTab()) {
            // Emptied before each click so that the check on the second tab cannot pass on text
            // left by the first.
            clipboard.setText("");
            tab.findViewById(R.id.owner_details_btn_copy).performClick();
            // Only the first two lines are pinned; the other fields that follow are not checked.
            assertTrue(clipboard.getText().toString().startsWith("Registration No:- GJ01AB1234\nOwner Name:- Ramesh Patel\n"));
        }
    }

    @Test
    public void shareWithoutPermissionOnlyAsksForIt() throws Exception {
        for (View tab : shownResultOnEachTab()) {
            tab.findViewById(R.id.owner_details_btn_share).performClick();
            // No storage permission was granted, so the click must end in a permission request
            // carrying this request code.
            assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
            Intent started = shadowOf(activity).getNextStartedActivity();
            // getNextStartedActivity gives null when nothing was started, which passes as well;
            // any started intent must not be a chooser.
            assertNotEquals(Intent.ACTION_CHOOSER, started == null ? null : started.getAction());
            // The button row must still be visible after a share that stopped at the permission
            // request.
            assertEquals(View.VISIBLE, tab.findViewById(R.id.buttonLayout).getVisibility());
        }
    }

    @Test
    public void shareWithPermissionWritesTheImageAndOffersIt() throws Exception {
        // Granting the permission lets the click go past the request to writing the image.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File image = new File(Environment.getExternalStorageDirectory(), "screenshot.png");
        for (View tab : shownResultOnEachTab()) {
            // Deleted before each tab, so a non-empty file afterwards proves that this click wrote
            // it.
            image.delete();
            tab.findViewById(R.id.owner_details_btn_share).performClick();

            assertTrue(image.length() > 0);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The image must be offered through a content URI under the provider's screenshot
            // path, not as a file path.
            assertEquals("content://com.alvolix.my.package.name.provider/screenshot/screenshot.png", stream.toString());
        }
    }

    @Test
    public void shareWhenTheImageCannotBeWrittenOffersNothing() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File image = new File(Environment.getExternalStorageDirectory(), "screenshot.png");
        image.delete();
        // A directory with the image's name makes the write fail; the assert makes sure this setup
        // really took effect.
        assertTrue(image.mkdir());
        View tab = TestApp.searchFullNumber(activity, "GJ01AB1234");

        tab.findViewById(R.id.owner_details_btn_share).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        // Removes the directory again; the assert also shows that the app left it in place.
        assertTrue(image.delete());
    }

    @Test
    public void clearHidesTheResult() throws Exception {
        for (View tab : shownResultOnEachTab()) {
            // Clear must hide the whole result layout, not merely empty its fields.
            tab.findViewById(R.id.fragement_search_clear).performClick();
            assertEquals(View.GONE, tab.findViewById(R.id.vehicle_detail_Layout).getVisibility());
        }
    }
}
