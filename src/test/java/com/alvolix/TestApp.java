/*
 * Shared helpers for the app's tests. The static block starts one MockWebServer that answers
 * according to the VehicleNumber query parameter, and puts its base URL in the vehicle.api.url
 * system property. It does this before launch() can build an activity, because every test reaches
 * TestApp first. The search helpers fill a tab's inputs, trigger the search, and then call
 * waitFor. waitFor drives the main looper until lookupDone sees no progress dialog showing. The
 * dispatcher records each asked number in lastLookedUp, which tests read afterwards.
 */
package com.alvolix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alvolix.design.DashboardActivity;
import com.alvolix.search.SearchFragment;
import com.alvolix.search.VehicleSearchFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * Shared by the tests: a lookup server on this machine that RetrofitClient is pointed at, the
 * launcher started as a user starts it, and waiting for a lookup to come back.
 */
final class TestApp {

    /** Registration numbers the test server knows, each with its owner's name. */
    static final Map<String, String> OWNERS = new HashMap<>();
    /** A number whose call fails: the server drops the connection. */
    static final String BROKEN = "GJ05ZZ9999";
    /** A number that the server answers (not found) only after a while: a test can close the screen first. */
    static final String SLOW = "GJ01ZZ0001";
    /**
     * Static, so one server serves every test in the JVM; it is started once, in the static block
     * below.
     */
    static final MockWebServer SERVER = new MockWebServer();
    /** The number that the server was last asked for. */
    static volatile String lastLookedUp;

    static {
        OWNERS.put("GJ01AB1234", "Ramesh Patel");
        OWNERS.put("MH12AB0042", "Sunita Joshi");
        SERVER.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // queryParameter gives null when the parameter is absent; a null number matches no
                // case below and falls through to the 404.
                String number = request.getRequestUrl().queryParameter("VehicleNumber");
                // Written on the server's thread and read on the test thread, hence volatile.
                lastLookedUp = number;
                if (BROKEN.equals(number)) {
                    // The connection is closed before the request is read, so the client gets an
                    // I/O failure rather than any HTTP status.
                    return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
                }
                if (SLOW.equals(number)) {
                    // The 404's headers are held back for 500 ms, long enough for a test to
                    // recreate the activity before the answer arrives.
                    return new MockResponse().setResponseCode(404).setHeadersDelay(500, TimeUnit.MILLISECONDS);
                }
                if (!OWNERS.containsKey(number)) {
                    return new MockResponse().setResponseCode(404);
                }
                // RegistrationDate is computed at each request, so the vehicle is always 8 years
                // and 4 months old relative to the day the tests run. Every other field is fixed.
                return new MockResponse().setBody("{\"RegistrationNo\":\"" + number + "\",\"OwnerName\":\""
                        + OWNERS.get(number) + "\",\"MakerModel\":\"MARUTI SWIFT VXI\",\"RegistrationDate\":\""
                        + registeredAgo(8, 4) + "\",\"RegistrationAuthority\":\"RTO TEST\",\"VehicleClass\":\"LMV\","
                        + "\"FuelType\":\"PETROL\",\"FitnessUpto\":\"01-Jan-2031\",\"InsuranceUpto\":\"01-Jan-2027\","
                        + "\"EngineNo\":\"E123\",\"ChassisNo\":\"C456\"}");
            }
        });
        // A static initializer cannot throw a checked IOException, so a start failure is wrapped.
        // The class then fails to initialize, and every test that uses it fails.
        try {
            SERVER.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // url("/") gives the server's root as an http URL on its bound host and port, ending in a
        // slash.
        System.setProperty("vehicle.api.url", SERVER.url("/").toString());
    }

    /**
     * Only static members; never instantiated.
     */
    private TestApp() {
    }

    /** A date in the service's format, the given years and months before today. */
    static String registeredAgo(int years, int months) {
        Calendar date = Calendar.getInstance();
        // Works in months so that Calendar carries the years. For example, (8, 4) subtracts 100
        // months; Calendar.add clamps the day to the target month's last day when the month is
        // shorter.
        date.add(Calendar.MONTH, -(years * 12 + months));
        // Two-digit day, English three-letter month and four-digit year, joined by hyphens, the
        // same shape as the fixed FitnessUpto value.
        return String.format(Locale.ENGLISH, "%1$td-%1$tb-%1$tY", date);
    }

    /** Starts the app's launcher activity from the manifest, as the home screen does. */
    static DashboardActivity launch() {
        // The manifest's launch intent gives the activity the action and categories of a
        // home-screen start. setup() then takes it through create, start, resume and visible
        // before returning it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.alvolix");
        return (DashboardActivity) Robolectric.buildActivity(DashboardActivity.class, launch).setup().get();
    }

    /** The view of the dashboard's tab that holds a fragment of this class. */
    static View tab(DashboardActivity activity, Class<? extends Fragment> fragmentClass) {
        // Only fragments already added to the activity's manager are seen; the first instance of
        // the class wins, and none raises the AssertionError below.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab of " + fragmentClass.getSimpleName());
    }

    /** Types a number on the first tab, presses the keyboard's search key and waits for the lookup. */
    static View searchFullNumber(DashboardActivity activity, String typed) throws InterruptedException {
        View tab = tab(activity, SearchFragment.class);
        EditText input = tab.findViewById(R.id.fragment_et_fullvehical_no);
        input.setText(typed);
        // Sends the search action as the soft keyboard's search key would, instead of clicking a
        // button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(TestApp::lookupDone);
        return tab;
    }

    /** Picks the office and types the series and plate on the second tab, searches and waits. */
    static View searchByOffice(DashboardActivity activity, String state, String district, String series, String plate)
            throws InterruptedException {
        ((ViewPager) activity.findViewById(R.id.dashboard_pager)).setCurrentItem(1);
        // Looked up after the pager is moved to its second page.
        View tab = tab(activity, VehicleSearchFragment.class);
        // The state is picked first because picking it fills the district spinner (as
        // VehicleSearchFragmentTest checks); pick idles the looper so that the list exists before
        // the district is looked up in it.
        pick(tab.findViewById(R.id.main_sp_state), state);
        pick(tab.findViewById(R.id.main_sp_city), district);
        ((EditText) tab.findViewById(R.id.main_et_series)).setText(series);
        ((EditText) tab.findViewById(R.id.main_et_vehical_no)).setText(plate);
        tab.findViewById(R.id.main_btn_search_other).performClick();
        waitFor(TestApp::lookupDone);
        return tab;
    }

    /**
     * Reads each adapter entry through toString, in spinner order, including any prompt entry.
     */
    static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i).toString());
        }
        return items;
    }

    static void pick(Spinner spinner, String item) {
        // An item not in the list gives index -1, so callers must pass an exact entry.
        spinner.setSelection(items(spinner).indexOf(item));
        // Runs the selection callback now, which the spinner delivers through the main looper and
        // not during setSelection.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True when no dialog was ever shown, when the latest dialog is not a ProgressDialog, or when
     * it has been dismissed.
     */
    static boolean lookupDone() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return !(dialog instanceof ProgressDialog && dialog.isShowing());
    }

    /** Runs the app until the condition holds, then lets the screen lay itself out. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after ten seconds by failing the test, not by returning.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the main-thread work queued so far, such as delivering a finished response; the
            // sleep then gives the network thread time to make progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Moves the looper clock 100 ms on so that delayed posts and layout passes run before the
        // caller checks views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The message of the alert dialog showing now, or null. */
    static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the androidx AlertDialog counts, and only while showing; a platform AlertDialog
        // gives null.
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
