package com.melreno.itsmybaby.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.melreno.itsmybaby.Fragments.GameImageFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One GameImageFragment page per image of a game or an exercise. An element is either the image
 * path itself or an object holding it under "imagePath".
 */
public class GameImageAdapter extends FragmentStatePagerAdapter {

    private JSONArray images;

    public GameImageAdapter(FragmentManager fm, JSONArray images) {
        super(fm);
        this.images = images;
    }

    @Override
    public Fragment getItem(int position) {
        JSONObject image = images.optJSONObject(position);
        return new GameImageFragment(image != null ? image.optString("imagePath") : images.optString(position));
    }

    @Override
    public int getCount() {
        return images.length();
    }
}
