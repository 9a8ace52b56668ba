/*
 * Runs the real app inside Robolectric as a terminal session. run opens the launcher activity and
 * then loops: it reads a command, act applies it, settle lets the main looper and any lookup
 * finish, and print shows the top screen. The screens deque acts as the back stack: open pushes a
 * screen, and settle pops finished screens and pushes the next in-app activity that was started.
 * Views are named by resource id and counted only among those shown under root, so a name means
 * what the user sees now. lastToast and lastClip stop a toast or a copied text from printing
 * twice.
 */
package com.alvolix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alvolix.design.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Starts the app under Robolectric from its launcher activity, as the README says, and lets a
 * person use it from the terminal: it prints what the screen shows and takes one action a line
 * (type "help"). Not a test: the README runs it with JUnitCore.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * The top of the deque is the screen that receives actions. The deque is empty once the app
     * has closed, and that ends the input loop.
     */
    private final Deque<Activity> screens = new ArrayDeque<>();
    /**
     * This is compared by reference with the latest toast. The same toast object prints once,
     * while a new toast with equal text prints again.
     */
    private CharSequence lastToast;
    /**
     * This is compared by content, so copying identical text a second time prints nothing.
     */
    private String lastClip;

    @Test
    public void run() throws Exception {
        // The launcher intent comes from the manifest, so the first screen is whichever activity
        // declares itself the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.alvolix");
        open(launch);
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // The loop ends at end of input or when the last screen has finished.
        for (String line; !screens.isEmpty() && (line = in.readLine()) != null; ) {
            if (line.trim().equals("quit")) {
                return;
            }
            try {
                // Input is split into at most three words, so everything after the second word
                // stays whole, spaces included: "type ID two words" sets "two words".
                act(line.trim().split("\\s+", 3));
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            settle();
            print();
        }
    }

    private void act(String[] words) {
        Activity screen = screens.peek();
        switch (words[0]) {
            // Setting the text does not submit it; a lookup needs a following "search" or a click
            // on the screen's button.
            case "type":
                ((EditText) find(words[1], 1)).setText(words.length > 2 ? words[2] : "");
                break;
            case "click":
                // N picks the Nth shown view with that id, counting from 1 in tree order, which
                // reaches views whose id repeats in list rows.
                find(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 1).performClick();
                break;
            // Sends the keyboard's search action to the field's editor-action listener, as the
            // soft keyboard's search key would.
            case "search":
                ((EditText) find(words[1], 1)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;
            case "pick":
                Spinner spinner = (Spinner) find(words[1], 1);
                for (int i = 0; i < spinner.getCount(); i++) {
                    // Item text is matched ignoring case. If several items match, the last one is
                    // selected, because the loop does not stop. With no match, the selection stays
                    // unchanged.
                    if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(words[2])) {
                        spinner.setSelection(i);
                    }
                }
                break;
            case "tab":
                ((ViewPager) screen.findViewById(R.id.dashboard_pager)).setCurrentItem(Integer.parseInt(words[1]) - 1);
                break;
            case "menu":
                // A fresh RoboMenu is filled by the screen's own onCreateOptionsMenu each time, so
                // the titles matched are exactly the ones the screen inflates.
                RoboMenu menu = new RoboMenu(screen);
                screen.onCreateOptionsMenu(menu);
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    // The title is everything after "menu", so multi-word titles work.
                    if (item.getTitle().toString().equalsIgnoreCase(line(words))) {
                        screen.onOptionsItemSelected(item);
                    }
                }
                break;
            case "up":
                // Delivers the home item, as tapping the action bar's up arrow would.
                shadowOf(screen).clickMenuItem(android.R.id.home);
                break;
            case "press":
                // Acts on the latest dialog even if it has closed. A button the dialog lacks comes
                // back null and is skipped.
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                    Button button = dialog.getButton(which);
                    if (button != null && button.getText().toString().equalsIgnoreCase(line(words))) {
                        button.performClick();
                    }
                }
                break;
            case "grant":
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case "back":
                // A screen that finishes here is popped by settle.
                screen.onBackPressed();
                break;
            default:
                System.out.println("Actions: type ID TEXT | click ID [N] | search ID (keyboard search) | pick SPINNER_ID ITEM"
                        + " | tab 1|2 | menu TITLE | up | press BUTTON_TEXT (in a dialog) | grant (storage) | back | quit");
        }
    }

    private static String line(String[] words) {
        // Rejoins the words after the first with single spaces. Because act split on runs of
        // whitespace, extra spaces inside a title are lost.
        return String.join(" ", java.util.Arrays.asList(words).subList(1, words.length));
    }

    private void open(Intent intent) throws ClassNotFoundException {
        // Only intents with an explicit component can be opened, since the class name is read from
        // it.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible, so it is laid out
        // before print reads it.
        screens.push(Robolectric.buildActivity(screen, intent).setup().get());
    }

    /** Lets the app run until no lookup is under way, then follows the screens it opened or closed. */
    private void settle() throws Exception {
        // At most 3000 rounds of 10 ms of clock time plus a 10 ms real sleep, so about 30 s of
        // each before it stops waiting.
        for (int waited = 0; waited < 3000; waited++) {
            // Advancing the clock lets the screen lay itself out, as a device does between frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The loop waits only while a ProgressDialog is showing. The real sleep gives work on
            // other threads time to finish, which idling the main looper alone does not.
            if (!(dialog instanceof ProgressDialog && dialog.isShowing())) {
                break;
            }
            Thread.sleep(10);
        }
        // Pops every finished screen first, so a screen that closed itself while opening another
        // is gone before the new one is pushed.
        while (!screens.isEmpty() && screens.peek().isFinishing()) {
            screens.pop();
        }
        // Only the new top screen is asked, and only one started intent is taken each time settle
        // runs.
        Intent started = screens.isEmpty() ? null : shadowOf(screens.peek()).getNextStartedActivity();
        // In-app components become screens. Anything else, such as a chooser or a dial intent, is
        // only described.
        if (started != null && started.getComponent() != null && started.getComponent().getPackageName().equals("com.alvolix")) {
            open(started);
        } else if (started != null) {
            System.out.println("Started outside the app: " + describe(started));
        }
    }

    private static String describe(Intent intent) {
        // A chooser carries its target in EXTRA_INTENT, and describe recurses into it so the
        // wrapped action shows.
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = intent.getAction() + " " + (intent.getData() == null ? "" : intent.getData())
                + (intent.getType() == null ? "" : " type " + intent.getType())
                + (intent.getExtras() == null ? "" : " extras " + new ArrayList<>(intent.getExtras().keySet()));
        if (intent.hasExtra(Intent.EXTRA_STREAM)) {
            text += "\n  stream " + intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        if (intent.hasExtra(Intent.EXTRA_TEXT)) {
            text += "\n  text " + intent.getStringExtra(Intent.EXTRA_TEXT);
        }
        return inner == null ? text : text + "\n  chooser around: " + describe(inner);
    }

    /** The root of what the screen shows: on the dashboard, the tab shown now. */
    private View root() {
        Activity screen = screens.peek();
        if (screen instanceof DashboardActivity) {
            ViewPager pager = screen.findViewById(R.id.dashboard_pager);
            // getFragments is indexed by pager position, so this relies on both pages having been
            // added to the fragment manager in position order.
            return ((FragmentActivity) screen).getSupportFragmentManager().getFragments().get(pager.getCurrentItem()).getView();
        }
        // android.R.id.content is the frame that holds the screen's own layout; the title is
        // printed separately.
        return screen.findViewById(android.R.id.content);
    }

    private View find(String idName, int n) {
        // For an unknown name or too large an N, views.get throws, and run prints the error.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.alvolix");
        List<View> views = new ArrayList<>();
        collect(root(), id, views);
        return views.get(n - 1);
    }

    private static void collect(View view, int id, List<View> found) {
        // A hidden view never matches, and neither do its children, because isShown also checks
        // ancestors.
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private void print() {
        if (screens.isEmpty()) {
            System.out.println("== The app has closed.");
            return;
        }
        Activity screen = screens.peek();
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
        if (screen instanceof DashboardActivity) {
            ViewPager pager = screen.findViewById(R.id.dashboard_pager);
            // The current tab is printed in brackets, so the line reads like "[Vehicle Number]
            // State & District".
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                System.out.print((i == pager.getCurrentItem() ? "[" : " ") + pager.getAdapter().getPageTitle(i)
                        + (i == pager.getCurrentItem() ? "]" : " ") + "  ");
            }
            System.out.println();
        }
        show(root(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only AlertDialogs are listed, so a progress dialog is never printed as content.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            System.out.println("-- Dialog:");
            show(dialog.getWindow().getDecorView(), "   ");
        }
        if (ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast() != lastToast) {
            lastToast = ShadowToast.getTextOfLatestToast();
            System.out.println("-- Toast: " + lastToast);
        }
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item prints whenever its text differs from the last clip printed.
        if (clipboard.hasPrimaryClip() && !clipboard.getPrimaryClip().getItemAt(0).getText().toString().equals(lastClip)) {
            lastClip = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
            System.out.println("-- Clipboard:\n" + lastClip);
        }
    }

    private static void show(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        // Views without an id (NO_ID is -1) and ids whose top byte is not 0x7f print without a
        // name.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
        // A spinner prints its selection and all its items on one line, and its child views are
        // not walked.
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < spinner.getCount(); i++) {
                items.add(spinner.getItemAtPosition(i));
            }
            System.out.println(indent + id + "<" + spinner.getSelectedItem() + "> of " + items);
            return;
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            // An empty field shows its hint in parentheses, followed by any error set on it.
            System.out.println(indent + id + "[" + edit.getText() + "]" + (edit.length() == 0 ? " (" + edit.getHint() + ")" : "")
                    + (edit.getError() == null ? "" : " error: " + edit.getError()));
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            // Buttons are wrapped in parentheses to tell them apart from plain text. Empty
            // TextViews fall through to the later branches.
            System.out.println(indent + id + (view instanceof Button ? "(" + ((TextView) view).getText() + ")" : ((TextView) view).getText()));
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            System.out.println(indent + id + "(image: " + view.getContentDescription() + ")");
        } else if (!id.isEmpty() && view instanceof TextView) {
            System.out.println(indent + id);
        }
        // Children print at the same indent, so the tree is flattened; the only extra indent is
        // the one print passes in for dialogs.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
