package com.melreno.itsmybaby.Views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.melreno.itsmybaby.ImbaApplication;

/**
 * A date picker dialog that shows month and day names in the app's locale (Turkish), whatever the
 * device language is.
 */
public class LocaleDatePicker extends DatePickerDialog {

    public LocaleDatePicker(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(withAppLocale(context), listener, year, monthOfYear, dayOfMonth);
    }

    /**
     * The picker builds its views in the super constructor, so the locale is set on the context's
     * resources before that runs.
     */
    private static Context withAppLocale(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(ImbaApplication.getInstance().getLocale());
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
