package com.melreno.itsmybaby;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.HomeActivity;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Models.User;
import com.melreno.itsmybaby.Utilities.SharedPrefsHelper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

import backendstub.BackendServer;
import backendstub.Store;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests and the start: the backend stand-in on the port the build reserved (the app's main URL
 * setting, imba.main_url, points at it), members made on it, the launch as Android does it, and waiting for
 * answers by idling the main looper.
 */
public final class TestHelper {

    public static final String PASSWORD = "gizli123";
    private static BackendServer backend;
    private static ActivityController<? extends Activity> started;

    public static synchronized BackendServer backend() throws IOException {
        if (backend == null)
            backend = BackendServer.start(URI.create(System.getProperty("imba.main_url")).getPort());
        return backend;
    }

    /** Posts one call to the stand-in as the app does and returns the reply. */
    public static String post(String controller, String action, String token, JSONObject body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(backend().mainUrl() + controller + "/" + action).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null)
            c.setRequestProperty("Authorization", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
                bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    /** Signs a new member up on the stand-in and returns the reply; pregnant since 10 weeks, or with a 3-month-old baby. */
    public static String register(String email, boolean pregnant, int gender) throws Exception {
        long day = 24L * 3600 * 1000;
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
        JSONObject body = new JSONObject().put("email", email).put("password", PASSWORD).put("name", "Ayşe")
                .put("surname", "Yılmaz").put("isPregnant", pregnant).put("gender", gender)
                .put("lastPeriodDate", f.format(new java.util.Date(System.currentTimeMillis() - 70 * day)))
                .put("babyBirthday", f.format(new java.util.Date(System.currentTimeMillis() - 95 * day)));
        return post("member", "register", null, body);
    }

    /** Makes a member on the stand-in and stores it as the app's signed-in user, as the login screen does. */
    public static JSONObject signIn(String email, boolean pregnant, int gender) throws Exception {
        String reply = register(email, pregnant, gender);
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsHelper prefs = new SharedPrefsHelper(app);
        prefs.writeSharedPrefs("email", "email", email, null, null);
        prefs.writeSharedPrefs("password", "password", PASSWORD, null, null);
        prefs.writeSharedPrefs("user", "user", reply, null, null);
        User.getUpdatedInstance(app);
        return new JSONObject(reply).getJSONObject("items");
    }

    /** Starts the manifest's launcher activity as Android does and follows the activities it opens. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity the intent names; while it finishes at once, starts the one it opened instead. */
    public static Activity follow(Intent intent) throws Exception {
        started = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        while (started.get().isFinishing()) {
            Intent next = shadowOf(started.get()).getNextStartedActivity();
            if (next == null)
                return started.get();
            started = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        }
        return started.get();
    }

    /** Recreates the last started activity as Android does on a rotation (its fragments come back through their empty constructors) and lets it settle. */
    public static Activity recreate() throws InterruptedException {
        started.recreate();
        idle(300);
        return started.get();
    }

    /** Idles the main looper until the condition holds; fails after 30 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Idles the main looper for the given time, so running calls can answer. */
    public static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in's records. */
    public static Store store() throws IOException {
        return backend().store;
    }

    /** Takes a started Home, switches it to the tab ("Bugün", "Bebek", "Ben", "Sosyal") and lets it settle. */
    public static HomeActivity toTab(Activity started, String tab) throws InterruptedException {
        HomeActivity home = (HomeActivity) started;
        ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab);
        idle(100);
        return home;
    }

    /** The screen a tab of Home shows now: its BaseContainerFragment's child. */
    public static Fragment screen(FragmentActivity home, String tab) {
        BaseContainerFragment container = (BaseContainerFragment) home.getSupportFragmentManager().findFragmentByTag(tab);
        return container.getChildFragmentManager().findFragmentById(R.id.container_framelayout);
    }

    /** The text of a TextView under the root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The action bar's title. */
    public static String title(Activity activity) {
        return text(activity.getWindow().getDecorView(), R.id.textview_actionbar_title);
    }

    /** The texts of the visible TextViews in a view and its children, each followed by a space, trimmed. */
    public static String texts(View view) {
        StringBuilder text = new StringBuilder();
        texts(view, text);
        return text.toString().trim();
    }

    private static void texts(View view, StringBuilder text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
            text.append(((TextView) view).getText()).append(' ');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), text);
    }

    /** The latest alert's message, or null without one. */
    public static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Presses a button of the latest dialog and lets the answers it asks for arrive. */
    public static void press(int button) throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(300);
    }

    /** Moves the main looper's clock on (Picasso hands its results over after a delay). */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Whether the image view shows a picture Picasso loaded (not a placeholder). */
    public static boolean loaded(ImageView image) {
        return image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    /** Today, some days back, at the hour and minute. */
    public static long at(int daysAgo, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
