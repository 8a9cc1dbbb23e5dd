/*
 * Base class for the screen tests. Before each test, a fresh ApiServer loaded from stubs/seed.json
 * listens on a free port, and ApiClient's base URL property is pointed at it; after each test the
 * server stops. The helpers start activities, type, click and press dialog buttons. Each action
 * that may trigger a request ends with awaitCalls, which runs the main looper until no progress
 * dialog shows, so assertions see the answered state.
 */
package com.dranetix.kbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dranetix.kbc.controller.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer;
import apiserver.ServerAccess;

/** Each test gets its own API server stand-in on a free port, with ApiClient pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    protected ApiServer server;
    protected SharedPreferences prefs;

    @Before
    public void startServer() throws IOException {
        server = new ApiServer("stubs/seed.json");
        // Port 0 asks for any free port, and start returns the port actually bound, which goes
        // into the URL.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://localhost:" + server.start(0) + "/");
        // Opened under the file name the activities use, so tests read and seed the same prefs the
        // screens see.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefrence_kbc", Context.MODE_PRIVATE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected Map<String, Object> call(String endpoint, String... keysAndValues) {
        return ServerAccess.call(server, endpoint, keysAndValues);
    }

    /** Signs a user up on the server, and returns the id the server gave. */
    protected String signUp(String name, String mobile, String email, String password) {
        // Registration must report status 1. A login then returns the user object, whose id is
        // read through ServerAccess.
        assertEquals("1", call("register", "username", name, "mobile", mobile, "email", email, "password", password).get("status"));
        Object userdata = call("login", "mobile", mobile, "password", password).get("userdata");
        return ServerAccess.idOf(userdata);
    }

    /** Stores a logged-in user in prefs as LoginActivity does. */
    protected void loggedIn(String id, int isregistered) {
        prefs.edit().putString("id", id).putBoolean("islogin", true).putInt("isregistered", isregistered).commit();
    }

    /** Lets the main thread run until every API call has answered (its progress dialog is gone). */
    protected static void awaitCalls() {
        // Gives up after ten seconds, so a request that doesn't answer fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the queued main-thread tasks, including callbacks from requests that have
            // answered on other threads.
            shadowOf(Looper.getMainLooper()).idle();
            boolean pending = false;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Any ProgressDialog still showing means a request is still pending.
                pending |= dialog instanceof ProgressDialog && dialog.isShowing();
            }
            if (!pending) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("an API call did not answer");
            }
            try {
                // A short pause lets the network threads progress before the looper runs again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume, and makes it visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Waits for any requests the activity makes while being created, such as the dashboard's
        // load.
        awaitCalls();
        return activity;
    }

    /** Starts, as Android would, the activity that the given one asked for last. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the intent off the shadow's queue, so each started activity can be followed only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        // Comparing class names catches a wrong target before the activity is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        awaitCalls();
    }

    /**
     * Returns the error shown on the field, or null if there is none.
     */
    protected static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Searches from the newest dialog backwards and returns the latest AlertDialog still showing,
     * skipping dismissed ones.
     */
    protected static AlertDialog latestAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        throw new AssertionError("no dialog shows");
    }

    /** Taps a dialog's button; the dialog hands the tap on through the main looper. */
    protected static void press(android.app.AlertDialog dialog, int which) {
        // This overload takes framework AlertDialog subclasses such as DatePickerDialog; the one
        // below takes the support-library AlertDialog.
        dialog.getButton(which).performClick();
        awaitCalls();
    }

    protected static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        awaitCalls();
    }

    protected static String message(Dialog dialog) {
        // Reads the standard message view that an AlertDialog fills.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
