/*
 * Keeps an app-wide badge count in shared preferences. Every set broadcasts a change to listeners
 * and mirrors the value on the launcher icon through ShortcutBadger, removing the icon badge at
 * zero.
 */
package com.melreno.itsmybaby.Utilities;

import android.content.Intent;
import android.text.TextUtils;

import com.melreno.itsmybaby.ImbaApplication;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeHelper {

    public static final String BADGE_COUNT_CHANGE = "BADGE_COUNT_CHANGE";

    public static int getBadgeCount(){
        int badgeCount = 0;
        String countStr = PreferencesManager.retrieveFromSharedPreferences(PreferencesManager.BADGECOUNT);
        if(!TextUtils.isEmpty(countStr))
            badgeCount = Integer.parseInt(countStr);
        return badgeCount;
    }

    public static void setBadgeCount(int count){
        PreferencesManager.saveToSharedPreferences(PreferencesManager.BADGECOUNT,String.valueOf(count));
        ImbaApplication.getInstance().sendBroadcast(new Intent(BADGE_COUNT_CHANGE));
        if(count==0)
            ShortcutBadger.removeCount(ImbaApplication.getInstance());
        else
            ShortcutBadger.applyCount(ImbaApplication.getInstance(),count);
    }
}
