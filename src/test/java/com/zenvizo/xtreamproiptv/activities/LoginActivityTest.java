/*
 * Drives LoginActivity under Robolectric against a local player-api server started fresh for each
 * test. The tests cover launch state, input checks, the double-tap guard, single- and multi-user
 * logins and multiple url candidates. Logins run on ProfileSaver's real thread, so tests poll with
 * waitFor, which keeps running the main looper until the callback's effect shows. Each test fills
 * all three fields and clicks through tap, then reads the outcome from toasts, the next started
 * intent, shared preferences, the profile database and the server's request counter.
 */
package com.zenvizo.xtreamproiptv.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.core.ViewIds;
import app.common.core.data.PreferenceHelper;
import app.common.core.data.ProfileDatabase;

import com.gruponexus.ip.R;
import com.sun.net.httpserver.HttpServer;
import com.zenvizo.xtreamproiptv.utils.AppSettings;
import com.zenvizo.xtreamproiptv.utils.GeneralUtils;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import protect.strings.runtime.core.codec.impl.StringDecoder;
import xtream.XtreamServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    // The protected texts, got as LoginActivity gets them.
    private static final String SEPARATOR = StringDecoder.decode("ScKit-a43bbab364ea5200864f42cccf7037fc", "ScKit-dcef41f6c22729e7");
    /**
     * Appended to a url, this makes the screen refuse the url with a toast.
     */
    private static final String FORBIDDEN = StringDecoder.decode("ScKit-9ee6554ba8fdbd0ea6dd6dcd3ca0d7d8", "ScKit-e17d5ad4eb08b6eb");
    /**
     * This is the address the fixed-server test expects the screen to request.
     */
    private static final String BUILT_IN = StringDecoder.decode("ScKit-2f8369c748c4839fa90f8adb4a813b481446c185f3ee252d82537dc3cce39ebe", "ScKit-dcef41f6c22729e7");
    /**
     * Counts the tests run so far, so setUp moves the clock by 1, 2, 3 … minutes. Each test then
     * starts almost a minute past any tap the previous test accepted, far outside the one-second
     * guard window.
     */
    private static long clock;

    private HttpServer server;
    private String serverUrl;
    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // The shadow clock starts anew in each test while the double-tap guard keeps its last time.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(++clock));
        // The server has one account, alice:secret, on a free loopback port; every other pair gets
        // auth 0.
        server = XtreamServer.start(0, "alice:secret");
        // There is no trailing slash here, so the screen must add one before player_api.php for
        // logins to reach the server.
        serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // AppSettings is a process-wide singleton that outlives the test, so the flag is cleared
        // for the next one.
        AppSettings.INSTANCE.setFixedServer(false);
    }

    private LoginActivity launch() {
        // setup() takes the activity through create, start and resume; the controller is kept for
        // later pause, resume and configuration changes.
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        return activity = controller.get();
    }

    private void tap(int id, String username, String password, String url) {
        ((EditText) activity.findViewById(ViewIds.et_username)).setText(username);
        ((EditText) activity.findViewById(ViewIds.et_password)).setText(password);
        ((EditText) activity.findViewById(ViewIds.et_url)).setText(url);
        // performClick fires the listener even on a hidden view, which is how the multi-user tests
        // reach btn_negative.
        activity.findViewById(id).performClick();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 1000 rounds of 10 ms, about 10 s. Each round runs what the login thread
        // posted to the main looper, so the callback fires here, and the final assert fails the
        // test on timeout.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private Intent nextActivity() {
        // Removes the intent it returns, so each started activity can be read only once.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensFromTheLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        launch();
        assertEquals("Login", ((TextView) activity.findViewById(ViewIds.btn_positive)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(ViewIds.btn_negative).getVisibility());
        assertTrue(activity.findViewById(ViewIds.et_username).hasFocus());
        int primary = context.getColor(R.color.colorPrimary);
        assertEquals(primary, activity.getWindow().getStatusBarColor());
        assertEquals(primary, activity.getWindow().getNavigationBarColor());
    }

    @Test
    public void eyeTogglesPassword() {
        ImageView eye = launch().findViewById(ViewIds.ic_eyes);
        EditText password = activity.findViewById(ViewIds.et_password);
        // The first tap shows the password with ic_eye; the second masks it again with
        // ic_eye_hide.
        eye.performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(R.drawable.ic_eye, shadowOf(eye.getDrawable()).getCreatedFromResId());
        eye.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.ic_eye_hide, shadowOf(eye.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void inputChecksStopTheLogin() {
        launch();
        // A lone space counts as empty, so the username field gets the Required error and the
        // focus.
        tap(ViewIds.btn_positive, " ", "secret", serverUrl);
        EditText username = activity.findViewById(ViewIds.et_username);
        assertEquals("Required", username.getError().toString());
        assertTrue(username.hasFocus());
        // No clock step separates these taps, so the test relies on each input check answering
        // before the double-tap guard accepts a tap.
        tap(ViewIds.btn_positive, "alice", "secret", "");
        assertEquals("Required", ((EditText) activity.findViewById(ViewIds.et_url)).getError().toString());
        tap(ViewIds.btn_positive, "alice", "secret", serverUrl + FORBIDDEN);
        assertEquals(StringDecoder.decode("ScKit-b760ea82ac064268bf13b930d424a2ff1f4601e54227ab57c1936ada08277090", "ScKit-e17d5ad4eb08b6eb"),
                ShadowToast.getTextOfLatestToast());
        // With no active network the login stops before the dialog. getLatestDialog staying null
        // shows that none of this test's taps opened one.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(ViewIds.btn_positive, "alice", "secret", serverUrl);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void termsOpenTheTermsScreen() {
        launch().findViewById(ViewIds.tvTerms).performClick();
        assertEquals(TermsConditionActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void fixedServerHidesTheUrlAndTriesTheBuiltInAddress() throws Exception {
        // The flag is set before launch so that creating the screen already sees it.
        AppSettings.INSTANCE.setFixedServer(true);
        launch();
        for (int id : new int[]{ViewIds.ll_checkbox, ViewIds.et_name, ViewIds.et_url, ViewIds.text_url, ViewIds.textinputlayout_url}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        // The failure toast names the requested address, which shows the built-in one was asked
        // even though the url field stayed empty.
        tap(ViewIds.btn_positive, "alice", "secret", "");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(BUILT_IN + "player_api.php"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void configurationChangeKeepsTheOrientation() {
        launch();
        // The configuration is switched to landscape and handed to the running activity, which
        // must then ask for landscape.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void pausePausesAdsUnlessTheAdsModeMatches() {
        launch();
        controller.pause();
        // The first pause logs once under the AdUtils tag.
        assertEquals(1, ShadowLog.getLogsForTag("AdUtils").size());
        // commit writes at once, so this ads mode is stored before the next resume; the second
        // pause then adds no log and the count stays 1.
        RuntimeEnvironment.getApplication().getSharedPreferences(PreferenceHelper.NAME, 0).edit()
                .putString("ads_mode", StringDecoder.decode("ScKit-67f4f81d627ac3a4fe9febb6fe9276a9", "ScKit-e17d5ad4eb08b6eb")).commit();
        controller.resume().pause();
        assertEquals(1, ShadowLog.getLogsForTag("AdUtils").size());
    }

    @Test
    public void loginButtonShowsFocus() {
        View button = launch().findViewById(ViewIds.btn_positive);
        // The listener is called directly instead of moving focus, and the tint's default colour
        // tells the two states apart.
        button.getOnFocusChangeListener().onFocusChange(button, true);
        int focused = button.getBackgroundTintList().getDefaultColor();
        button.getOnFocusChangeListener().onFocusChange(button, false);
        int normal = button.getBackgroundTintList().getDefaultColor();
        assertEquals(activity.getColor(R.color.buttonFocused), focused);
        assertNotEquals(focused, normal);
    }

    @Test
    public void singleUserLoginOpensImport() throws Exception {
        launch();
        tap(ViewIds.btn_positive, "alice", "secret", serverUrl);
        // Finishing is the sign that the success callback ran.
        waitFor(activity::isFinishing);
        Intent next = nextActivity();
        assertEquals(ImportActivity.class.getName(), next.getComponent().getClassName());
        // NEW_TASK with CLEAR_TASK leaves Import as the only screen in its task, so back doesn't
        // return to login.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        android.content.SharedPreferences prefs = activity.getSharedPreferences(PreferenceHelper.NAME, 0);
        assertTrue(prefs.getBoolean("logged_in", false));
        assertEquals("alice", prefs.getString("username", null));
    }

    @Test
    public void candidatesAreTriedInOrderUntilTheLast() throws Exception {
        int closedPort;
        // Binding port 0 and closing at once gives a port that was free a moment ago, so
        // connecting to it is expected to be refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        launch();
        // The counter is static across tests, so requests are measured from this baseline.
        int before = XtreamServer.requests.get();
        // Both candidates get the wrong password, so both are asked, making two requests, before
        // the error toast.
        tap(ViewIds.btn_positive, "alice", "wrong", serverUrl + SEPARATOR + serverUrl);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(2, XtreamServer.requests.get() - before);
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        // Steps past the one-second guard so that the next tap is accepted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // The closed-port candidate fails by exception, and the next one, with the right password,
        // succeeds.
        tap(ViewIds.btn_positive, "alice", "secret", "http://127.0.0.1:" + closedPort + SEPARATOR + serverUrl);
        waitFor(activity::isFinishing);
        assertEquals(ImportActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void multiUserSaveAddsTheProfileOnce() throws Exception {
        launch();
        // The multi-user path saves the profile to the database and opens MultiUserActivity
        // instead of Import.
        tap(ViewIds.btn_negative, "alice", "secret", serverUrl);
        waitFor(activity::isFinishing);
        assertEquals(MultiUserActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(new ProfileDatabase(activity).getReadableDatabase(), "profiles"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        int before = XtreamServer.requests.get();
        // A fresh activity runs over the same database, which still holds the row from the first
        // round.
        launch();
        tap(ViewIds.btn_negative, "alice", "secret", serverUrl);
        // The duplicate is caught before any request, so the server counter stays at its baseline.
        assertEquals("This profile already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(before, XtreamServer.requests.get());
        // The latest dialog, from the first round unless this round showed another, must be
        // closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void formatUrlAddsSchemeAndSlash() {
        assertEquals("http://host:8080/", GeneralUtils.formatUrl(" host:8080 "));
        assertEquals("https://host/", GeneralUtils.formatUrl("https://host/"));
    }

    @Test
    public void secondTapWithinASecondStartsNothing() {
        assertTrue(GeneralUtils.canLogin());
        assertFalse(GeneralUtils.canLogin());
        // Exactly one second later, the difference of 1000 is not below 1000, so the guard
        // accepts.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(GeneralUtils.canLogin());
    }
}
