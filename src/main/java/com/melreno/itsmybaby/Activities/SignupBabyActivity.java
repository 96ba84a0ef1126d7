/*
 * Registers a user who already has a baby. The form is validated, copied into the User singleton,
 * and posted to member/register; the result is stored under "user", and once a token is present
 * HomeActivity opens. When started with the "isfacebook" extra, the name, surname and email are
 * filled from the extras, the password fields are hidden and not validated, and the Facebook id is
 * put on the User. In that mode, a successful registration also fetches the Facebook friends and
 * posts their ids with "isRegister": true. On creation the screen loads the terms of use, which
 * the agreement text shows when tapped. The two gender tabs switch isGirl, which becomes baby
 * gender 1 or 2.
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

public class SignupBabyActivity extends BaseActivity {
    private TextView tv_boy, tv_girl;
    private EditText et_date, et_name, et_surname, et_mail, et_password, et_password_again;
    /**
     * Starts as true, so the girl tab is selected by default and gender 1 is sent unless the boy
     * tab is tapped.
     */
    private boolean isGirl = true;
    private Validator validator;
    private ArrayList<ValidationBundle> bundles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_baby);
        sendScreenView("Kayıt Ol (Bebeğim Var)");
        tv_girl = (TextView) findViewById(R.id.textview_signupactivity_girl);
        tv_boy = (TextView) findViewById(R.id.textview_signupactivity_boy);
        et_date = (EditText) findViewById(R.id.editText_signupactivity_birthday);
        et_name = (EditText) findViewById(R.id.editText_signupactivity_name);
        et_surname = (EditText) findViewById(R.id.editText_signupactivity_surname);
        et_mail = (EditText) findViewById(R.id.editText_signupactivity_mail);
        et_password = (EditText) findViewById(R.id.editText_signupactivity_password);
        et_password_again = (EditText) findViewById(R.id.editText_signupactivity_password_again);

        getAggreement();

        ValidatorConfig config = new ValidatorConfig();
        this.validator = new Validator(this, config);
        this.bundles = new ArrayList<ValidationBundle>();
        bundles.add(new ValidationBundle((EditText) findViewById(R.id.editText_signupactivity_name), InputType.NAME));
        bundles.add(new ValidationBundle((EditText) findViewById(R.id.editText_signupactivity_surname), InputType.SURNAME));
        bundles.add(new ValidationBundle((EditText) findViewById(R.id.editText_signupactivity_mail), InputType.MAIL));
        // Facebook mode skips the password bundle below, so hidden, empty password fields cannot
        // block validation.
        if(getIntent().getBooleanExtra("isfacebook",false)){
            et_name.setText(getIntent().getStringExtra("name"));
            et_surname.setText(getIntent().getStringExtra("surname"));
            et_mail.setText(getIntent().getStringExtra("email"));

            et_password.setVisibility(View.GONE);
            et_password_again.setVisibility(View.GONE);

            // The id is kept on the User singleton, so register picks it up as "facebookId".
            User.getInstance(this).setFacebookId(getIntent().getStringExtra("id"));

        }else{
            bundles.add(new ValidationBundle((EditText) findViewById(R.id.editText_signupactivity_password), (EditText) findViewById(R.id.editText_signupactivity_password_again), InputType.PASSWORD));
        }

        Helper.setDateSelector(et_date, getApplication(), this, true);

        tv_girl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignupBabyActivity.this.switchToGirl();
            }
        });

        tv_boy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignupBabyActivity.this.switchToBoy();
            }
        });

        findViewById(R.id.button_signupactivity_red1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setUserInfo must run before register, because register reads every value back
                // from User. A date that cannot be parsed throws ParseException, and a JSON error
                // throws JSONException; both go to throwError.
                if (validator.validate(bundles)) {
                    try {
                        setUserInfo();
                        register();
                    } catch (ParseException |JSONException e) {
                        throwError();
                    }
                }
            }
        });
    }


    /**
     * Sends no parameters. Only a successful answer makes the agreement text underlined and
     * clickable, and the dialog shows the "content" field of the items, or nothing if the items
     * are null.
     */
    private void getAggreement() {
        request(false, null, "TermsOfUse", "Get", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                final ImbaResponse response = new ImbaResponse(result);
                if (isEverytingOk(response)) {
                    TextView tv =(TextView) findViewById(R.id.textView_signupactivity_agreement);
                    tv.setText(Html.fromHtml("Uygulamaya kayıt olarak <u>üyelik şartları</u>nı kabul etmiş sayılırsınız."));
                    findViewById(R.id.textView_signupactivity_agreement).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(response.getItems() != null)
                                showAlertDialog(response.getItems().optString("content"));
                        }
                    });
                }
            }
        });
    }
    /**
     * Does something only when the boy tab is active, so tapping the selected tab again changes
     * nothing.
     */
    private void switchToGirl() {
        if (!isGirl) {
            tv_girl.setBackgroundResource(R.drawable.button_bg_white_rightempty_girl);
            tv_girl.setTextColor(getResources().getColor(R.color.red__3));
            tv_boy.setBackgroundResource(R.drawable.edittext_bg_leftempty_girl);
            tv_boy.setTextColor(getResources().getColor(R.color.white));
            isGirl = true;
        }
    }

    private void switchToBoy() {
        if (isGirl) {
            tv_girl.setBackgroundResource(R.drawable.edittext_bg_rightempty_girl);
            tv_girl.setTextColor(getResources().getColor(R.color.white));
            tv_boy.setBackgroundResource(R.drawable.button_bg_white_leftempty_girl);
            tv_boy.setTextColor(getResources().getColor(R.color.blue__3));
            isGirl = false;
        }
    }

    private void setUserInfo() throws ParseException {
        // The birthday text is parsed with the application's locale and the "dd MMMM yyyy"
        // pattern, so month names must be in that locale's language.
        SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy", ((ImbaApplication) getApplication()).getLocale());
        User user = User.getInstance(this);
        user.setName(et_name.getText().toString());
        user.setSurname(et_surname.getText().toString());
        user.setEmail(et_mail.getText().toString());
        // In Facebook mode the password field is hidden, and its text, normally empty, is stored
        // as is.
        user.setPassword(et_password.getText().toString());
        user.setBabyBirthdayFromLong(df.parse(et_date.getText().toString()).getTime());
        user.setIsPregnant(false);


        // 1 means girl and 2 means boy, which matches the gender == 2 check that picks the boy
        // theme after registration.
        if (isGirl)
            user.setBabyGender(1);
        else
            user.setBabyGender(2);
    }

    private void register() throws JSONException {
        JSONObject parameters = new JSONObject();
        // Values come from the User singleton, so phone, profile image path and last period date
        // are sent with whatever the User already holds, since this screen does not set them.
        parameters.put("email", User.getInstance(this).getEmail());
        parameters.put("facebookId", User.getInstance(this).getFacebookId());
        parameters.put("name", User.getInstance(this).getName());
        parameters.put("password", User.getInstance(this).getPassword());
        parameters.put("phone", User.getInstance(this).getPhone());
        parameters.put("profileImagePath", User.getInstance(this).getProfileImagePath());
        parameters.put("surname", User.getInstance(this).getSurname());
        parameters.put("isPregnant", User.getInstance(this).getIsPregnant());
        parameters.put("gender", User.getInstance(this).getBabyGender());

        // Both dates are sent as yyyy-MM-dd; for example, a birthday stored as midnight on 5 March
        // 2020 local time is sent as "2020-03-05".
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", new Locale("tr"));
        parameters.put("babyBirthday", sdf.format(new Date(User.getInstance(this).getBabyBirthday())));
        parameters.put("lastPeriodDate", sdf.format(new Date(User.getInstance(this).getLastPeriodDate())));

        SharedPrefsHelper spHelper = new SharedPrefsHelper(SignupBabyActivity.this);
        // Email and password are written to preferences before the request goes out; the failure
        // branch below clears the password again.
        spHelper.writeSharedPrefs("email", "email", et_mail.getText().toString(), null, null);
        spHelper.writeSharedPrefs("password", "password", et_password.getText().toString(), null, null);

        request(true, parameters, "member", "register", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                ImbaResponse response = new ImbaResponse(result);
                if (isEverytingOk(response)) {
                    SharedPrefsHelper sphelper = new SharedPrefsHelper(SignupBabyActivity.this);
                    sphelper.writeSharedPrefs("user", "user", result, null, null);

                    if (User.getUpdatedInstance(SignupBabyActivity.this).getToken() != null && !User.getUpdatedInstance(SignupBabyActivity.this).getToken().matches("")) {
                        if (User.getInstance(SignupBabyActivity.this).getBabyGender() == 2)
                            setTheme(R.style.ImbaFSBoyTheme);
                        else
                            setTheme(R.style.ImbaFSGirlTheme);

                        // The friend fetch is started here and finishes asynchronously, after
                        // HomeActivity has been launched.
                        getAndSendFacebookFriends();

                        Intent i = new Intent(SignupBabyActivity.this, HomeActivity.class);
                        startActivity(i);
                        // RESULT_OK tells LoginActivity, when it started this screen for a result,
                        // to finish as well.
                        setResult(RESULT_OK);
                        finish();
                    }
                } else
                    // a refused sign-up keeps no password
                    spHelper.writeSharedPrefs("password", "password", "", null, null);
            }
        });
    }


    /**
     * Runs only in Facebook mode. The SimpleFacebook configuration is set again before
     * getInstance, so this activity's instance asks for the friends permission. The friend ids are
     * sent only when the stored user has a non-empty name.
     */
    private void getAndSendFacebookFriends(){
        if(getIntent().getBooleanExtra("isfacebook",false)){
            Permission[] permissions = new Permission[] {
                    Permission.EMAIL,
                    Permission.PUBLIC_PROFILE,Permission.USER_FRIENDS
            };

            SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                    .setAppId("YOUR_FACEBOOK_APP_ID")
                    .setNamespace("itsmybaby_one")
                    .setPermissions(permissions)
                    .build();
            SimpleFacebook.setConfiguration(configuration);
            SimpleFacebook mSimpleFacebook = SimpleFacebook.getInstance(this);

            mSimpleFacebook.getFriends(new OnFriendsListener(){
                @Override
                public void onComplete(List<Profile> friendProfiles) {
                    if(User.getInstance(SignupBabyActivity.this).getName() != null && User.getInstance(SignupBabyActivity.this).getName().length()>0)
                        sendFriendIds(friendProfiles);
                }
            });
        }
    }


    /**
     * Builds the same payload as LoginActivity's version, but "isRegister" is always true here;
     * for example, friends "a" and "b" give {"facebookIds":["a","b"],"isRegister":true}. A
     * JSONException is printed and the partial object is still sent, and the response is only
     * printed.
     */
    private void sendFriendIds(List<Profile> friends) {
        JSONArray array = new JSONArray();

        for(int i=0; i < friends.size(); i++){
            array.put(friends.get(i).getId());
        }

        JSONObject parameters = new JSONObject();
        try {
            parameters.put("facebookIds", array);
            parameters.put("isRegister", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println(parameters.toString());

        request(false, parameters, "member", "FacebookFriendsNotification", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                if(result != null){
                    System.out.println(result);
                }
            }
        });
    }
}
