/*
 * Gives the Social tab a frame and fills it with a single fixed root screen. Unlike the other tab
 * containers, no user state is consulted.
 */
package com.melreno.itsmybaby.Fragments.Social;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.R;

/**
 * Container of the Social tab: puts the tab's root screen into container_framelayout once, off the back stack.
 */
public class SocialContainerFragment extends BaseContainerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, since the caller's fragment manager attaches the view.
        return inflater.inflate(R.layout.fragment_container, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipping the replace when the frame is already filled keeps a restored screen and its
        // state, and avoids stacking a duplicate.
        if (getChildFragmentManager().findFragmentById(R.id.container_framelayout) == null)
            replaceFragment(SocialFragment.newInstance(), false, false);
    }
}
