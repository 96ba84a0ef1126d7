/*
 * Tests Validator under Robolectric by filling EditTexts on a bare Activity, running validate over
 * ValidationBundles and reading the message of the latest AlertDialog through ShadowAlertDialog. A
 * failed check is expected to show an alert and an accepted one to show none, so each case checks
 * both the returned boolean and the string resource shown. One test sweeps a table with a missing,
 * a bad and an accepted input for each InputType. The other covers a password pair, the order of
 * several bundles and an empty list.
 */
package com.melreno.itsmybaby.Utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.Utilities.Validation.InputType;
import com.melreno.itsmybaby.Utilities.Validation.ValidationBundle;
import com.melreno.itsmybaby.Utilities.Validation.Validator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

    private Activity activity;

    @Before
    public void setUp() {
        // A set-up Activity gives the context the EditTexts are made in and the one the validator
        // shows its alerts on.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private EditText field(String text) {
        EditText et = new EditText(activity);
        et.setText(text);
        return et;
    }

    /** The message the validator shows for one field, or null when it accepts it. */
    private String check(InputType type, String text) {
        // Clears earlier dialogs, so an alert left by a previous case is not read as this case's
        // failure; without it, an accepted input after a rejected one would still find a dialog.
        ShadowAlertDialog.reset();
        boolean valid = new Validator(activity).validate(Collections.singletonList(new ValidationBundle(field(text), type)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Ties the result to the dialog: valid must be true exactly when no alert was shown. The
        // type and text in the message name the failing row.
        assertEquals(type + " '" + text + "'", valid, dialog == null);
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private void expect(InputType type, String text, Integer message) {
        // A null message means the input must be accepted; otherwise the resource id is resolved
        // to its text and compared, e.g. NAME "A" must show alert_shortname.
        assertEquals(type + " '" + text + "'", message == null ? null : activity.getString(message), check(type, text));
    }

    @Test
    public void eachInputTypeAcceptsAndRejects() {
        // The accepted year is worked out at run time as next year, against the fixed past year
        // 1999 that must be rejected.
        String nextYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);
        // Each row holds the type, the input and the expected message resource, or null for
        // acceptance. SURNAME's " " shows that a blank counts as missing; CATEGORY and TEXT have
        // no too-short case.
        Object[][] cases = {
                {InputType.NAME, "", R.string.alert_noname}, {InputType.NAME, "A", R.string.alert_shortname}, {InputType.NAME, "Ayşe", null},
                {InputType.SURNAME, " ", R.string.alert_nosurname}, {InputType.SURNAME, "Y", R.string.alert_shortsurname}, {InputType.SURNAME, "Yılmaz", null},
                {InputType.MAIL, "", R.string.alert_nomail}, {InputType.MAIL, "ayse@", R.string.alert_invalidmail}, {InputType.MAIL, "ayse@example.com", null},
                {InputType.PASSWORD, "", R.string.alert_nopassword}, {InputType.PASSWORD, "12345", R.string.alert_shortpassword}, {InputType.PASSWORD, "123456", null},
                {InputType.PHONE, "", R.string.alert_nophone}, {InputType.PHONE, "123", R.string.alert_wrongphone}, {InputType.PHONE, "0532 123 45 67", null},
                {InputType.MESSAGE, "", R.string.alert_nomessage}, {InputType.MESSAGE, "Kısa", R.string.alert_shortmessage}, {InputType.MESSAGE, "Yeterli", null},
                {InputType.TITLE, "", R.string.alert_notitle}, {InputType.TITLE, "B", R.string.alert_shorttitle}, {InputType.TITLE, "Başlık", null},
                {InputType.TUZELTITLE, "", R.string.alert_notuzeltitle}, {InputType.TUZELTITLE, "A", R.string.alert_shorttuzeltitle}, {InputType.TUZELTITLE, "A.Ş.", null},
                {InputType.ADDRESS, "", R.string.alert_noaddress}, {InputType.ADDRESS, "K", R.string.alert_shortaddress}, {InputType.ADDRESS, "Kadıköy", null},
                {InputType.CARDNAME, "", R.string.alert_nocardname}, {InputType.CARDNAME, "A", R.string.alert_shortcardname}, {InputType.CARDNAME, "Ayşe Y", null},
                {InputType.CARDNO, "", R.string.alert_nocardno}, {InputType.CARDNO, "1234", R.string.alert_invalidcardno}, {InputType.CARDNO, "1234 5678 9012 3456", null},
                {InputType.CVC, "", R.string.alert_nocvc}, {InputType.CVC, "12", R.string.alert_invalidcvc}, {InputType.CVC, "123", null},
                {InputType.MONTH, "", R.string.alert_nomonth}, {InputType.MONTH, "13", R.string.alert_invalidmonth}, {InputType.MONTH, "12", null},
                {InputType.YEAR, "", R.string.alert_noyear}, {InputType.YEAR, "1999", R.string.alert_invalidyear}, {InputType.YEAR, nextYear, null},
                {InputType.TCID, "", R.string.alert_notcid}, {InputType.TCID, "1234", R.string.alert_invalidtcid}, {InputType.TCID, "12345678901", null},
                {InputType.CATEGORY, "", R.string.alert_nocategory}, {InputType.CATEGORY, "Gebelik", null},
                {InputType.TEXT, "", R.string.alert_nocontent}, {InputType.TEXT, "Metin", null},
        };
        // The third cell is cast to Integer, not int, so the null of an accepted row passes
        // through.
        for (Object[] c : cases)
            expect((InputType) c[0], (String) c[1], (Integer) c[2]);
    }

    @Test
    public void passwordPairMustMatchAndFirstFailureWins() {
        Validator validator = new Validator(activity);
        // The two-field form compares the fields; inputs that differ only in the last digit give
        // alert_passwordnotmatch.
        assertFalse(validator.validate(Collections.singletonList(new ValidationBundle(field("123456"), field("123457"), InputType.PASSWORD))));
        assertEquals(activity.getString(R.string.alert_passwordnotmatch), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(validator.validate(Collections.singletonList(new ValidationBundle(field("123456"), field("123456"), InputType.PASSWORD))));

        // Reset again, so the alert read below comes from the two-bundle call alone.
        ShadowAlertDialog.reset();
        // Both bundles are empty, but the message shown is NAME's, the first bundle's.
        assertFalse(validator.validate(Arrays.asList(new ValidationBundle(field(""), InputType.NAME), new ValidationBundle(field(""), InputType.MAIL))));
        assertEquals(activity.getString(R.string.alert_noname), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // An empty list has nothing to reject and is accepted.
        assertTrue(validator.validate(Collections.<ValidationBundle>emptyList()));
    }
}
