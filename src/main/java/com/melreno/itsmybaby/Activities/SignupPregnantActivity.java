/*
 * Runs the sign-up screen for an expecting user. It collects name, surname, mail, password,
 * last-period date and baby gender, validates them, copies them into the shared User instance and
 * posts them to the server's member/register call. A launch with the "isfacebook" extra prefills
 * name, surname and mail from the intent, hides both password fields and leaves the password pair
 * out of validation. The girl/boy toggles keep two flags that setUserInfo turns into a gender
 * code. A reply that passes isEverytingOk and carries a non-empty token is stored, Facebook friend
 * ids are sent when applicable, and the user moves on to HomeActivity.
 */
package com.melreno.itsmybaby.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melreno.itsmybaby.ImbaApplication;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.Models.User;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.Utilities.Helper;
import com.melreno.itsmybaby.Utilities.SharedPrefsHelper;
import com.melreno.itsmybaby.Utilities.Validation.InputType;
import com.melreno.itsmybaby.Utilities.Validation.ValidationBundle;
import com.melreno.itsmybaby.Utilities.Validation.Validator;
import com.melreno.itsmybaby.Utilities.Validation.ValidatorConfig;
import com.koushikdutta.async.future.FutureCallback;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnFriendsListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupPregnantActivity extends BaseActivity {
    /**
     * At most one of isGirl and isBoy is true. When both are false no gender is chosen, and
     * setUserInfo then leaves the User's gender as it already was.
     */
    private boolean isGirl = false;
    private boolean isBoy = false;
    private TextView tv_girl, tv_boy;
    private EditText et_date, et_name, et_surname, et_mail, et_password, et_password_again;
    /**
     * These are the fields the Validator checks on submit. The password pair is added only for
     * non-Facebook sign-up, so the hidden password fields are never checked.
     */
    private ArrayList<ValidationBundle> bundles;
    private Validator validator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_pregnant);

        sendScreenView("Kayıt Ol (Hamileyim)");

        tv_girl = (TextView) findViewById(R.id.textview_signupactivity_girl);
        tv_boy = (TextView) findViewById(R.id.textview_signupactivity_boy);
        et_date = (EditText) findViewById(R.id.editText_signupactivity_birthday);
        et_name = (EditText) findViewById(R.id.editText_signupactivity_name);
        et_surname = (EditText) findViewById(R.id.editText_signupactivity_surname);
        et_mail = (EditText) findViewById(R.id.editText_signupactivity_mail);
        et_password = (EditText) findViewById(R.id.editText_signupactivity_password);
        et_password_again = (EditText) findViewById(R.id.editText_signupactivity_password_again);

        // The terms request is asynchronous, so the rest of onCreate does not wait for it; its
        // callback wires the agreement text later.
        getAggreement();

        ValidatorConfig config = new ValidatorConfig();
        validator = new Validator(this, config);

        bundles = new ArrayList<>();

        bundles.add(new ValidationBundle((EditText) findViewById(R.id.editText_signupactivity_name), InputType.NAME));
        bundles.add(new ValidationBundle((EditText) findViewById(R.id.editText_signupactivity_surname), InputType.SURNAME));
        bundles.add(new ValidationBundle((EditText) findViewById(R.id.editText_signupactivity_mail), InputType.MAIL));

        if (getIntent().getBooleanExtra("isfacebook", false)) {
            et_name.setText(getIntent().getStringExtra("name"));
            et_surname.setText(getIntent().getStringExtra("surname"));
            et_mail.setText(getIntent().getStringExtra("email"));

            et_password.setVisibility(View.GONE);
            et_password_again.setVisibility(View.GONE);

            // The Facebook id is stored on User here so that register can later read it into
            // "facebookId". For a normal sign-up, whatever getFacebookId already holds is sent.
            User.getInstance(this).setFacebookId(getIntent().getStringExtra("id"));
        } else {
            bundles.add(new ValidationBundle((EditText) findViewById(R.id.editText_signupactivity_password), (EditText) findViewById(R.id.editText_signupactivity_password_again), InputType.PASSWORD));
        }

        // Whatever text this selector writes must later parse in setUserInfo with the "dd MMMM
        // yyyy" pattern in the app locale. Otherwise a ParseException ends in throwError.
        Helper.setDateSelector(et_date, getApplication(), this, true, true);

        tv_girl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToGirl();
            }
        });

        tv_boy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToBoy();
            }
        });

        findViewById(R.id.button_signupactivity_red1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every bundle passes. setUserInfo must run before register
                // because register reads from User, not from the fields. A bad date
                // (ParseException) and a body-building failure (JSONException) both end in
                // throwError.
                if (validator.validate(bundles)) {

                    try {
                        setUserInfo();
                        register();
                    } catch (ParseException | JSONException e) {
                        throwError();
                    }

                }
            }
        });
    }

    /**
     * Builds the register body entirely from the User singleton. It saves mail and password to
     * shared prefs and posts to member/register; the callback decides whether to keep the password
     * and leave the screen.
     */
    private void register() throws JSONException {
        final JSONObject jsonObject = new JSONObject();

        jsonObject.put("email", User.getInstance(this).getEmail());
        jsonObject.put("facebookId", User.getInstance(this).getFacebookId());
        jsonObject.put("name", User.getInstance(this).getName());
        jsonObject.put("password", User.getInstance(this).getPassword());
        jsonObject.put("phone", User.getInstance(this).getPhone());
        jsonObject.put("profileImagePath", User.getInstance(this).getProfileImagePath());
        jsonObject.put("surname", User.getInstance(this).getSurname());
        jsonObject.put("isPregnant", User.getInstance(this).getIsPregnant());
        jsonObject.put("gender", User.getInstance(this).getBabyGender());

        // Both dates are sent as four-digit year, two-digit month and two-digit day joined by
        // dashes. Each is built from a millisecond value held on User.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", new Locale("tr"));
        // This screen only sets the last-period date, so babyBirthday carries whatever value the
        // User already holds.
        jsonObject.put("babyBirthday", sdf.format(new Date(User.getInstance(this).getBabyBirthday())));
        jsonObject.put("lastPeriodDate", sdf.format(new Date(User.getInstance(this).getLastPeriodDate())));

        SharedPrefsHelper helper = new SharedPrefsHelper(this);

        // Mail and password are written before the server answers. In Facebook mode, the text of
        // the hidden password field is what gets saved.
        helper.writeSharedPrefs("email", "email", et_mail.getText().toString(), null, null);
        helper.writeSharedPrefs("password", "password", et_password.getText().toString(), null, null);

        request(true, jsonObject, "member", "register", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                ImbaResponse response = new ImbaResponse(result);

                if (isEverytingOk(response)) {
                    SharedPrefsHelper helper1 = new SharedPrefsHelper(SignupPregnantActivity.this);

                    // The whole raw reply is kept under "user" before the token check. The check
                    // reads the token through getUpdatedInstance rather than getInstance.
                    helper1.writeSharedPrefs("user", "user", result, null, null);

                    // matches("") is true only for an empty string. A null or empty token leaves
                    // the user on this screen with no message, even though the reply passed
                    // isEverytingOk.
                    if (User.getUpdatedInstance(SignupPregnantActivity.this).getToken() != null && !User.getUpdatedInstance(SignupPregnantActivity.this).getToken().matches("")) {

                        // 2 = boy
                        if (User.getInstance(SignupPregnantActivity.this).getBabyGender() == 2) {
                            // Code 1, and any other value including an unset gender, picks the
                            // girl theme.
                            setTheme(R.style.ImbaFSBoyTheme);
                        } else {
                            setTheme(R.style.ImbaFSGirlTheme);
                        }

                        // Sends friends only for a Facebook sign-up. The friends request runs
                        // asynchronously while this activity finishes right after.
                        getAndSendFacebookFriends();

                        startActivity(new Intent(SignupPregnantActivity.this, HomeActivity.class));
                        // RESULT_OK tells the launching screen that sign-up succeeded. finish
                        // removes this screen so Back does not return to the form.
                        setResult(RESULT_OK);
                        finish();
                    }

                } else
                    // a refused sign-up keeps no password
                    helper.writeSharedPrefs("password", "password", "", null, null);
            }
        });
    }

    /**
     * Fetches TermsOfUse/Get. On success it underlines part of the agreement line and makes a tap
     * show the returned "content" in a dialog. On failure the agreement text stays as the layout
     * defines it and is not clickable from here.
     */
    private void getAggreement() {
        request(false, null, "TermsOfUse", "Get", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                final ImbaResponse response = new ImbaResponse(result);

                if (isEverytingOk(response)) {
                    ((TextView)findViewById(R.id.textView_signupactivity_agreement)).setText(Html.fromHtml("Uygulamaya kayıt olarak <u>üyelik şartları</u>nı kabul etmiş sayılırsınız."));

                    findViewById(R.id.textView_signupactivity_agreement).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // If the reply has no items, a tap does nothing.
                            if (response.getItems() != null) {
                                showAlertDialog(response.getItems().optString("content"));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Copies the form into User for register. Name, surname, mail and password are set before the
     * date is parsed, so a ParseException leaves those four already written. The date must be day,
     * full month name and four-digit year in the app locale.
     */
    private void setUserInfo() throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy", ((ImbaApplication)getApplication()).getLocale());

        User.getInstance(this).setName(et_name.getText().toString());
        User.getInstance(this).setSurname(et_surname.getText().toString());
        User.getInstance(this).setEmail(et_mail.getText().toString());
        User.getInstance(this).setPassword(et_password.getText().toString());
        User.getInstance(this).setLastPeriodDateFromLong(simpleDateFormat.parse(et_date.getText().toString()).getTime());
        // This screen always marks the user as pregnant, whatever the other fields hold.
        User.getInstance(this).setIsPregnant(true);

        // 1 = girl, 2 = boy
        if (isGirl) {
            User.getInstance(this).setBabyGender(1);
        } else if (isBoy) {
            User.getInstance(this).setBabyGender(2);
        }

    }

    /**
     * Tapping girl while girl is selected clears both choices and resets both labels to white.
     * From boy or from no choice it selects girl and clears boy; those two branches end in the
     * same state.
     */
    private void switchToGirl() {
        if (isGirl) {
            tv_girl.setBackgroundResource(R.drawable.edittext_bg_rightempty_girl);
            tv_girl.setTextColor(getResources().getColor(R.color.white));
            tv_boy.setBackgroundResource(R.drawable.edittext_bg_leftempty_girl);
            tv_boy.setTextColor(getResources().getColor(R.color.white));
            isGirl = false;
            isBoy = false;
        } else if (isBoy) {
            tv_girl.setBackgroundResource(R.drawable.button_bg_white_rightempty_girl);
            tv_girl.setTextColor(getResources().getColor(R.color.red__3));
            tv_boy.setBackgroundResource(R.drawable.edittext_bg_leftempty_girl);
            tv_boy.setTextColor(getResources().getColor(R.color.white));
            isBoy = false;
            isGirl = true;
        } else {
            tv_girl.setBackgroundResource(R.drawable.button_bg_white_rightempty_girl);
            tv_girl.setTextColor(getResources().getColor(R.color.red__3));
            tv_boy.setBackgroundResource(R.drawable.edittext_bg_leftempty_girl);
            tv_boy.setTextColor(getResources().getColor(R.color.white));
            isBoy = false;
            isGirl = true;
        }
    }

    /**
     * Mirrors switchToGirl. Tapping boy while boy is selected clears both choices; otherwise it
     * selects boy, shows it in the blue style and clears girl.
     */
    private void switchToBoy() {
        if (isBoy) {
            tv_girl.setBackgroundResource(R.drawable.edittext_bg_rightempty_girl);
            tv_girl.setTextColor(getResources().getColor(R.color.white));
            tv_boy.setBackgroundResource(R.drawable.edittext_bg_leftempty_girl);
            tv_boy.setTextColor(getResources().getColor(R.color.white));
            isBoy = false;
            isGirl = false;
        } else if (isGirl) {
            tv_girl.setBackgroundResource(R.drawable.edittext_bg_rightempty_girl);
            tv_girl.setTextColor(getResources().getColor(R.color.white));
            tv_boy.setBackgroundResource(R.drawable.button_bg_white_leftempty_girl);
            tv_boy.setTextColor(getResources().getColor(R.color.blue__3));
            isGirl = false;
            isBoy = true;
        } else {
            tv_girl.setBackgroundResource(R.drawable.edittext_bg_rightempty_girl);
            tv_girl.setTextColor(getResources().getColor(R.color.white));
            tv_boy.setBackgroundResource(R.drawable.button_bg_white_leftempty_girl);
            tv_boy.setTextColor(getResources().getColor(R.color.blue__3));
            isGirl = false;
            isBoy = true;
        }

    }

    /**
     * Only a Facebook sign-up reaches the friends list. The configuration is set globally on
     * SimpleFacebook before getInstance, asking for email, public profile and friends permissions.
     */
    private void getAndSendFacebookFriends() {
        if (getIntent().getBooleanExtra("isfacebook", false)) {
            Permission[] permissions = new Permission[] {
                    Permission.EMAIL,
                    Permission.PUBLIC_PROFILE,
                    Permission.USER_FRIENDS,
            };

            SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                    .setAppId("YOUR_FACEBOOK_APP_ID")
                    .setNamespace("itsmybaby_one")
                    .setPermissions(permissions)
                    .build();

            SimpleFacebook.setConfiguration(configuration);

            SimpleFacebook mSimpleFacebook = SimpleFacebook.getInstance(this);

            mSimpleFacebook.getFriends(new OnFriendsListener() {
                @Override
                public void onComplete(List<Profile> friends) {
                    // Friend ids are sent only when User has a non-empty name, so a sign-up that
                    // stored no name skips the notification.
                    if (User.getInstance(SignupPregnantActivity.this).getName() != null && User.getInstance(SignupPregnantActivity.this).getName().length() > 0) {
                        sendFriendIds(friends);
                    }
                }
            });
        }
    }

    private void sendFriendIds(List<Profile> friends) {
        JSONArray jsonArray = new JSONArray();

        // Ids are added in list order. An empty friends list still sends an empty "facebookIds"
        // array.
        for (int i = 0; i < friends.size(); i++) {
            jsonArray.put(friends.get(i).getId());
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("facebookIds", jsonArray);
            // If either put fails, the stack trace is printed and the request is still sent with
            // whatever was added.
            jsonObject.put("isRegister", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println(jsonObject.toString());

        // The reply is only printed. The exception argument is not examined, and a null result is
        // silently dropped.
        request(false, jsonObject, "member", "FacebookFriendsNotification", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                if (result != null) {
                    System.out.println(result);
                }
            }
        });
    }
}
