/*
 * Base for the app's Robolectric tests. Before each test it starts ApiServer, routes HTTPS through
 * its proxy port, grants runtime permissions and clears static caches. After each test it drains
 * the main looper, cancels and stops the Volley queue, then stops the server. The helpers let
 * tests log in, seed server tables, poll for asynchronous results and read views and dialogs.
 */
package com.evroro.aiwadopgms;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import stub.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in for each test, points the app's HTTP at it, and waits for requests.
 */
public abstract class AppHost {

    /**
     * Granted up front so no permission prompt stands between a screen and its requests.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE};

    /**
     * Set anew by startServer for every test; subclasses seed and read its tables.
     */
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        // With these proxy properties the app's HTTPS requests are sent to ApiServer's local port.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.httpsProxyPort()));
        // Installs the SSL context from ApiServer as the default for HttpsURLConnection so the
        // handshake with the local server succeeds.
        HttpsURLConnection.setDefaultSSLSocketFactory(ApiServer.trustingContext().getSocketFactory());
        // Automatic time is switched on in the simulated global settings before any screen reads
        // it.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Static fields of SettingsMy and GlobaDataHolder outlive a test in the same JVM. Nulling
        // them by reflection starts each test with no cached preferences, user, visit data or
        // holder. A renamed field fails here with NoSuchFieldException.
        for (String name : new String[]{"sharedPref", "activeUser", "saveData", "sfToken"}) {
            Field field = SettingsMy.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field holder = GlobaDataHolder.class.getDeclaredField("globaDataHolder");
        holder.setAccessible(true);
        holder.set(null, null);
    }

    @After
    public void stopServer() {
        // runs what the views posted, such as ButterKnife's re-enabling of clicks
        shadowOf(Looper.getMainLooper()).idle();
        // a request still on its way delivers nothing into the next test
        MyApplication.getInstance().getRequestQueue().cancelAll(request -> true);
        // Stopping the queue after cancelling leaves its threads idle before the server goes away.
        MyApplication.getInstance().getRequestQueue().stop();
        server.stop();
    }

    /** Logs in through the login screen and opens the MainActivity it starts. */
    protected MainActivity loginToMain() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // typing.
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        type(login, R.id.login_email_phone_wrapper, "pg01");
        type(login, R.id.login_email_password_wrapper, "123456");
        // Time must pass before the tap or the single-click guard drops it.
        passTime();
        login.findViewById(R.id.login_email_confirm).performClick();
        // The login finishes on Volley's threads. Its visible result is the Intent the login
        // screen starts, which then builds MainActivity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Arguments alternate key and value: record("Order", "Code", "X") adds the row {Code=X}. An
     * odd count throws ArrayIndexOutOfBoundsException.
     */
    protected void record(String table, Object... keyValues) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        server.table(table).add(row);
    }

    /** Runs the main looper until the condition holds, while Volley's threads do their work. */
    protected static void waitFor(BooleanSupplier condition) {
        // The 15-second limit fails the test with "timed out" instead of hanging. Each round idles
        // the main looper so posted callbacks run, then sleeps 10 ms so background threads can
        // progress.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the single-click guard of the buttons pass. */
    protected static void passTime() {
        // Advances the paused main looper's clock by one second and runs whatever falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static void type(Activity activity, int wrapperId, String text) {
        ((TextInputLayout) activity.findViewById(wrapperId)).getEditText().setText(text);
    }

    protected static DialogFragment dialog(AppCompatActivity activity, Class<?> type) {
        // Dialogs are looked up by a tag equal to their class's simple name. A fragment that is
        // not added yet, or no longer added, gives null.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
        return fragment != null && fragment.isAdded() ? (DialogFragment) fragment : null;
    }

    protected static String text(DialogFragment dialog, int id) {
        // The dialog must be showing; getDialog() is null before that.
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }
}
