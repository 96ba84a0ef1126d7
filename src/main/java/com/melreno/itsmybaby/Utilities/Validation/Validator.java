/*
 * Checks a list of form fields, each tagged with an InputType, and reports the first failing field
 * to the user through a modal alert dialog. validate walks the bundles in order and applies the
 * rule for each field's type. Length limits come from a ValidatorConfig, phone numbers are checked
 * with libphonenumber, and e-mail addresses with the platform's address pattern. The Activity
 * given at construction supplies the alert strings and is the context for every dialog, so
 * validate must run where that Activity can show a dialog.
 */
package com.melreno.itsmybaby.Utilities.Validation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Patterns;
import android.widget.EditText;

import com.melreno.itsmybaby.R;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.List;

public class Validator
{
    /**
     * Length limits for the checks. With the one-argument constructor these are the
     * ValidatorConfig defaults: password at least 6, name-like fields at least 2, message at least
     * 5, identity number exactly 11.
     */
    private ValidatorConfig config;
    /**
     * Source of the alert strings and the owner context of each alert dialog.
     */
    private Activity _activity;

    /**
     * Creates a fresh ValidatorConfig, so the default limits apply.
     */
    public Validator(Activity activity)
    {
        config = new ValidatorConfig();

        _activity = activity;
    }

    /**
     * Keeps the caller's config object rather than a copy, so later calls to its setters change
     * the limits this validator applies.
     */
    public Validator(Activity activity, ValidatorConfig config)
    {
        this.config = config;

        _activity = activity;
    }

