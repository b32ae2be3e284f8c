/*
 * Starts a CroudiaStubServer before each test and writes its base() URL into the default
 * preferences under the three endpoint keys, then drives MainActivity through Robolectric. signIn
 * builds the activity with an authorize callback intent that carries a code from the server, and
 * waits until the timeline fragment has a view. The helpers then find the fragment in
 * R.id.timeline, click rows and menu entries, and read the snackbar. Every action ends in waitFor,
 * which idles the main looper in 300 ms steps until a condition holds or ten seconds pass. After
 * each test the activity is torn down, CrostreamIntentService is stopped and the server is shut
 * down.
 */
package com.velveto.kloudia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stub.CroudiaStubServer;

/**
 * Starts the stand-in server, points the app at it and drives MainActivity as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Created fresh for each test by startServer, so tests add statuses, accounts and mails to it
     * before signing in.
     */
    protected CroudiaStubServer server;
    protected SharedPreferences prefs;
    /**
     * Set by signIn or by a test that builds its own activity; stopServer tears it down only when
     * it is non-null.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // The endpoint keys below are built from base(), so they follow whatever address this
        // server reports for the port it was given.
        server = new CroudiaStubServer(0);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the endpoints are stored before signIn creates the
        // activity that reads them.
        prefs.edit().putString("apiEndpoint", server.base())
                .putString("sasayakiEndpoint", server.base() + "/marker")
                .putString("shortenerEndpoint", server.base() + "/shortener").commit();
    }

    @After
    public void stopServer() {
        // Fragments leave the app's bus when their activity stops.
        if (controller != null) controller.pause().stop().destroy();
        // Runs even when no activity was built, because it takes the application context.
        CrostreamIntentService.stop(RuntimeEnvironment.getApplication());
        server.stop();
    }

    /** Signs in through the authorize callback and waits for the public timeline. */
    protected MainActivity signIn(String account) {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("kloudia://callback?code=" + server.codeFor(account))));
        activity = controller.setup().get();
        // Checking getView as well as the type ensures the fragment's views exist, so list() and
        // other lookups do not hit null.
        waitFor(() -> current() instanceof TimelineFragment && current().getView() != null);
        return activity;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected void waitFor(BooleanSupplier condition) {
        // A wall-clock deadline, because the server answers on other threads that looper idling
        // alone does not advance.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            // Runs main-thread tasks due within the next 300 ms of looper time, such as delayed
            // posts and callbacks from background work.
            looper.idleFor(Duration.ofMillis(300));
            if (condition.getAsBoolean()) return;
            try {
                // The short real sleep lets server and worker threads make progress before the
                // next idle pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the deadline, so a condition that turned true on the last pass
        // still passes; otherwise the test fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for a profile to show its relation: the follow button's label then differs from the layout's. */
    protected void waitForProfile() {
        // contentEquals is used because getText returns a CharSequence, which may be spanned
        // rather than a String.
        waitFor(() -> current() instanceof UserFragment && !"フォロー".contentEquals(
                ((TextView) current().getView().findViewById(R.id.button)).getText()));
    }

    /** Opens a profile before the list's pending answer is handled, then goes Back once the profile shows. */
    protected void visitProfileBeforeTheAnswer(String screenName) {
        activity.openUser(screenName);
        // Runs the transaction now, so the profile replaces the list before the looper delivers
        // the list's queued answer.
        activity.getSupportFragmentManager().executePendingTransactions();
        waitForProfile();
        // The list fragment comes back at once, so the test can then check how it handled the
        // answer that arrived meanwhile.
        activity.getSupportFragmentManager().popBackStackImmediate();
    }

    protected Fragment current() {
        // The container the screens in these tests are placed in; this returns whichever is
        // showing, or null when none is.
        return activity.getSupportFragmentManager().findFragmentById(R.id.timeline);
    }

    protected ListView list() {
        return (ListView) current().getView().findViewById(R.id.listView);
    }

    protected void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        // waitFor(() -> true) returns after one idle pass, which lets the work posted by the click
        // run.
        waitFor(() -> true);
    }

    /** The text of the snackbar on screen, or null. */
    protected String snackbar() {
        // Searched in the whole window, because the snackbar is not inside the fragment's view.
        View v = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    protected void waitForSnackbar(String text) {
        waitFor(() -> text.equals(snackbar()));
    }

    /** What the swipe of SwipeRefreshLayout calls. */
    protected void pullToRefresh() throws Exception {
        View refresh = current().getView().findViewById(R.id.refresh);
        // Reads SwipeRefreshLayout's private listener by reflection and calls it directly instead
        // of a touch gesture; this throws NoSuchFieldException if the field is named differently.
        java.lang.reflect.Field f = refresh.getClass().getDeclaredField("mListener");
        f.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
    }

    protected void clickRow(int position) {
        // Passes a null view; the list's click listener gets the position and the adapter's id for
        // it.
        list().performItemClick(null, position, list().getItemIdAtPosition(position));
        waitFor(() -> true);
    }

    protected void longClickRow(int position) {
        // Calls the long-click listener directly instead of pressing, so it must be set or this
        // throws NullPointerException.
        list().getOnItemLongClickListener().onItemLongClick(list(), null, position, list().getItemIdAtPosition(position));
        waitFor(() -> true);
    }

    protected ListView slideMenu() {
        return (ListView) current().getView().findViewById(R.id.menuListView);
    }

    protected java.util.List<String> menuTexts() {
        java.util.List<String> texts = new java.util.ArrayList<>();
        // Each slide-up menu entry is a MenuInfo whose text field holds the label shown to the
        // user.
        for (int i = 0; i < slideMenu().getCount(); i++) texts.add(((MenuInfo) slideMenu().getItemAtPosition(i)).text);
        return texts;
    }

    /** Taps the entry of the open slide-up menu that has this text. */
    protected void choose(String text) {
        int position = menuTexts().indexOf(text);
        // Fails with the available entries listed when the text is absent, instead of clicking
        // position -1.
        assertTrue(text + " in " + menuTexts(), position >= 0);
        // The position is passed as the id too.
        slideMenu().performItemClick(null, position, position);
        waitFor(() -> true);
    }

    protected void confirmDialog() {
        // The newest AlertDialog shown anywhere, so this must be called right after the dialog in
        // question opens.
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    protected String rowText(int position, int id) {
        // Builds a fresh row from the adapter instead of reading an on-screen child, so rows that
        // are off-screen or not yet laid out can still be read.
        View row = list().getAdapter().getView(position, null, list());
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
