/*
 * Lets the signed-in user edit their profile: email, password, name, surname, share status, baby
 * gender, the pregnant-or-baby state and its date. assignViews fills every field from the User
 * singleton and wires the toggles. A share-status change is written to User at once, while the
 * other fields reach User only when Save passes validation. Save then sends the whole user as JSON
 * to "member" and "update". On success the reply and credentials go to shared preferences, and the
 * app either restarts from the splash screen when the baby gender changed or reopens the home
 * screen. The action bar's right icon is turned into a logout button.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Activities.HomeActivity;
import com.melreno.itsmybaby.Activities.LoginActivity;
import com.melreno.itsmybaby.Activities.SplashActivity;
import com.melreno.itsmybaby.ImbaApplication;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.Models.User;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.Utilities.Helper;
import com.melreno.itsmybaby.Utilities.SharedPrefsHelper;
import com.melreno.itsmybaby.Utilities.Validation.InputType;
import com.melreno.itsmybaby.Utilities.Validation.ValidationBundle;
import com.melreno.itsmybaby.Utilities.Validation.Validator;
import com.koushikdutta.async.future.FutureCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SettingsFragment extends BaseDetailFragment {

    private TextView tv_girl, tv_boy, tv_impregnant, tv_ihavebaby, tv_title_date;
    private EditText et_date, et_name, et_surname, et_mail, et_password;

    /**
     * Both flags start true, and each switchTo method only restyles when the flag actually flips.
     * The layout's default styling therefore has to match girl and pregnant.
     */
    private boolean isGirl = true, isPregnant = true;
    private List<ValidationBundle> validationBundles;

    private BaseActivity ac;
    private Validator validator;
    /**
     * Baby gender as it was when the view was built; compared after a successful save to choose
     * between a full restart and reopening home.
     */
    private int oldGender;

    public SettingsFragment() {
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ac = (BaseActivity) activity;

        TextView tv = (TextView) ac.findViewById(
                R.id.textview_actionbar_title);
        if (tv != null)
            tv.setText(getResources().getString(R.string.settings));
        ac.sendScreenView("Ayarlar");

    }

    @Override
    public void onCreate(Bundle
                                 savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        assignViews(view);

        // Read after assignViews, which changes only isGirl and not the stored gender, so this is
        // still the saved value.
        oldGender = User.getInstance(ac).getBabyGender();
    }

    private void assignViews(View view) {
        // Validator and list are recreated each time the view is built.
        validator = new Validator(ac);
        validationBundles = new ArrayList<>();

        RadioGroup rg_permissions = (RadioGroup) view.findViewById(R.id.radiogroup_settings);
        tv_girl = (TextView) view.findViewById(R.id.textview_signupactivity_girl);
        tv_boy = (TextView) view.findViewById(R.id.textview_signupactivity_boy);
        tv_impregnant = (TextView) view.findViewById(R.id.textview_signupactivity_impregnant);
        tv_ihavebaby = (TextView) view.findViewById(R.id.textview_signupactivity_ihavebaby);
        tv_title_date = (TextView) view.findViewById(R.id.textview_settings_title_date);
        et_date = (EditText) view.findViewById(R.id.edittext_settings_date);
        et_name = (EditText) view.findViewById(R.id.edittext_settings_name);
        et_surname = (EditText) view.findViewById(R.id.edittext_settings_surname);
        et_mail = (EditText) view.findViewById(R.id.edittext_settings_mail);
        et_password = (EditText) view.findViewById(R.id.edittext_settings_password);
        et_mail.setText(User.getInstance(ac).getEmail());
        User.getInstance(ac);
        et_password.setVisibility(View.VISIBLE);
        et_password.setText(User.getInstance(ac).getPassword());
        et_name.setText(User.getInstance(ac).getName());
        et_surname.setText(User.getInstance(ac).getSurname());
        Button btn_save = (Button) view.findViewById(R.id.button_settings_save);

        // Share status 1, 2 or 3 selects the matching radio button; any other value leaves none
        // checked.
        switch (User.getInstance(ac).getShareStatus()) {
            case 1:
                rg_permissions.check(R.id.radiobutton_settings_1);
                break;
            case 2:
                rg_permissions.check(R.id.radiobutton_settings_2);
                break;
            case 3:
                rg_permissions.check(R.id.radiobutton_settings_3);
                break;
        }

        // The listener is attached after the initial check, so filling the form does not write
        // back. Later changes go straight into User, before Save, and nothing here reverts them.
        rg_permissions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton_settings_3:
                        User.getInstance(ac).setShareStatus(3);
                        break;
                    case R.id.radiobutton_settings_2:
                        User.getInstance(ac).setShareStatus(2);
                        break;
                    case R.id.radiobutton_settings_1:
                        User.getInstance(ac).setShareStatus(1);
                        break;
                }
            }
        });

        // Any gender other than 2, including 0 or an unset value, shows as girl.
        if (User.getInstance(ac).getBabyGender() != 2) {
            switchToGirl();
        } else {
            switchToBoy();
        }

        // Because isPregnant starts true, switchToPregnant takes its else branch here and only
        // fills the date. switchToBaby restyles and fills the birthday.
        if (User.getInstance(ac).getIsPregnant()) {
            switchToPregnant();
        } else {
            switchToBaby();
        }

        tv_girl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchToGirl();
            }
        });

        tv_boy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchToBoy();
            }
        });

        // The date field is parsed with the app locale at UTC+3 whatever the device's time zone,
        // so the 3 hours added on save give GMT midnight, which switchToPregnant and switchToBaby
        // format in GMT.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy", ((ImbaApplication) ac.getApplication()).getLocale());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+03:00"));
        Helper.setDateSelector(et_date, ac.getApplication(), ac, true);

        tv_impregnant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchToPregnant();
            }
        });

        tv_ihavebaby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchToBaby();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is rebuilt on each click so bundles from earlier clicks do not pile up.
                // Only non-empty fields are validated, so an emptied field passes and keeps its
                // old User value.
                validationBundles = new ArrayList<>();
                if (et_mail.getText().length() != 0)
                    validationBundles.add(new ValidationBundle(et_mail, InputType.MAIL));
                if (et_password.getText().length() != 0)
                    validationBundles.add(new ValidationBundle(et_password, InputType.PASSWORD));
                if (et_name.getText().length() != 0)
                    validationBundles.add(new ValidationBundle(et_name, InputType.NAME));
                if (et_surname.getText().length() != 0)
                    validationBundles.add(new ValidationBundle(et_surname, InputType.SURNAME));
                if (validator.validate(validationBundles)) {


                    if (et_mail.getText().length() != 0)
                        User.getInstance(ac).setEmail(et_mail.getText().toString());
                    if (et_password.getText().length() != 0)
                        User.getInstance(ac).setPassword(et_password.getText().toString());
                    if (et_name.getText().length() != 0)
                        User.getInstance(ac).setName(et_name.getText().toString());
                    if (et_surname.getText().length() != 0)
                        User.getInstance(ac).setSurname(et_surname.getText().toString());
                    // A filled date becomes the last period date or the baby birthday, depending
                    // on the current toggle. An empty field clears only the birthday, in either
                    // mode.
                    if (et_date.getText().length() != 0) {
                        try {
                            long time = simpleDateFormat.parse(et_date.getText()
                                    .toString()).getTime();
                            // Adds 3 hours (3 × 60 × 60 × 1000 = 10,800,000 ms) to midnight at UTC+3,
                            // so 01 May 00:00 UTC+3 becomes 01 May 00:00 GMT, which matches the GMT
                            // formatting used to fill the field.
                            time = time + 3 * 60 * 60 * 1000;
                            if (isPregnant) {
                                User.getInstance(ac).setLastPeriodDateFromLong(time);
                            } else {
                                User.getInstance(ac).setBabyBirthdayFromLong(time);
                            }

                        } catch (ParseException e) {
                            // On a parse failure the stored dates stay unchanged, and gender,
                            // pregnancy and the request still go ahead.
                            e.printStackTrace();
                        }
                    } else {
                        User.getInstance(ac).setBabyBirthdayNull();
                    }
                    // Gender codes are 1 for girl and 2 for boy, matching the != 2 check used when
                    // the form is filled.
                    if (isGirl) {
                        User.getInstance(ac).setBabyGender(1);
                    } else {
                        User.getInstance(ac).setBabyGender(2);
                    }
                    if (isPregnant) {
                        User.getInstance(ac).setIsPregnant(true);
                    } else {
                        User.getInstance(ac).setIsPregnant(false);
                    }

                    // User has already been changed locally before this request. If the server
                    // rejects it, nothing here restores the old values.
                    ac.request(true, User.getInstance(ac).asJson(), "member", "update", new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, final String result) {
                            // No dialog, and so no navigation, unless isEverytingOk accepts the
                            // parsed reply.
                            final ImbaResponse response = new ImbaResponse(result);
                            if (ac.isEverytingOk(response)) {
                                ac.showAlertDialog(ac.getResources().getString(R.string.updatresuccesful), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Runs when the success dialog is dismissed with its
                                        // button. The raw reply is cached under "user", along with
                                        // the email and password now held in User.
                                        SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper(ac);
                                        sharedPrefsHelper.writeSharedPrefs("user", "user", result, null, null);
                                        sharedPrefsHelper.writeSharedPrefs("email", "email", User.getInstance(ac).getEmail(), null, null);
                                        sharedPrefsHelper.writeSharedPrefs("password", "password", User.getInstance(ac).getPassword(), null, null);
                                        // Changed gender example: oldGender 1, now 2. An alarm
                                        // opens SplashActivity 100 ms later and System.exit ends
                                        // the process, so the app restarts from the splash screen.
                                        // FLAG_CANCEL_CURRENT replaces any pending intent with the
                                        // same request code.
                                        if (oldGender != User.getInstance(ac).getBabyGender()) {
                                            Intent mStartActivity = new Intent(ac, SplashActivity.class);
                                            int mPendingIntentId = 123456;
                                            PendingIntent mPendingIntent = PendingIntent.getActivity(ac, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                                            AlarmManager mgr = (AlarmManager) ac.getSystemService(Context.ALARM_SERVICE);
                                            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                                            System.exit(0);
                                        } else {
                                            // Same gender: opens HomeActivity and finishes the
                                            // current activity.
                                            Intent mStartActivity = new Intent(ac, HomeActivity.class);
                                            ac.startActivity(mStartActivity);
                                            ac.finish();
                                        }
                                    }
                                });
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * No-op when girl is already selected. Otherwise it marks girl as the active red button and
     * boy as the inactive white one.
     */
    private void switchToGirl() {
        if (!isGirl) {
            tv_girl.setBackgroundResource(Helper.getResourceIdFromAttrs(ac, R.attr.button_bg_red_rightempty));
            tv_girl.setTextColor(getResources().getColor(R.color.white));
            tv_boy.setBackgroundResource(Helper.getResourceIdFromAttrs(ac, R.attr.button_bg_white2_leftempty));
            tv_boy.setTextColor(getResources().getColor(R.color.gray_2));
            isGirl = true;
        }
    }

    private void switchToBoy() {
        if (isGirl) {
            tv_girl.setBackgroundResource(Helper.getResourceIdFromAttrs(ac, R.attr.button_bg_white2_rightempty));
            tv_girl.setTextColor(getResources().getColor(R.color.gray_2));
            tv_boy.setBackgroundResource(Helper.getResourceIdFromAttrs(ac, R.attr.button_bg_red_leftempty));
            tv_boy.setTextColor(getResources().getColor(R.color.white));
            isGirl = false;
        }
    }

    /**
     * Both branches fill the date. What they show depends on the stored User flag, not the toggle:
     * the saved last period date if User is pregnant, otherwise today. The date is formatted in
     * GMT to match the offset added on save.
     */
    private void switchToPregnant() {
        if (!isPregnant) {
            tv_impregnant.setBackgroundResource(Helper.getResourceIdFromAttrs(ac, R.attr.button_bg_red_rightempty));
            tv_impregnant.setTextColor(getResources().getColor(R.color.white));
            tv_ihavebaby.setBackgroundResource(Helper.getResourceIdFromAttrs(ac, R.attr.button_bg_white2_leftempty));
            tv_ihavebaby.setTextColor(getResources().getColor(R.color.gray_2));
            isPregnant = true;
            final SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd MMMM yyyy", ((ImbaApplication) ac.getApplication()).getLocale());
            simpleDateFormat2.setTimeZone(TimeZone.getTimeZone("GMT"));
            if (User.getInstance(ac).getIsPregnant()) {
                et_date.setText(simpleDateFormat2.format(User.getInstance(ac).getLastPeriodDate()));
            } else {
                et_date.setText(simpleDateFormat2.format(new Date()));
            }
            // The date field's title switches to the last-period label.
            tv_title_date.setText("Son Regl Tarihi");
        } else {
            final SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd MMMM yyyy", ((ImbaApplication) ac.getApplication()).getLocale());
            simpleDateFormat2.setTimeZone(TimeZone.getTimeZone("GMT"));
            if (User.getInstance(ac).getIsPregnant()) {
                et_date.setText(simpleDateFormat2.format(User.getInstance(ac).getLastPeriodDate()));
            } else {
                et_date.setText(simpleDateFormat2.format(new Date()));
            }
            tv_title_date.setText("Son Regl Tarihi");
        }
    }

    /**
     * Mirrors switchToPregnant: it restyles only when leaving pregnant mode. It shows the saved
     * birthday if User is not pregnant, otherwise today, formatted in GMT.
     */
    private void switchToBaby() {
        if (isPregnant) {
            tv_impregnant.setBackgroundResource(Helper.getResourceIdFromAttrs(ac, R.attr.button_bg_white2_rightempty));
            tv_impregnant.setTextColor(getResources().getColor(R.color.gray_2));
            tv_ihavebaby.setBackgroundResource(Helper.getResourceIdFromAttrs(ac, R.attr.button_bg_red_leftempty));
            tv_ihavebaby.setTextColor(getResources().getColor(R.color.white));
            isPregnant = false;
            final SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd MMMM yyyy", ((ImbaApplication) ac.getApplication()).getLocale());
            simpleDateFormat2.setTimeZone(TimeZone.getTimeZone("GMT"));
            if (!User.getInstance(ac).getIsPregnant()) {
                et_date.setText(simpleDateFormat2.format(User.getInstance(ac).getBabyBirthday()));
            } else {
                et_date.setText(simpleDateFormat2.format(new Date()));
            }
            // The date field's title switches to the baby-birthday label.
            tv_title_date.setText("Bebeğinizin doğum tarihi");
        } else {
            final SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd MMMM yyyy", ((ImbaApplication) ac.getApplication()).getLocale());
            simpleDateFormat2.setTimeZone(TimeZone.getTimeZone("GMT"));
            if (!User.getInstance(ac).getIsPregnant()) {
                et_date.setText(simpleDateFormat2.format(User.getInstance(ac).getBabyBirthday()));
            } else {
                et_date.setText(simpleDateFormat2.format(new Date()));
            }
            tv_title_date.setText("Bebeğinizin doğum tarihi");
        }
    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Restores this screen's title and turns the right action bar image into an exit icon,
        // hiding the right text view.
        super.onViewStateRestored(savedInstanceState);

        TextView textview = (TextView) ac
                .findViewById(R.id.textview_actionbar_title);
        if (textview != null) {
            textview.setText(getResources().getString(R.string.settings));
        }

        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.VISIBLE);
        ((ImageView) ac.findViewById(R.id.imageview_actionbar_right)).setImageResource(R.drawable.exit);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.imageview_actionbar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout reply only drops the cached user. The local user is cleared and login
                // opens right away, without waiting for the server.
                ac.request(false, null, "member", "logout", new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        User.getUpdatedInstance(ac);
                    }
                });
                // Only the cached "user" entry is blanked; the email and password preferences
                // written on save are left as they are. Login then opens and the current activity
                // finishes.
                SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper(ac);
                sharedPrefsHelper.writeSharedPrefs("user", "user", "", null, null);
                Intent mStartActivity = new Intent(ac, LoginActivity.class);
                ac.startActivity(mStartActivity);
                ac.finish();
            }
        });
    }
}
