package com.melreno.itsmybaby.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.melreno.itsmybaby.Fragments.ImageFragment;
import com.melreno.itsmybaby.Fragments.MyBellyFragment;

/**
 * One ImageFragment page per belly week. A state adapter keeps no pages by tag, so a new adapter
 * on the same fragment manager shows its own new pages.
 */
public class BellyImageAdapter extends FragmentStatePagerAdapter {

    private String[] paths;
    private boolean isBelly;
    private MyBellyFragment myBellyFragment;

    public BellyImageAdapter(FragmentManager fm, String[] paths, boolean isBelly, MyBellyFragment myBellyFragment) {
        super(fm);
        this.paths = paths;
        this.isBelly = isBelly;
        this.myBellyFragment = myBellyFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return new ImageFragment(paths[position], isBelly, myBellyFragment);
    }

    @Override
    public int getCount() {
        return paths.length;
    }
}