    /**
     * Returns true only if every bundle passes, and an empty list yields true. Checking stops at
     * the first failing bundle, so at most one dialog appears per call and its text names that
     * field's problem. The dialog is shown without waiting for the user, so the false result
     * arrives while it is still on screen.
     */
    public Boolean validate(List<ValidationBundle> validationBundleList)
    {
        // Cleared by any failing check and never set back to true, so it also serves as the signal
        // to leave the loop.
        boolean valid = true;

        new ValidationResult();

        // Bundles are checked in list order, so the order in which callers build the list decides
        // which error the user sees first.
        for (ValidationBundle bundle : validationBundleList)
        {
            EditText editText = bundle.getEditText();
            InputType inputType = bundle.getInputType();

            // Where a case has two checks, the empty check comes first, so an empty field gets the
            // "missing" message rather than the "invalid" or "too short" one.
            switch (inputType)
            {
                // The identity number must have exactly the configured length, not merely at least
                // that many characters, so with the default of 11 both 10 and 12 characters fail.
                case TCID:
                {
                    if (bundle.isEditTextEmpty(_activity))
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_notcid));
                    }
                    else if (editText.getText().length() != config.getMinTcIdLength())
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_invalidtcid));
                    }
                    break;
                }
                // Category and text fields only need to be non-empty.
                case CATEGORY:
                {
                    if (bundle.isEditTextEmpty(_activity))
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_nocategory));
                    }
                    break;
                }
                case TEXT:
                {
                    if (bundle.isEditTextEmpty(_activity))
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_nocontent));
                    }
                    break;
                }
                // The card number must be exactly 19 characters as typed, counting every character
                // in the field, so an entry of 16 characters fails here.
                case CARDNO:
                {
                    if (bundle.isEditTextEmpty(_activity))
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_nocardno));
                    }
                    else if (editText.getText().length() != 19)
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_invalidcardno));
                    }
                    break;
                }
                // The CVC must be exactly 3 characters, so both 2 and 4 characters fail.
                case CVC:
                {
                    if (bundle.isEditTextEmpty(_activity))
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_nocvc));
                    }
                    else if (editText.getText().length() != 3)
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_invalidcvc));
                    }
                    break;
                }
                // Card name, legal title, title, address, surname and name all share the
                // name-and-surname minimum, so with the default of 2 a one-letter entry fails.
                case CARDNAME:
                {
                    if (bundle.isEditTextEmpty(_activity))
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_nocardname));
                    }
                    else if (editText.getText().length() < config.getMinNameSurnameLength())
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_shortcardname));
                    }
                    break;
                }
                // Month and year use the bundle's numeric emptiness check and its own range check
                // instead of a length rule.
                case MONTH:
                {
                    if (bundle.isEditTextEmptyForNumbers(_activity))
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_nomonth));
                    }
                    else if (! bundle.isMonthValid())
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_invalidmonth));
                    }
                    break;
                }
                case YEAR:
                {
                    if (bundle.isEditTextEmptyForNumbers(_activity))
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_noyear));
                    }
                    else if (! bundle.isYearValid())
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_invalidyear));
                    }
                    break;
                }
                // A message needs at least the explanation minimum, so with the default of 5 "Hi"
                // fails as too short.
                case MESSAGE:
                {
                    if (bundle.isEditTextEmpty(_activity))
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_nomessage));
                    }
                    else if (editText.getText().length() < config.getMinExplanationLength())
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_shortmessage));
                    }
                    break;
                }
                case TUZELTITLE:
                {
                    if (bundle.isEditTextEmpty(_activity))
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_notuzeltitle));
                    }
                    else if (editText.getText().length() < config.getMinNameSurnameLength())
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_shorttuzeltitle));
                    }
                    break;
                }
                case TITLE:
                {
                    if (bundle.isEditTextEmpty(_activity))
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_notitle));
                    }
                    else if (editText.getText().length() < config.getMinNameSurnameLength())
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_shorttitle));
                    }
                    break;
                }
                case ADDRESS:
                {
                    if (bundle.isEditTextEmpty(_activity))
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_noaddress));
                    }
                    else if (editText.getText().length() < config.getMinNameSurnameLength())
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_shortaddress));
                    }
                    break;
                }
                case SURNAME:
                {
                    if (bundle.isEditTextEmpty(_activity))
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_nosurname));
                    }
                    else if (editText.getText().length() < config.getMinNameSurnameLength())
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_shortsurname));
                    }
                    break;
                }
                case NAME:
                {
                    if (bundle.isEditTextEmpty(_activity))
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_noname));
                    }
                    else if (editText.getText().length() < config.getMinNameSurnameLength())
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_shortname));
                    }
                    break;
                }
                case PHONE:
                {
                    if (bundle.isEditTextEmpty(_activity))
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_nophone));
                    }
                    else
                    {
                        // Starts false so that a number that cannot be parsed falls through to the
                        // same wrong-phone alert as one that parses but is not valid.
                        boolean isPhoneValid = false;

                        try
                        {
                            // Looks up the region code that libphonenumber maps to country calling
                            // code 90 and uses it as the default region for numbers typed without
                            // a leading plus.
                            String regionCode = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(90);

                            // Spaces are removed before parsing, and the parsed number must then
                            // pass libphonenumber's validity check.
                            isPhoneValid = PhoneNumberUtil.getInstance().isValidNumber(PhoneNumberUtil.getInstance().parse(bundle.getEditText().getText().toString().replaceAll(" ",""),regionCode.toUpperCase()));
                        }
                        catch (NumberParseException e)
                        {
                            // A parse error only prints its stack trace, and isPhoneValid stays
                            // false.
                            e.printStackTrace();
                        }

                        if (! isPhoneValid)
                        {
                            valid = false;

                            showAlertDialog(_activity.getResources().getString(R.string.alert_wrongphone));
                        }
                    }

                    break;
                }
                // The whole text must match the platform e-mail address pattern, not just contain
                // an address somewhere.
                case MAIL:
                {
                    if (bundle.isEditTextEmpty(_activity))
                    {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_nomail));
                    }
                    else if (! Patterns.EMAIL_ADDRESS.matcher(editText.getText()).matches()) {
                        valid = false;

                        showAlertDialog(_activity.getResources().getString(R.string.alert_invalidmail));
                    }
                    break;
                }
                // With a confirmation field attached, the password must also equal that field's
                // text. Without one, only emptiness and the minimum length (6 by default) are
                // checked. A mismatch is reported only after the first field passes both earlier
                // checks.
                case PASSWORD:
                {
                    if (bundle.getEditTextSecondary() != null)
                    {
                        if (bundle.isEditTextEmpty(_activity))
                        {
                            valid = false;

                            showAlertDialog(_activity.getResources().getString(R.string.alert_nopassword));
                        }
                        else if (editText.getText().length() < config.getMinPasswordLength())
                        {
                            valid = false;

                            showAlertDialog(_activity.getResources().getString(R.string.alert_shortpassword));
                        }
                        else if (! editText.getText().toString().equals(bundle.getEditTextSecondary().getText().toString()))
                        {
                            // String equality is case-sensitive, so "abc123" against "ABC123"
                            // counts as a mismatch.
                            valid = false;

                            showAlertDialog(_activity.getResources().getString(R.string.alert_passwordnotmatch));
                        }
                    }
                    else
                    {
                        if (bundle.isEditTextEmpty(_activity))
                        {
                            valid = false;

                            showAlertDialog(_activity.getResources().getString(R.string.alert_nopassword));
                        }
                        else if (editText.getText().length() < config.getMinPasswordLength())
                        {
                            valid = false;

                            showAlertDialog(_activity.getResources().getString(R.string.alert_shortpassword));
                        }
                    }

                }
            }

            // Leaving at the first failure keeps later fields from stacking more dialogs over the
            // first one.
            if (valid == false)
                break;
        }

        // False here means exactly one alert has been shown during this call.
        return valid;
    }

    /**
     * Builds a modal alert with the given message and a single OK button that closes it.
     */
    private void showAlertDialog(String alertMsg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setMessage(alertMsg);
        builder.setPositiveButton(_activity.getResources().getString(R.string.alert_ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                // Pressing OK is the only way to close this dialog, because it is made
                // non-cancelable below.
                dialog.cancel();
            }
        });

        // Back presses and touches outside the dialog do not close it, so the user must press OK.
        builder.setCancelable(false);

        AlertDialog alert = builder.create();

        // show returns at once, so validate does not wait for the user to dismiss the dialog.
        alert.show();
    }
}
