/*
 * Routes launch by the stored member's token: Home when present, Login otherwise, then closes
 * itself.
 */
package com.melreno.itsmybaby.Activities;

import android.content.Intent;
import android.os.Bundle;

import com.melreno.itsmybaby.ImbaApplication;
import com.melreno.itsmybaby.Models.User;

/**
 * Launcher: opens Home for a stored member (after starting push registration), else the login screen.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String token = User.getUpdatedInstance(this).getToken();
        // Null and empty tokens both go to Login.
        if (token != null && !token.matches("")) {
            ((ImbaApplication) getApplication()).setNotificationId();
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        // Finishing keeps Back on the next screen from returning here.
        finish();
    }
}
