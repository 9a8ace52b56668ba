/*
 * Builds ActivityDeveloper through setup and checks what it shows and which intent each row
 * starts. clickAndGetStarted clicks a view and takes the intent Robolectric recorded, so nothing
 * is actually launched. Each click is read before the next one. The last test pauses and resumes
 * the screen, then reads AppController's log lines back through ShadowLog.
 */
package com.alvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvolix.design.ActivityDeveloper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;

/** The About screen, as the dashboard's menu opens it (see DashboardActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class ActivityDeveloperTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets a fresh activity that
     * is already resumed.
     */
    private final ActivityController<ActivityDeveloper> controller = Robolectric.buildActivity(ActivityDeveloper.class).setup();
    private final ActivityDeveloper activity = controller.get();

    private Intent clickAndGetStarted(int viewId) {
        activity.findViewById(viewId).performClick();
        // getNextStartedActivity removes the intent it returns, so a click that starts nothing
        // gives null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsAppVersionAndCopyright() {
        assertEquals("Vehicle Information (v1.7)", ((TextView) activity.findViewById(R.id.dev_tv_appinfo)).getText().toString());
        // The year is read from the clock when the test runs, so the check follows the current
        // year.
        assertTrue(((TextView) activity.findViewById(R.id.dev_tv_copy)).getText().toString()
                .endsWith(" " + Calendar.getInstance().get(Calendar.YEAR) + " Example Academy"));
    }

    @Test
    public void descriptionReachesTheWebViewWhole() {
        WebView detail = activity.findViewById(R.id.developer_wv_detail);
        // The description is loaded as HTML data, so its ampersand arrives escaped. Checking the
        // end shows the text was not cut short.
        assertTrue(shadowOf(detail).getLastLoadDataWithBaseURL().data.endsWith("industry experts &amp; faculty members"));
    }

    @Test
    public void eachRowStartsItsIntent() {
        // The email row starts a chooser, so the mail intent is taken from the chooser's
        // EXTRA_INTENT.
        Intent email = clickAndGetStarted(R.id.dev_email).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("applab@academy.example", email.getData().getSchemeSpecificPart());

        Intent call = clickAndGetStarted(R.id.dev_call);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+919800000000", call.getData().toString());

        // Link rows are checked only by their data string, not by their action.
        assertEquals("http://www.academy.example", clickAndGetStarted(R.id.dev_web).getDataString());
        assertEquals("http://www.facebook.com/example.academy", clickAndGetStarted(R.id.dev_like_fb).getDataString());
        assertEquals("http://www.academy.example/apps/Privacy-Policy-General", clickAndGetStarted(R.id.dev_tv_privacy).getDataString());
        assertEquals("market://details?id=com.alvolix", clickAndGetStarted(R.id.dev_rate).getDataString());
        assertEquals("market://details?id=com.alvolix", clickAndGetStarted(R.id.dev_update).getDataString());
        assertEquals("market://search?q=pub:Example+Academy", clickAndGetStarted(R.id.dev_more_apps).getDataString());

        Intent share = clickAndGetStarted(R.id.dev_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download Vehicle Information app"));
    }

    @Test
    public void upArrowReturns() {
        // Clicks the home item, as the up arrow would; the activity must finish in response.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseAndResumeAreLogged() {
        // pause then resume must log the two events back to back, in that order.
        controller.pause().resume();
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppController")) {
            log.append(item.msg).append('\n');
        }
        // Joining the messages with newlines checks both the order and that nothing comes between
        // them.
        assertTrue(log.toString().contains("Event: ActivityDeveloper, Activity, onPause\nEvent: ActivityDeveloper, Activity, onResume"));
    }
}
