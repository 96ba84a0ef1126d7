/*
 * Static helpers used across the app for app version, screen density, network and location state,
 * "/Date(ms+offset)/" strings, theme attributes and EditText date pickers. The three
 * setDateSelector overloads share one flow. A click first reads the field's text as "dd MMMM yyyy"
 * in the application's locale to seed a LocaleDatePicker, falling back to today. The picked day is
 * then rebuilt as "dd.MM.yyyy", parsed and re-formatted in GMT, and written back into the same
 * field. getMicrosoftDate builds the string form that getMillisFromMicrosoftDate and
 * parseMicrosoftDate read back.
 */
package com.melreno.itsmybaby.Utilities;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.melreno.itsmybaby.ImbaApplication;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.Views.LocaleDatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Helper {

    /**
     * Reads versionName of the app's own package through the application singleton. If the package
     * lookup throws NameNotFoundException, "1.0" is returned.
     */
    public static String getAppVersion(ImbaApplication context){
        String versionName = "1.0";
        try {
            PackageInfo pInfo = ImbaApplication.getInstance().getPackageManager().getPackageInfo(ImbaApplication.getInstance().getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * Same lookup as getAppVersion but returns versionCode, with 1 when the lookup fails.
     */
    public static int getAppVersionNumber(ImbaApplication context){
        int versionNumber = 1;
        try {
            PackageInfo pInfo = ImbaApplication.getInstance().getPackageManager().getPackageInfo(ImbaApplication.getInstance().getPackageName(), 0);
            versionNumber = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionNumber;
    }

    public static float getPx(float pxValue, Context context) {
        Resources r = context.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        // Scales by densityDpi/160, the ratio to the 160 dpi baseline. For example, 16 on a 480
        // dpi screen gives 16 × 3 = 48.
        float px = pxValue * (metrics.densityDpi / 160f);
        return px;
    }

    public static boolean isEditTextEmpty(EditText etText) {
        // Text made only of whitespace counts as empty because of the trim.
        if (etText.getText().toString().trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isOnline(ImbaApplication context) {
        ConnectivityManager cm = (ConnectivityManager)ImbaApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which is why null is
        // checked before isConnected.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;

        // From KitKat on, the single LOCATION_MODE setting decides. If it throws
        // SettingNotFoundException, locationMode stays 0, which equals LOCATION_MODE_OFF, so the
        // result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }else{
            // Before KitKat, the setting holds the allowed providers as text. Null or empty means
            // every provider is off.
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }

    }

    public static String parseMicrosoftDate(String microsoftDate,SimpleDateFormat f){

        // All non-digits are stripped, so "/Date(1400000000000+0300)/" becomes 17 digits. Being
        // longer than 13, its last four digits (the offset) are dropped, giving 1400000000000 ms.
        // A run of 13 digits or fewer is taken as plain milliseconds.
        String m = microsoftDate.replaceAll("[^\\d]", "");
        String ev = m;
        if(m.length() > 13) {
            ev = m.substring(0, m.length() - 4);
        }

        return f.format(new Date(Long.parseLong(ev)));

    }

    /**
     * Milliseconds of a "/Date(1400000000000+0300)/" value (the last four digits, the offset, are
     * dropped); a missing or short date means now.
     */
    public static long getMillisFromMicrosoftDate(String dateStr) {
        if (dateStr == null || dateStr.length() <= 5)
            return new Date().getTime();
        dateStr = dateStr.replaceAll("[^0-9]", "");
        // Unlike parseMicrosoftDate, the last four digits are dropped whatever the length, so the
        // input is expected to carry its offset.
        return Long.parseLong(dateStr.substring(0, dateStr.length() - 4));
    }

    public static void setDateSelector(final EditText et, final Application application, final Context context){
        // Without focus the keyboard does not open, and a tap reaches the click listener that
        // shows the picker.
        et.setFocusable(false);
        et.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The formatter is built inside each click, so the application's current locale is
                // used every time.
                final SimpleDateFormat simpleDateFormat =
                        new SimpleDateFormat("dd MMMM yyyy",((ImbaApplication)application).getLocale());
                Date textDate = new Date();


                if(!Helper.isEditTextEmpty(et))
                {
                    // Text of exactly ten characters is not parsed and the picker opens on today.
                    // Other non-empty text is parsed as "dd MMMM yyyy", with today as the fallback
                    // on ParseException.
                    if(et.getText().toString().length() != 10)
                    {
                        try {
                            textDate = simpleDateFormat.parse(et.getText().toString());
                        } catch (ParseException e1) {
                            textDate = new Date();
                        }
                    }
                }

                Calendar newCalendar = Calendar.getInstance();
                newCalendar.setTime(textDate);

                LocaleDatePicker date = new LocaleDatePicker(context, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // DatePicker months are 0-based, hence the +1. Day 5 with monthOfYear 2
                        // becomes "05.03." followed by the year.
                        String datestr = getTwoDigitNumber(dayOfMonth) + "." + getTwoDigitNumber(monthOfYear + 1) + "." + String.valueOf(year);

                        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy",((ImbaApplication)application).getLocale());
                        // Both the parser and the output formatter use GMT. The round trip
                        // therefore keeps the picked calendar day whatever the device's time zone
                        // is.
                        format.setTimeZone(TimeZone.getTimeZone("GMT"));
                        Date comboDate;
                        try {
                            comboDate = format.parse(datestr);
                            SimpleDateFormat ff= new SimpleDateFormat("dd MMMM yyyy",((ImbaApplication)application).getLocale());
                            ff.setTimeZone(TimeZone.getTimeZone("GMT"));
                            String dd = ff.format(comboDate);
                            et.setText(dd);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }

                },newCalendar.get(Calendar.YEAR),newCalendar.get(Calendar.MONTH),newCalendar.get(Calendar.DAY_OF_MONTH));

                date.show();

            }
        });

    }

    public static void setDateSelector(final EditText et, final Application application, final Context context, final boolean isMaxToday){
        et.setFocusable(false);
        et.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                final SimpleDateFormat simpleDateFormat =
                        new SimpleDateFormat("dd MMMM yyyy",((ImbaApplication)application).getLocale());
                Date textDate = new Date();

                if(!Helper.isEditTextEmpty(et))
                {
                    if(et.getText().toString().length() != 10)
                    {
                        try {
                            textDate = simpleDateFormat.parse(et.getText().toString());
                        } catch (ParseException e1) {
                            textDate = new Date();
                        }
                    }
                }

                Calendar newCalendar = Calendar.getInstance();
                newCalendar.setTime(textDate);

                LocaleDatePicker date = new LocaleDatePicker(context, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        String datestr = getTwoDigitNumber(dayOfMonth) + "." + getTwoDigitNumber(monthOfYear + 1) + "." + String.valueOf(year);

                        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy",((ImbaApplication)application).getLocale());
                        format.setTimeZone(TimeZone.getTimeZone("GMT"));
                        Date comboDate;
                        try {
                            comboDate = format.parse(datestr);
                            SimpleDateFormat ff= new SimpleDateFormat("dd MMMM yyyy",((ImbaApplication)application).getLocale());
                            ff.setTimeZone(TimeZone.getTimeZone("GMT"));
                            String dd = ff.format(comboDate);
                            et.setText(dd);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }

                },newCalendar.get(Calendar.YEAR),newCalendar.get(Calendar.MONTH),newCalendar.get(Calendar.DAY_OF_MONTH));

                Calendar maxCalendar = Calendar.getInstance();
                maxCalendar.setTime(new Date());
                // The upper bound is the current moment, so days after today cannot be picked.
                date.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());


                date.show();

            }
        });

    }

    public static void setDateSelector(final EditText et, final Application application, final Context context, final boolean isMaxToday,final boolean isMin){
        et.setFocusable(false);
        et.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                final SimpleDateFormat simpleDateFormat =
                        new SimpleDateFormat("dd MMMM yyyy",((ImbaApplication)application).getLocale());
                Date textDate = new Date();

                if(!Helper.isEditTextEmpty(et))
                {
                    if(et.getText().toString().length() != 10)
                    {
                        try {
                            textDate = simpleDateFormat.parse(et.getText().toString());
                        } catch (ParseException e1) {
                            textDate = new Date();
                        }
                    }
                }

                Calendar newCalendar = Calendar.getInstance();
                newCalendar.setTime(textDate);
                newCalendar.set(Calendar.HOUR_OF_DAY,23);
                newCalendar.set(Calendar.MINUTE,59);
                newCalendar.set(Calendar.SECOND,59);
                newCalendar.set(Calendar.MILLISECOND, 0);

                LocaleDatePicker date = new LocaleDatePicker(context, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        String datestr = getTwoDigitNumber(dayOfMonth) + "." + getTwoDigitNumber(monthOfYear + 1) + "." + String.valueOf(year);

                        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy",((ImbaApplication)application).getLocale());
                        format.setTimeZone(TimeZone.getTimeZone("GMT"));
                        Date comboDate;
                        try {
                            comboDate = format.parse(datestr);
                            SimpleDateFormat ff= new SimpleDateFormat("dd MMMM yyyy",((ImbaApplication)application).getLocale());
                            ff.setTimeZone(TimeZone.getTimeZone("GMT"));
                            String dd = ff.format(comboDate);
                            et.setText(dd);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }

                },newCalendar.get(Calendar.YEAR),newCalendar.get(Calendar.MONTH),newCalendar.get(Calendar.DAY_OF_MONTH));

                Calendar maxCalendar = Calendar.getInstance();
                maxCalendar.setTime(new Date());
                // The upper bound is now plus one second.
                maxCalendar.add(Calendar.SECOND, 1);
                date.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());

                // lower bound: 42 weeks before the upper bound
                Calendar minCalendar = Calendar.getInstance();
                minCalendar.setTime(maxCalendar.getTime());
                minCalendar.add(Calendar.WEEK_OF_YEAR, -42);
                // 42 weeks before the upper bound, less another 1000 ms, lands exactly 42 weeks
                // (294 days) before the present moment. The allowed span runs from there to one
                // second past now.
                date.getDatePicker().setMinDate(minCalendar.getTimeInMillis()-1000);


                date.show();

            }
        });

    }

    public static String getTwoDigitNumber(int i){
        // Pads values below ten with a leading zero: 7 gives "07", 12 gives "12".
        return i < 10 ? "0" + i : String.valueOf(i);
    }

    public static Drawable getDrawableFromAttrs(Context context,int dynID){

        int[] attrs = new int[] { dynID };
        // Resolves the single attribute against the context's current theme.
        TypedArray ta = context.obtainStyledAttributes(attrs);
        // The value must be read before recycle returns the TypedArray to its pool. getDrawable
        // yields null when the theme does not define the attribute.
        Drawable drawableFromTheme = ta.getDrawable(0);
        ta.recycle();

        return drawableFromTheme;


    }

    public static int getColorFromAttrs(Context context,int dynID){

        int[] attrs = new int[] { dynID };
        TypedArray ta = context.obtainStyledAttributes(attrs);
        // When the theme leaves the attribute unset, the white color from resources is returned.
        int colorFromTheme = ta.getColor(0, context.getResources().getColor(R.color.white));
        ta.recycle();

        return colorFromTheme;


    }

    /**
     * The fallback is the white color's resource id.
     */
    public static int getResourceIdFromAttrs(Context context,int dynID){

        int[] attrs = new int[] { dynID };
        TypedArray ta = context.obtainStyledAttributes(attrs);
        int resourceIdFromTheme = ta.getResourceId(0, R.color.white);
        ta.recycle();

        return resourceIdFromTheme;


    }

    public static String getMicrosoftDate(Long lastPeriodDate) {
        if(lastPeriodDate==null)
            return null;
        // Wraps the millisecond value with a fixed "+0300" suffix, so 1400000000000 becomes
        // "/Date(1400000000000+0300)/". getMillisFromMicrosoftDate drops those four digits again.
        // A null input gives null.
        return "/Date(" + lastPeriodDate.toString() + "+0300)/";
    }

    public static String getDeviceVersion(){
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceID(ImbaApplication context){
        // The device's ANDROID_ID, read from secure settings through the application's content
        // resolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
