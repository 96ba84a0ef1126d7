/*
 * Runs the login screen, which offers an email and password login, a Facebook login, a forgotten
 * password screen and two sign-up screens. An email login validates both fields, posts them to
 * member/login, and stores the raw response under "user"; if that yields a token it picks a theme
 * from the baby's gender and opens HomeActivity. A Facebook login fetches the profile and posts
 * its id and email to member/facebookLogin. A "not found" answer asks whether the user has given
 * birth and opens the matching sign-up screen with the profile data as extras. A found user is
 * stored like an email login, and then the friend list is fetched and its ids are posted as a
 * notification. Sub-screens started here use request code 0, and a RESULT_OK answer closes this
 * screen as well.
 */
package com.melreno.itsmybaby.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.Models.User;
import com.melreno.itsmybaby.R;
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
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_mail, et_password;
    private Validator validator;
    /**
     * Holds the mail and password rules checked by validator before an email login is sent.
     */
    private ArrayList<ValidationBundle> bundles;
    /**
     * Stays null until onFriendsListener receives a friend list, and sendFriendIds reads it from
     * there.
     */
    public List<Profile> friends;
    private SimpleFacebook mSimpleFacebook;

    /**
     * Set to true once member/facebookLogin reports an unknown user, so any friend ids sent later
     * carry "isRegister": true.
     */
    private boolean isRegister=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sendScreenView("Giriş Yap");
        findViewById(R.id.textView_sifrenimiunuttun).setOnClickListener(this);
        findViewById(R.id.button_loginactivity_blue).setOnClickListener(this);
        findViewById(R.id.button_loginactivity_red2_hamile).setOnClickListener(this);
        findViewById(R.id.button_loginactivity_red1).setOnClickListener(this);
        findViewById(R.id.button_loginactivity_red2_bebekvar).setOnClickListener(this);
        et_mail = (EditText) findViewById(R.id.editText_loginactivity_mail);
        et_password = (EditText) findViewById(R.id.editText_loginactivity_password);

        ValidatorConfig config = new ValidatorConfig();
        this.validator = new Validator(this, config);
        this.bundles = new ArrayList<ValidationBundle>();
        // Only mail and password are validated here; the sign-up screens have their own rules.
        this.bundles.add(new ValidationBundle(this.et_mail, InputType.MAIL));
        this.bundles.add(new ValidationBundle(this.et_password, InputType.PASSWORD));

        Permission[] permissions = new Permission[] {
                Permission.EMAIL,
                Permission.PUBLIC_PROFILE,Permission.USER_FRIENDS
        };

        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                .setAppId("YOUR_FACEBOOK_APP_ID")
                .setNamespace("itsmybaby_one")
                .setPermissions(permissions)
                .build();
        // The configuration has to be set before getInstance, so that the instance bound to this
        // activity uses these permissions, friends included.
        SimpleFacebook.setConfiguration(configuration);
        mSimpleFacebook = SimpleFacebook.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched again on resume so the instance is bound to this activity once more after it
        // returns to the foreground.
        mSimpleFacebook = SimpleFacebook.getInstance(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SimpleFacebook receives the result first so it can finish a login that is in progress,
        // before the request-code check below.
        mSimpleFacebook.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // All three startActivityForResult calls in onClick use code 0, so a sign-up or password
        // screen that returns RESULT_OK also closes the login screen.
        if (requestCode == 0 && resultCode == RESULT_OK)
            finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_loginactivity_red1:
                // login runs only if every bundle passes; a JSONException while building the
                // request goes to throwError.
                if (validator.validate(this.bundles)) {
                    try {
                        login();
                    } catch (JSONException e) {
                        throwError();
                    }
                }
                break;
            case R.id.textView_sifrenimiunuttun:
                Intent i = new Intent(this, ForgotPasswordActivity.class);
                startActivityForResult(i, 0);
                break;
            case R.id.button_loginactivity_blue:
                // The answer arrives in onLoginListener, which chains on to the profile request.
                SimpleFacebook.getInstance().login(onLoginListener);
                break;
            case R.id.button_loginactivity_red2_hamile:
                Intent i_signupactivity = new Intent(this, SignupPregnantActivity.class);
                startActivityForResult(i_signupactivity, 0);
                break;
            case R.id.button_loginactivity_red2_bebekvar:
                Intent i3 = new Intent(this, SignupBabyActivity.class);
                startActivityForResult(i3, 0);
                break;
            default:
                break;
        }
    }

    OnLoginListener onLoginListener = new OnLoginListener() {
        @Override
        public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {

            // Asks for the profile once the login succeeds; a null profile ends the flow silently.
            mSimpleFacebook.getProfile(new OnProfileListener() {
                @Override
                public void onComplete(Profile response) {
                    super.onComplete(response);

                    if (response != null) {
                        startFacebookLogin(response.getId(), response.getEmail(), response.getFirstName(), response.getLastName());
                    }
                }
            });
        }

        // A cancelled or failed login, or an exception, is ignored and leaves the user on this
        // screen.
        @Override
        public void onCancel() {

        }


        @Override
        public void onFail(String reason) {

        }

        @Override
        public void onException(Throwable throwable) {

        }
    };

    /**
     * Posts the ids of the loaded friends, for example two friends with ids "a" and "b" give
     * {"facebookIds":["a","b"]}, plus "isRegister":true after a sign-up redirect. friends must be
     * non-null here, and both callers ensure that. A JSONException while filling the object is
     * printed, and whatever was added is still sent. The response is only printed.
     */
    private void sendFriendIds() {

        JSONArray array = new JSONArray();

        for(int i=0; i < friends.size(); i++){
            array.put(friends.get(i).getId());
        }

        JSONObject parameters = new JSONObject();

        try {
            parameters.put("facebookIds", array);
            if(isRegister){
                parameters.put("isRegister", true);
            }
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

    OnFriendsListener onFriendsListener = new OnFriendsListener(){
        @Override
        public void onComplete(List<Profile> friends_f) {
            // The list is kept in a field so startFacebookLogin can reuse it if the login turns
            // into a sign-up.
            friends = friends_f;
            // Friend ids are sent only when the stored user has a non-empty name.
            if(User.getInstance(LoginActivity.this).getName() != null && User.getInstance(LoginActivity.this).getName().length()>0)
                sendFriendIds();
        }
    };


    /**
     * The Facebook id and email are written to shared preferences before the request, so they are
     * kept whatever the server answers.
     */
    private void startFacebookLogin(final String id, final String email, final String firstName, final String lastName) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("facebookId", id);
            parameters.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SharedPrefsHelper spHelper = new SharedPrefsHelper(LoginActivity.this);
        spHelper.writeSharedPrefs("facebookId", "facebookId", id, null, null);
        spHelper.writeSharedPrefs("email", "email", email, null, null);

        request(true, parameters, "member", "facebookLogin", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // The response object is built even when result is null, so result is tested
                // before messageId is read.
                ImbaResponse response = new ImbaResponse(result);
                if(result != null && response.getMessageId() == 2){
                    //user not found
                    startFacebookSignup(id, email, firstName, lastName);
                    // The dialog opens asynchronously, so the flag and the friend notification are
                    // handled before the user answers. friends is non-null here only if an earlier
                    // getFriends call in this activity has already finished.
                    isRegister = true;
                    if(friends != null)
                        sendFriendIds();
                }else if(isEverytingOk(response)){
                    //user found
                    facebookUserFound(result);
                }

            }
        });
    }


    /**
     * Handles a Facebook user the server knows, in the same way as the email login.
     */
    private void facebookUserFound(String result) {
        SharedPrefsHelper sphelper = new SharedPrefsHelper(LoginActivity.this);
        sphelper.writeSharedPrefs("user", "user", result, null, null);

        // The token is read through getUpdatedInstance after the "user" write, so it comes from
        // the response just stored. An empty or missing token keeps the user on this screen.
        if (User.getUpdatedInstance(LoginActivity.this).getToken() != null && !User.getUpdatedInstance(LoginActivity.this).getToken().matches("")) {
            // Gender 2 selects the boy theme, and any other value selects the girl theme.
            if (User.getInstance(LoginActivity.this).getBabyGender() == 2)
                this.setTheme(R.style.ImbaFSBoyTheme);
            else
                this.setTheme(R.style.ImbaFSGirlTheme);

            Intent i = new Intent(LoginActivity.this, HomeActivity.class);
            startActivity(i);
            finish();
        }
        // The friend list is requested whether or not HomeActivity was opened; onFriendsListener
        // then decides whether to send it.
        mSimpleFacebook.getFriends(onFriendsListener);
    }

    /**
     * Yes opens SignupBabyActivity and No opens SignupPregnantActivity, both with the same extras.
     * The extra keys isfacebook, id, email, name and surname are the ones the sign-up screen
     * reads. These screens are started without a result, and this activity finishes on its own
     * straight after.
     */
    private void startFacebookSignup(final String id, final String email, final String firstName, final String lastName) {

        new AlertDialog.Builder(LoginActivity.this).
            setMessage("Doğum yaptınız mı?")
            .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                    Intent i = new Intent(LoginActivity.this, SignupBabyActivity.class);
                    i.putExtra("isfacebook", true);
                    i.putExtra("id", id);
                    i.putExtra("email", email);
                    i.putExtra("name", firstName);
                    i.putExtra("surname", lastName);
                    startActivity(i);
                    finish();
                }
            })
            .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    dialog.cancel();


                    Intent i = new Intent(LoginActivity.this, SignupPregnantActivity.class);
                    i.putExtra("isfacebook", true);
                    i.putExtra("id", id);
                    i.putExtra("email", email);
                    i.putExtra("name", firstName);
                    i.putExtra("surname", lastName);
                    startActivity(i);
                    finish();
                }
            })
            .show();
    }


    /**
     * Reads both fields twice, once for the request and once for shared preferences, and stores
     * them before the request is sent.
     */
    private void login() throws JSONException {
        JSONObject parameters = new JSONObject();
        parameters.put("email", et_mail.getText().toString());
        parameters.put("password", et_password.getText().toString());


        SharedPrefsHelper spHelper = new SharedPrefsHelper(LoginActivity.this);
        spHelper.writeSharedPrefs("email", "email", et_mail.getText().toString(), null, null);
        spHelper.writeSharedPrefs("password", "password", et_password.getText().toString(), null, null);


        request(true, parameters, "member", "login", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                ImbaResponse response = new ImbaResponse(result);
                // A failed login does nothing more here beyond what isEverytingOk does; on success
                // the steps match facebookUserFound, but without the friend fetch.
                if (isEverytingOk(response)) {
                    SharedPrefsHelper sphelper = new SharedPrefsHelper(LoginActivity.this);
                    sphelper.writeSharedPrefs("user", "user", result, null, null);

                    if (User.getUpdatedInstance(LoginActivity.this).getToken() != null && !User.getUpdatedInstance(LoginActivity.this).getToken().matches("")) {
                        if (User.getInstance(LoginActivity.this).getBabyGender() == 2)
                            setTheme(R.style.ImbaFSBoyTheme);
                        else
                            setTheme(R.style.ImbaFSGirlTheme);

                        Intent i = new Intent(LoginActivity.this, HomeActivity.class);
                        startActivity(i);
                        finish();
                    }
                }
            }
        });
    }
}
