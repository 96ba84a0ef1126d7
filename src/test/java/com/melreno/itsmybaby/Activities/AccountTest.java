/*
 * Drives the account screens end to end under Robolectric: logging in, both sign-up forms,
 * password reminder, Facebook sign-in, token renewal, logout and device registration. Each test
 * seeds the backend's Store through TestHelper, fills and taps real views, then follows the
 * started intents from one activity to the next. Checks look at both sides: alerts and finishing
 * screens in the app, and the members, tokens and mails kept by the Store. Asynchronous work is
 * awaited with TestHelper.waitFor, and TestHelper.idle is used where the point is that nothing
 * more happens.
 */
package com.melreno.itsmybaby.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.melreno.itsmybaby.Fragments.Baby.BabyBaby.BabyBabyFragment;
import com.melreno.itsmybaby.Fragments.Baby.BabyPregnant.BabyPregnantFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayBaby.TodayBabyFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayPregnant.TodayPregnantFragment;
import com.melreno.itsmybaby.ImbaApplication;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.Models.User;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.TestHelper;
import com.melreno.itsmybaby.Utilities.Helper;
import com.melreno.itsmybaby.Utilities.SharedPrefsHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs from the login screen the launcher opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The L makes the product long, so sums such as 8 * 7 * DAY (4,838,400,000 ms) don't overflow
     * int.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Compares calendar days only, so the time of day at which a date was picked or stored cannot
     * break an assertion.
     */
    private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The cast holds only while no user is stored, because the launcher then opens the login
     * screen.
     */
    private static LoginActivity login() throws Exception {
        TestHelper.backend();
        return (LoginActivity) TestHelper.launch();
    }

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // performClick runs the click listener synchronously, so any checks right after see its
        // immediate effects.
        a.findViewById(id).performClick();
    }

    /** Waits until the activity finishes and starts the one it opened. */
    private static Activity next(Activity a) throws Exception {
        TestHelper.waitFor(a::isFinishing);
        // Only the next intent started by the finishing activity is followed, so screens opened
        // earlier must already have been consumed.
        return TestHelper.follow(shadowOf(a).getNextStartedActivity());
    }

    private static void writePref(String key, String value) {
        // The pref key also serves as the file name, matching the readSharedPrefsString(key, key,
        // default) reads in this class.
        new SharedPrefsHelper(app()).writeSharedPrefs(key, key, value, null, null);
    }

    /** The member the stored user's token names on the stand-in. */
    private static JSONObject signedIn() throws Exception {
        // Returns the Store's own member object, so assertSame proves the stored token belongs to
        // that exact member.
        return TestHelper.store().memberByToken(new User(app()).getToken());
    }

    /** Fills a sign-up form; the date as the picker writes it. */
    private static void fillSignup(Activity a, String email, String password, String again, long date) {
        fill(a, R.id.editText_signupactivity_name, "Zeynep");
        fill(a, R.id.editText_signupactivity_surname, "Kaya");
        fill(a, R.id.editText_signupactivity_mail, email);
        fill(a, R.id.editText_signupactivity_password, password);
        fill(a, R.id.editText_signupactivity_password_again, again);
        // The month name is written in Turkish, the same form LocaleDatePicker shows under the
        // app's locale.
        fill(a, R.id.editText_signupactivity_birthday, new SimpleDateFormat("dd MMMM yyyy", new Locale("tr")).format(new Date(date)));
    }

    private static String day(String wireDate) {
        // Turns the date the server stored into a yyyy-MM-dd string, so it compares with the
        // picked date by day.
        return DAY_FORMAT.format(new Date(Store.ms(wireDate, 0)));
    }

    @Test
    public void logInWithEmailReachesHome() throws Exception {
        TestHelper.register("account.login@ornek.com", true, 1);
        LoginActivity login = login();
        fill(login, R.id.editText_loginactivity_mail, "account.login@ornek.com");
        fill(login, R.id.editText_loginactivity_password, TestHelper.PASSWORD);
        // The first red button submits the login form.
        click(login, R.id.button_loginactivity_red1);
        assertEquals(HomeActivity.class, next(login).getClass());
        assertSame(TestHelper.store().memberByEmail("account.login@ornek.com"), signedIn());
    }

    @Test
    public void logInShowsTheServersRefusalAndTheValidatorsAlertsWithoutSending() throws Exception {
        TestHelper.register("account.wrong@ornek.com", true, 1);
        LoginActivity login = login();
        fill(login, R.id.editText_loginactivity_mail, "account.wrong@ornek.com");
        fill(login, R.id.editText_loginactivity_password, "yanlis123");
        click(login, R.id.button_loginactivity_red1);
        // The refusal comes back from the server asynchronously, so the test waits for that exact
        // alert text.
        TestHelper.waitFor(() -> "E-posta adresiniz veya şifreniz hatalı.".equals(TestHelper.alert()));
        assertFalse(login.isFinishing());

        // each of these would bring the server's refusal if it were sent
        Object[][] cases = {{"", TestHelper.PASSWORD, R.string.alert_nomail},
                {"account.wrong@", TestHelper.PASSWORD, R.string.alert_invalidmail},
                {"account.wrong@ornek.com", "12345", R.string.alert_shortpassword}};
        // Each case is caught by the app's validator. The same dialog is still the latest after
        // 300 ms, which shows that no server answer raised a second alert.
        for (Object[] c : cases) {
            fill(login, R.id.editText_loginactivity_mail, (String) c[0]);
            fill(login, R.id.editText_loginactivity_password, (String) c[1]);
            click(login, R.id.button_loginactivity_red1);
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(login.getString((Integer) c[2]), TestHelper.alert());
            TestHelper.idle(300);
            assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void signUpAsPregnantReadsTheTermsAndReachesHomeClosingLogin() throws Exception {
        LoginActivity login = login();
        // The pregnant form's intent is kept so its result can later be handed back to the login
        // screen.
        click(login, R.id.button_loginactivity_red2_hamile);
        Intent form = shadowOf(login).getNextStartedActivity();
        Activity signup = TestHelper.follow(form);
        // Tapping the agreement before it has a click listener would do nothing, so the test waits
        // for one first.
        TestHelper.waitFor(() -> signup.findViewById(R.id.textView_signupactivity_agreement).hasOnClickListeners());
        click(signup, R.id.textView_signupactivity_agreement);
        assertEquals(TestHelper.store().content.getString("termsOfUse"), TestHelper.alert());

        // A last period date eight weeks back.
        long period = System.currentTimeMillis() - 8 * 7 * DAY;
        fillSignup(signup, "account.pregnant@ornek.com", "sifre123", "sifre123", period);
        click(signup, R.id.button_signupactivity_red1);
        HomeActivity home = (HomeActivity) next(signup);
        JSONObject m = TestHelper.store().memberByEmail("account.pregnant@ornek.com");
        assertSame(m, signedIn());
        assertTrue(m.getBoolean("isPregnant"));
        // A pregnant sign-up with no baby gender chosen is stored with gender 0.
        assertEquals(0, m.getInt("gender"));
        assertEquals(DAY_FORMAT.format(new Date(period)), day(m.getString("lastPeriodDate")));
        // LauncherTest.root returns the root fragment of the tab with that title; the pregnant
        // roots differ from the baby ones.
        assertEquals(TodayPregnantFragment.class, LauncherTest.root(home, "Bugün").getClass());
        assertEquals(BabyPregnantFragment.class, LauncherTest.root(home, "Bebek").getClass());

        // the form's result closes the login screen under Home
        shadowOf(login).receiveResult(form, shadowOf(signup).getResultCode(), shadowOf(signup).getResultIntent());
        // Passing the form's result code and intent back is what makes the login screen finish.
        assertTrue(login.isFinishing());
    }

    @Test
    public void signUpWithBabyReachesHomeWithBabyRoots() throws Exception {
        LoginActivity login = login();
        click(login, R.id.button_loginactivity_red2_bebekvar);
        Activity signup = TestHelper.follow(shadowOf(login).getNextStartedActivity());
        long birth = System.currentTimeMillis() - 40 * DAY;
        fillSignup(signup, "account.baby@ornek.com", "sifre123", "sifre123", birth);
        // Tapping the boy option is what makes the member's gender 2 below.
        click(signup, R.id.textview_signupactivity_boy);
        click(signup, R.id.button_signupactivity_red1);
        HomeActivity home = (HomeActivity) next(signup);
        JSONObject m = TestHelper.store().memberByEmail("account.baby@ornek.com");
        assertSame(m, signedIn());
        assertFalse(m.getBoolean("isPregnant"));
        assertEquals(2, m.getInt("gender"));
        assertEquals(DAY_FORMAT.format(new Date(birth)), day(m.getString("babyBirthday")));
        assertEquals(TodayBabyFragment.class, LauncherTest.root(home, "Bugün").getClass());
        assertEquals(BabyBabyFragment.class, LauncherTest.root(home, "Bebek").getClass());
    }

    @Test
    public void bothSignUpFormsRefuseMismatchedPasswords() throws Exception {
        LoginActivity login = login();
        // Both form buttons are tried with the same mismatch, each through a newly opened form.
        for (int button : new int[]{R.id.button_loginactivity_red2_hamile, R.id.button_loginactivity_red2_bebekvar}) {
            click(login, button);
            Activity signup = TestHelper.follow(shadowOf(login).getNextStartedActivity());
            fillSignup(signup, "account.mismatch@ornek.com", "sifre123", "sifre124", System.currentTimeMillis() - 30 * DAY);
            click(signup, R.id.button_signupactivity_red1);
            assertEquals(signup.getString(R.string.alert_passwordnotmatch), TestHelper.alert());
            TestHelper.idle(300);
            assertFalse(signup.isFinishing());
        }
        // No member exists afterwards, so neither form sent anything to the server.
        assertNull(TestHelper.store().memberByEmail("account.mismatch@ornek.com"));
    }

    @Test
    public void bothSignUpFormsKeepNoPasswordWhenTheServerRefuses() throws Exception {
        TestHelper.register("account.taken@ornek.com", true, 1);
        LoginActivity login = login();
        for (int button : new int[]{R.id.button_loginactivity_red2_hamile, R.id.button_loginactivity_red2_bebekvar}) {
            click(login, button);
            Activity signup = TestHelper.follow(shadowOf(login).getNextStartedActivity());
            fillSignup(signup, "account.taken@ornek.com", "sifre123", "sifre123", System.currentTimeMillis() - 30 * DAY);
            click(signup, R.id.button_signupactivity_red1);
            TestHelper.waitFor(() -> "Bu e-posta adresiyle kayıtlı bir üye zaten var.".equals(TestHelper.alert()));
            // After the refusal the password pref is still the empty default, so nothing was kept
            // for a failed sign-up.
            assertEquals("", new SharedPrefsHelper(app()).readSharedPrefsString("password", "password", ""));
            // Clears the recorded dialogs, so the next round's wait can only match its own alert.
            ShadowAlertDialog.reset();
        }
    }

    @Test
    public void forgottenPasswordIsMailedAndAnUnknownMailRefused() throws Exception {
        TestHelper.register("account.forgot@ornek.com", false, 1);
        LoginActivity login = login();
        // The forgotten-password screen reuses the login screen's mail field and red button ids.
        click(login, R.id.textView_sifrenimiunuttun);
        Activity forgot = TestHelper.follow(shadowOf(login).getNextStartedActivity());
        fill(forgot, R.id.editText_loginactivity_mail, "account.unknown@ornek.com");
        click(forgot, R.id.button_loginactivity_red1);
        TestHelper.waitFor(() -> "Bu e-posta adresiyle kayıtlı üye bulunamadı.".equals(TestHelper.alert()));

        fill(forgot, R.id.editText_loginactivity_mail, "account.forgot@ornek.com");
        click(forgot, R.id.button_loginactivity_red1);
        TestHelper.waitFor(() -> "Şifreniz mail adresinize gönderilmiştir.".equals(TestHelper.alert()));
        // The newest mail in the Store's outbox is the one just sent.
        JSONObject mail = TestHelper.store().outbox.get(TestHelper.store().outbox.size() - 1);
        assertEquals("account.forgot@ornek.com", mail.getString("email"));
        assertTrue(mail.getString("text").contains(TestHelper.PASSWORD));
        // Confirming the success alert closes only the reminder screen; login stays open beneath
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHelper.idle(100);
        assertTrue(forgot.isFinishing());
        assertFalse(login.isFinishing());
    }

    /** Opens the login screen and signs in with Facebook as the given profile. */
    private static LoginActivity facebook(String id, String email) throws Exception {
        // The profile is handed over through system properties; clearFacebook removes them in each
        // test's finally so later tests see none.
        System.setProperty("simplefb.profile.id", id);
        System.setProperty("simplefb.profile.email", email);
        System.setProperty("simplefb.profile.firstName", "Elif");
        System.setProperty("simplefb.profile.lastName", "Demir");
        LoginActivity login = login();
        click(login, R.id.button_loginactivity_blue);
        return login;
    }

    /** Sets the app's main URL; a port where nothing listens makes its calls fail as on a lost connection. */
    private static void mainUrl(String url) throws Exception {
        // MAIN_URL is read from the application instance by reflection, and setAccessible allows
        // writing it even if it is private or final.
        Field f = ImbaApplication.class.getDeclaredField("MAIN_URL");
        f.setAccessible(true);
        f.set(app(), url);
    }

    private static void clearFacebook() {
        for (String key : new String[]{"id", "email", "firstName", "lastName"})
            System.clearProperty("simplefb.profile." + key);
    }

    @Test
    public void facebookSignInWithAKnownIdReachesHome() throws Exception {
        try {
            TestHelper.register("account.fb@ornek.com", true, 1);
            // Linking the Facebook id on the Store's member is what makes it a known id.
            TestHelper.store().memberByEmail("account.fb@ornek.com").put("facebookId", "fb-known");
            LoginActivity login = facebook("fb-known", "account.fb@ornek.com");
            assertEquals(HomeActivity.class, next(login).getClass());
            assertSame(TestHelper.store().memberByEmail("account.fb@ornek.com"), signedIn());
        } finally {
            clearFacebook();
        }
    }

    @Test
    public void facebookSignInWithANewIdOpensTheFilledSignUpWhichLogsIn() throws Exception {
        try {
            LoginActivity login = facebook("fb-new", "account.fbnew@ornek.com");
            TestHelper.waitFor(() -> "Doğum yaptınız mı?".equals(TestHelper.alert()));
            // The positive answer leads to the baby sign-up form, which the next assertion checks.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Activity signup = next(login);
            assertEquals(SignupBabyActivity.class, signup.getClass());
            assertEquals("Elif", ((TextView) signup.findViewById(R.id.editText_signupactivity_name)).getText().toString());
            assertEquals("account.fbnew@ornek.com", ((TextView) signup.findViewById(R.id.editText_signupactivity_mail)).getText().toString());
            // Facebook sign-ups have no password field.
            assertEquals(View.GONE, signup.findViewById(R.id.editText_signupactivity_password).getVisibility());

            // The birthday is set to today so the form has every field it needs.
            fill(signup, R.id.editText_signupactivity_birthday, new SimpleDateFormat("dd MMMM yyyy", new Locale("tr")).format(new Date()));
            click(signup, R.id.button_signupactivity_red1);
            assertEquals(HomeActivity.class, next(signup).getClass());
            JSONObject m = TestHelper.store().memberByEmail("account.fbnew@ornek.com");
            assertEquals("fb-new", m.getString("facebookId"));
            assertEquals("Demir", m.getString("surname"));
            assertSame(m, signedIn());
            // The friend ids reach the member only after Home opens, so the test waits for them.
            TestHelper.waitFor(() -> m.has("facebookFriendIds"));
        } finally {
            clearFacebook();
        }
    }

    @Test
    public void aFacebookSignInThatCannotReachTheServerShowsTheErrorAndOffersNoSignUp() throws Exception {
        try {
            LoginActivity login = facebook("fb-offline", "account.fboffline@ornek.com");
            // Pointing at port 1 on the loopback address makes the sign-in's server call fail.
            mainUrl("http://127.0.0.1:1/");
            TestHelper.waitFor(() -> TestHelper.alert() != null);
            assertEquals("Bilinmeyen bir hata oluştu.", TestHelper.alert());
            assertFalse(login.isFinishing());
            // An empty user pref shows that nothing was signed in.
            assertEquals("", new SharedPrefsHelper(app()).readSharedPrefsString("user", "user", ""));
        } finally {
            clearFacebook();
        }
    }

    @Test
    public void aFailedRenewalOrAnUnreadableAnswerStillAnswersTheCallerOnce() throws Exception {
        LoginActivity login = login();
        JSONObject user = TestHelper.signIn("account.answer@ornek.com", true, 1);
        // The stored user keeps the server's answer shape (status plus items) but carries a token
        // the Store does not know.
        String expired = new JSONObject().put("status", true).put("items", user.put("token", "expired")).toString();
        writePref("user", expired);
        User.getUpdatedInstance(app());
        ImbaApplication imba = (ImbaApplication) app();
        List<String> answers = new ArrayList<>();
        // Records one entry per answer: the answer's message, or null when no result arrived, so
        // the list length counts answers.
        FutureCallback<String> caller = (e, result) -> answers.add(result == null ? null : new ImbaResponse(result).getMessage());

        // the call meets the expired token, then the renewal's login cannot reach the server
        imba.request(true, login, null, "MemberDeviceInfo", "CreateOrUpdate", caller);
        // The working URL is saved from the system property so it can be restored after the
        // failure.
        String url = System.getProperty("imba.main_url");
        mainUrl("http://127.0.0.1:1/");
        TestHelper.waitFor(() -> answers.size() == 1);
        // Restored so the next request reaches the server and meets the refused password instead.
        mainUrl(url);
        // the stored password is refused
        writePref("password", "yanlis123");
        imba.request(true, login, null, "MemberDeviceInfo", "CreateOrUpdate", caller);
        TestHelper.waitFor(() -> answers.size() == 2);
        // an answer that is no JSON (a picture)
        imba.request(false, login, null, "files", "page.png", caller);
        // The third request asks for a file, so its body is not the JSON the caller expects.
        TestHelper.waitFor(() -> answers.size() == 3);
        // The extra half second lets any duplicate answer show up before the list is checked.
        TestHelper.idle(500);
        // Expected, in order: null for the lost connection, the server's refusal message for the
        // wrong password, and null for the picture.
        assertEquals(Arrays.asList(null, "E-posta adresiniz veya şifreniz hatalı.", null), answers);
    }

    /**
     * Stores the user with a token the stand-in does not know, opens Home, and waits for today's data and for
     * every other call of the launch, renewals and repeats included, to be answered: a renewal answered later
     * would store its member over the next stored user.
     */
    private static void launchWithExpiredToken(JSONObject user) throws Exception {
        writePref("user", new JSONObject().put("status", true).put("items", user.put("token", "expired")).toString());
        User.getUpdatedInstance(app());
        // Clearing today forces Home to fetch it again, so the week text fills only after a fresh
        // call.
        ImbaApplication.today = null;
        HomeActivity home = (HomeActivity) TestHelper.launch();
        // No pending Ion requests means the renewals and repeated calls have all been answered
        // too, not just the first one.
        TestHelper.waitFor(() -> ((TextView) home.findViewById(R.id.textview_today_week)).getText().length() > 0
                && Ion.getDefault(app()).getPendingRequestCount(app()) == 0);
    }

    @Test
    public void anExpiredTokenIsRenewedByPasswordOrFacebookAndTheCallRepeated() throws Exception {
        // The registration's async task runs inline, so its call happens with the launch and is
        // covered by the pending-request check.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the push registration's call starts with the launch too
        launchWithExpiredToken(TestHelper.signIn("account.renew@ornek.com", true, 1));
        assertSame(TestHelper.store().memberByEmail("account.renew@ornek.com"), signedIn());

        JSONObject user = TestHelper.signIn("account.renewfb@ornek.com", true, 1);
        TestHelper.store().memberByEmail("account.renewfb@ornek.com").put("facebookId", "fb-renew");
        // With the Facebook id stored and the password pref empty, the renewal can only sign in
        // through Facebook.
        writePref("facebookId", "fb-renew");
        writePref("password", "");
        launchWithExpiredToken(user.put("facebookId", "fb-renew"));
        assertSame(TestHelper.store().memberByEmail("account.renewfb@ornek.com"), signedIn());
    }

    @Test
    public void aFailedRenewalEndsTheSessionWithoutRepeatingTheCall() throws Exception {
        JSONObject user = TestHelper.signIn("account.renewfail@ornek.com", true, 1);
        writePref("password", "yanlis123");
        writePref("user", new JSONObject().put("status", true).put("items", user.put("token", "expired")).toString());
        TestHelper.launch();
        // An empty stored token marks the session as ended after the renewal failed.
        TestHelper.waitFor(() -> new User(app()).getToken().isEmpty());
        TestHelper.idle(500);
        int sent = ShadowLog.getLogsForTag("REQUEST BODY : ").size();
        TestHelper.idle(1000);
        // The count of logged request bodies stays the same for a further second, so the failed
        // call was not sent again.
        assertEquals(sent, ShadowLog.getLogsForTag("REQUEST BODY : ").size());
        // A new launch now opens login, since no session is left.
        assertEquals(LoginActivity.class, TestHelper.launch().getClass());
    }

    /** Opens Settings from the Social tab and taps its exit icon; returns the screen it opens. */
    private static Activity logOut(HomeActivity home) throws Exception {
        // Opens Settings through the Social tab's root fragment; the idle gives it time to show
        // before the action-bar icon is tapped.
        LauncherTest.root(home, "Sosyal").getView().findViewById(R.id.linearlayout_socialfragment_settings).performClick();
        TestHelper.idle(300);
        click(home, R.id.imageview_actionbar_right);
        return next(home);
    }

    @Test
    public void logOutEndsTheSessionAndTheLauncherOpensLogin() throws Exception {
        String token = TestHelper.signIn("account.logout@ornek.com", true, 1).getString("token");
        assertEquals(LoginActivity.class, logOut((HomeActivity) TestHelper.launch()).getClass());
        // Logging out also removes the token on the server side.
        TestHelper.waitFor(() -> TestHelper.store().memberByToken(token) == null);
        assertEquals("", new SharedPrefsHelper(app()).readSharedPrefsString("user", "user", null));
        assertEquals(LoginActivity.class, TestHelper.launch().getClass());
    }

    @Test
    public void aSignUpAfterLogOutTakesNothingFromThePreviousAccount() throws Exception {
        JSONObject user = TestHelper.signIn("account.before@ornek.com", true, 2);
        TestHelper.store().memberByEmail("account.before@ornek.com").put("facebookId", "fb-before");
        // The stored user carries a Facebook id, so the sign-up below can show whether it is
        // carried over.
        writePref("user", new JSONObject().put("status", true).put("items", user.put("facebookId", "fb-before")).toString());
        Activity login = logOut((HomeActivity) TestHelper.launch());
        TestHelper.waitFor(() -> TestHelper.store().memberByToken(user.getString("token")) == null);
        // Lets the rest of the logout settle before the new sign-up starts.
        TestHelper.idle(200);

        click(login, R.id.button_loginactivity_red2_hamile);
        Activity signup = TestHelper.follow(shadowOf(login).getNextStartedActivity());
        fillSignup(signup, "account.after@ornek.com", "sifre123", "sifre123", System.currentTimeMillis() - 20 * DAY);
        click(signup, R.id.button_signupactivity_red1);
        TestHelper.waitFor(signup::isFinishing);
        JSONObject m = TestHelper.store().memberByEmail("account.after@ornek.com");
        // The new member has an empty Facebook id and the pregnant gender 0, so nothing came from
        // the earlier account.
        assertEquals("", m.getString("facebookId"));
        assertEquals(0, m.getInt("gender"));
    }

    @Test
    public void homeSendsTheDeviceInfoAndALateRegistrationIdFollows() throws Exception {
        List<Runnable> registration = new ArrayList<>();
        // Registration tasks are queued instead of run, so device info is first sent without a
        // push id.
        ShadowPausedAsyncTask.overrideExecutor(registration::add);
        TestHelper.signIn("account.device@ornek.com", true, 1);
        TestHelper.launch();
        JSONObject m = TestHelper.store().memberByEmail("account.device@ornek.com");
        TestHelper.waitFor(() -> m.has("device"));
        // AppTypeId is sent as 3.
        assertEquals(3, m.getJSONObject("device").getInt("AppTypeId"));
        // If the device id is null, String.valueOf gives "null", which matches optString's default
        // for a missing DeviceId.
        assertEquals(String.valueOf(Helper.getDeviceID((ImbaApplication) app())), m.getJSONObject("device").optString("DeviceId", "null"));

        // the push service answers the registration only now
        registration.get(0).run();
        // The id the registration wrote to the ImbaApplication prefs.
        String regid = app().getSharedPreferences("ImbaApplication", Context.MODE_PRIVATE).getString("regid", "");
        assertTrue(regid.startsWith("local-"));
        // The late id has to reach the member's device record through a follow-up call, so the
        // test waits for it.
        TestHelper.waitFor(() -> regid.equals(m.getJSONObject("device").optString("NotificationId")));
    }
}
