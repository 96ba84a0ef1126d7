// Stand-in for Simple Facebook's SimpleFacebook: no Facebook service is contacted. login() succeeds at once with all
// configured permissions accepted; getFriends() answers an empty list; getProfile() answers a profile read from the
// system properties "simplefb.profile.id", "simplefb.profile.email", "simplefb.profile.firstName" and
// "simplefb.profile.lastName", or onFail when "simplefb.profile.id" is not set.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnFriendsListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.util.ArrayList;
import java.util.UUID;

public class SimpleFacebook {
    private static SimpleFacebook instance;
    private static SimpleFacebookConfiguration configuration;

    public static void setConfiguration(SimpleFacebookConfiguration config) {
        configuration = config;
    }

    public static synchronized SimpleFacebook getInstance(Activity activity) {
        if (instance == null)
            instance = new SimpleFacebook();
        return instance;
    }

    public static SimpleFacebook getInstance() {
        return instance;
    }

    public void login(OnLoginListener listener) {
        listener.onLogin(UUID.randomUUID().toString(),
                new ArrayList<Permission>(configuration.getPermissions()), new ArrayList<Permission>());
    }

    public void getProfile(OnProfileListener listener) {
        String id = System.getProperty("simplefb.profile.id");
        if (id == null) {
            listener.onFail("simplefb.profile.id is not set");
            return;
        }
        listener.onComplete(new Profile(id, System.getProperty("simplefb.profile.email"),
                System.getProperty("simplefb.profile.firstName"), System.getProperty("simplefb.profile.lastName")));
    }

    public void getFriends(OnFriendsListener listener) {
        listener.onComplete(new ArrayList<Profile>());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
