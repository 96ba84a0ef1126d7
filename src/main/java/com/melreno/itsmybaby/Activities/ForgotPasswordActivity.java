/*
 * Lets a user request a password reset by email. When the button is tapped, the single mail field
 * is validated first. Only a valid address is posted to the "member"/"recoverPassword" endpoint
 * with the loader shown. A successful response shows a confirmation dialog whose OK button closes
 * the activity, while a failure is reported through BaseActivity's error dialog.
 */
package com.melreno.itsmybaby.Activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.Utilities.Validation.InputType;
import com.melreno.itsmybaby.Utilities.Validation.ValidationBundle;
import com.melreno.itsmybaby.Utilities.Validation.Validator;
import com.melreno.itsmybaby.Utilities.Validation.ValidatorConfig;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseActivity{
    /**
     * Both the validator and the bundle list are built in onCreate before the click listener can
     * use them.
     */
    private Validator validator;
    private ArrayList<ValidationBundle> bundles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgotpassword);

        // Records this screen under a fixed name with the analytics tracker.
        sendScreenView("Şifremi Unuttum");

        ValidatorConfig config = new ValidatorConfig();
        validator = new Validator(this, config);
        bundles = new ArrayList<>();

        bundles.add(new ValidationBundle((EditText) findViewById(R.id.editText_loginactivity_mail), InputType.MAIL));

        findViewById(R.id.button_loginactivity_red1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request is sent unless every bundle, here only the mail field, passes
                // validation.
                if (validator.validate(bundles)) {
                    final JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("email", ((EditText) findViewById(R.id.editText_loginactivity_mail)).getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Uses the request overload that silently does nothing when offline, so a tap
                    // without a connection produces no message.
                    request(true, jsonObject, "member", "recoverPassword", new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            // The exception argument is ignored; whether the call failed is judged
                            // only from the parsed response's status.
                            ImbaResponse response = new ImbaResponse(result);
                            if (isEverytingOk(response))
                            {
                             // The activity finishes only when the user taps OK on this dialog,
                             // not when the response arrives.
                             showAlertDialog("Şifreniz mail adresinize gönderilmiştir.", new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialog, int which) {
                                     finish();
                                 }
                             });
                            }
                        }
                    });
                }
            }
        });
    }
}
