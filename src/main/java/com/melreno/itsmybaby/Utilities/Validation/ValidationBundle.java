package com.melreno.itsmybaby.Utilities.Validation;

import android.app.Activity;
import android.widget.EditText;

import java.util.Calendar;

/**
 * One field to check with the rule of its InputType. A secondary field, when given, is the
 * confirmation entry that must match the primary one.
 */
public class ValidationBundle
{
    private EditText editText;
    private EditText editTextSecondary;
    private InputType inputType;

    public ValidationBundle(EditText editText, InputType inputType)
    {
        this(editText, null, inputType);
    }

    public ValidationBundle(EditText editText, EditText editTextSecondary, InputType inputType)
    {
        this.editText = editText;
        this.editTextSecondary = editTextSecondary;
        this.inputType = inputType;
    }

    public EditText getEditText()
    {
        return editText;
    }

    public EditText getEditTextSecondary()
    {
        return editTextSecondary;
    }

    public InputType getInputType()
    {
        return inputType;
    }

    /**
     * True when the text is empty or only whitespace.
     */
    public boolean isEditTextEmpty(Activity activity)
    {
        return editText.getText().toString().trim().length() == 0;
    }

    /**
     * True when the text holds no digit at all.
     */
    public boolean isEditTextEmptyForNumbers(Activity activity)
    {
        return getDigits().length() == 0;
    }

    /**
     * A month from 1 to 12.
     */
    public boolean isMonthValid()
    {
        int month = getNumber();
        return month >= 1 && month <= 12;
    }

    /**
     * A year of 2 digits (20xx) or 4 digits, not before the current year.
     */
    public boolean isYearValid()
    {
        String digits = getDigits();
        int year = getNumber();
        if (digits.length() == 2)
            year += 2000;
        else if (digits.length() != 4)
            return false;
        return year >= Calendar.getInstance().get(Calendar.YEAR);
    }

    private String getDigits()
    {
        return editText.getText().toString().replaceAll("\\D", "");
    }

    private int getNumber()
    {
        try
        {
            return Integer.parseInt(editText.getText().toString().trim());
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }
}
