/*
 * Robolectric tests of the settings screen, saving through the backend stub and checking the
 * stored member record. After a save, pressing OK on the alert either starts HomeActivity directly
 * or, when a restart is scheduled, sets an alarm aimed at SplashActivity. AlarmThenStop records
 * that alarm and then throws Restart, so the click ends as the process would. restart() expects
 * that throw and follows the saved intent to the relaunched HomeActivity. The tests cover leaving
 * the screen before the answer, saving details and state with a session that has expired
 * meanwhile, a gender change switching the theme, and refused or emptied fields.
 */
package com.melreno.itsmybaby.Fragments.Social;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.melreno.itsmybaby.Activities.HomeActivity;
import com.melreno.itsmybaby.Activities.SplashActivity;
import com.melreno.itsmybaby.Fragments.ProfileFragment;
import com.melreno.itsmybaby.Fragments.SettingsFragment;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.TestHelper;
import com.melreno.itsmybaby.Utilities.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Settings: the member's details, privacy, the baby's gender and the pregnant or baby state. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends SocialScreens {

    /** Stands in for the process end that follows the restart alarm: the alarm is kept, and the click stops there. */
    static class Restart extends RuntimeException {
    }

    @Implements(AlarmManager.class)
    public static class AlarmThenStop extends ShadowAlarmManager {
        @Implementation
        @Override
        protected void set(int type, long triggerAtMillis, PendingIntent operation) {
            // The alarm is recorded before the throw, so getNextScheduledAlarm can still read it
            // afterwards.
            super.set(type, triggerAtMillis, operation);
            throw new Restart();
        }
    }

    private void type(int id, String value) {
        ((EditText) view(id)).setText(value);
    }

    /**
     * The idle gives the update call time to answer and show its alert before the test reads it.
     */
    private void save() throws Exception {
        view(R.id.button_settings_save).performClick();
        TestHelper.idle(300);
    }

    /** Presses OK on the saved alert: the app restarts through the alarm; returns the screen it starts. */
    private HomeActivity restart() throws Exception {
        try {
            TestHelper.press(DialogInterface.BUTTON_POSITIVE);
            // If the press returns normally, no alarm was set and the test fails.
            fail("no restart");
        } catch (Restart stopped) {
            // the process would end here
        }
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent must carry an intent for SplashActivity; following it yields
        // the relaunched HomeActivity.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        return (HomeActivity) TestHelper.follow(restart);
    }

    /**
     * The theme is the boy one when the social tab attribute resolves to the boy drawable.
     */
    private static boolean boyTheme(HomeActivity activity) {
        return Helper.getResourceIdFromAttrs(activity, R.attr.tab_social_selector) == R.drawable.tab_social_selector_boy;
    }

    @Test
    public void savedDetailsAreConfirmedAfterTheScreenIsLeftBeforeTheAnswer() throws Exception {
        signIn("ayarlar.ayril@ornek.com", true);
        menu(R.id.linearlayout_socialfragment_settings, SettingsFragment.class);
        type(R.id.edittext_settings_password, "ayril1234");
        // The update still reaches the stub and its alert still appears after the screen has been
        // left.
        clickAndLeave(view(R.id.button_settings_save));
        assertEquals("ayril1234", me.getString("password"));
        assertEquals("Bilgileriniz güncellendi.", TestHelper.alert());
        TestHelper.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailsPrivacyAndBabyStateAreSavedAndAnExpiredSessionSignsInWithTheNewPassword() throws Exception {
        signIn("ayarlar.ben@ornek.com", true);
        menu(R.id.linearlayout_socialfragment_settings, SettingsFragment.class);
        assertEquals("Ayarlar", TestHelper.title(home));
        assertEquals("ayarlar.ben@ornek.com", text(R.id.edittext_settings_mail));
        assertEquals("Ayşe", text(R.id.edittext_settings_name));
        assertEquals("Son Regl Tarihi", text(R.id.textview_settings_title_date));
        type(R.id.edittext_settings_name, "Derya");
        type(R.id.edittext_settings_surname, "Kaya");
        type(R.id.edittext_settings_mail, "ayarlar.yeni@ornek.com");
        type(R.id.edittext_settings_password, "yeni1234");
        ((RadioButton) view(R.id.radiobutton_settings_2)).performClick();
        view(R.id.textview_signupactivity_ihavebaby).performClick();
        assertEquals("Bebeğinizin doğum tarihi", text(R.id.textview_settings_title_date));
        view(R.id.edittext_settings_date).performClick();
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.DAY_OF_MONTH, -100);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(birth.get(Calendar.YEAR), birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH));
        TestHelper.press(DialogInterface.BUTTON_POSITIVE);
        save();

        assertEquals("Bilgileriniz güncellendi.", TestHelper.alert());
        assertEquals("Derya Kaya", me.getString("name") + " " + me.getString("surname"));
        assertEquals("ayarlar.yeni@ornek.com", me.getString("email"));
        assertEquals("yeni1234", me.getString("password"));
        assertEquals(2, me.getInt("shareStatus"));
        assertFalse(me.getBoolean("isPregnant"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Only the day is compared, in a fixed pattern, because the stored value is parsed back
        // through Store.ms.
        assertEquals(day.format(birth.getTime()), day.format(Store.ms(me.getString("babyBirthday"), 0)));

        // the gender stays: OK opens Home again
        TestHelper.press(DialogInterface.BUTTON_POSITIVE);
        // The gender did not change, so no alarm is set and OK starts HomeActivity directly.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // her session has run out meanwhile: the app signs in again, with the new password
        act(myToken, "member", "logout", json());
        toSocialTab(TestHelper.follow(next));
        menu(R.id.linearlayout_socialfragment_profile, ProfileFragment.class);
        TestHelper.waitFor(() -> text(R.id.textview_profile_header).startsWith("Merhaba"));
        assertEquals("Merhaba Derya, bebeğin " + Store.babyMonth(me, System.currentTimeMillis()) + " aylık", text(R.id.textview_profile_header));
    }

    @Test
    @Config(shadows = AlarmThenStop.class)
    public void aGenderChangeRestartsTheAppThroughTheLauncherInTheOtherTheme() throws Exception {
        // Signs in with false, so the member is in the baby state, and the theme starts as the
        // girl one.
        signIn("ayarlar.cinsiyet@ornek.com", false);
        assertFalse(boyTheme(home));
        menu(R.id.linearlayout_socialfragment_settings, SettingsFragment.class);
        view(R.id.textview_signupactivity_boy).performClick();
        save();
        // The boy choice is stored as 2.
        assertEquals(2, me.getInt("gender"));
        HomeActivity restarted = restart();
        assertEquals(true, boyTheme(restarted));
    }

    @Test
    @Config(shadows = AlarmThenStop.class)
    public void wrongOrEmptyFieldsAreRefusedAndAnUnsetGenderStaysGirl() throws Exception {
        String taken = "ayarlar.dolu@ornek.com";
        // Another member already holds this e-mail, so the server refuses it later.
        TestHelper.register(taken, true, 1);
        signIn("ayarlar.hata@ornek.com", true, 0);
        menu(R.id.linearlayout_socialfragment_settings, SettingsFragment.class);

        // a badly formed e-mail is refused on the screen
        type(R.id.edittext_settings_mail, "ayarlar.hata");
        save();
        assertEquals("Geçerli bir e-posta adresi giriniz.", TestHelper.alert());
        // The screen's own check refuses the address, so the stored e-mail is unchanged.
        assertEquals("ayarlar.hata@ornek.com", me.getString("email"));
        // another member's e-mail is refused by the server
        type(R.id.edittext_settings_mail, taken);
        save();
        assertEquals("Bu e-posta adresiyle kayıtlı bir üye zaten var.", TestHelper.alert());
        assertEquals("ayarlar.hata@ornek.com", me.getString("email"));

        // an emptied name keeps the stored one; a member with no gender saved is a girl, and stays one
        type(R.id.edittext_settings_mail, "ayarlar.hata@ornek.com");
        type(R.id.edittext_settings_name, "");
        save();
        assertEquals("Bilgileriniz güncellendi.", TestHelper.alert());
        // Saving an empty name keeps the stored one.
        assertEquals("Ayşe", me.getString("name"));
        assertEquals(1, me.getInt("gender"));
        // restart() fails unless OK schedules the restart alarm; the relaunched app still uses the
        // girl theme.
        assertFalse(boyTheme(restart()));
    }
}
