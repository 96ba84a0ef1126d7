/*
 * Shows the social hub: six tiles, each replacing the parent container's content with a new
 * section fragment. It also keeps a badge counter in step with BadgeHelper. receiver is registered
 * in onResume and unregistered in onPause, so while the fragment is resumed each
 * BADGE_COUNT_CHANGE broadcast calls handleBadgeCount. onResume also reads the count directly, so
 * changes made while the fragment was paused still show. The title, screen name and banner
 * handling follow the other menu fragments; ac is set in onAttach and used again in
 * onViewStateRestored.
 */
package com.melreno.itsmybaby.Fragments.Social;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Fragments.ProfileFragment;
import com.melreno.itsmybaby.Fragments.SettingsFragment;
import com.melreno.itsmybaby.Fragments.TimelineFragment;
import com.melreno.itsmybaby.Fragments.Today.ForumFragment;
import com.melreno.itsmybaby.Fragments.VideoCategoriesFragment;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.Utilities.BadgeHelper;

public class SocialFragment extends BaseDetailFragment {

    /**
     * Host activity, set in onAttach before onViewStateRestored reads it.
     */
    private BaseActivity ac;

    /**
     * Assigned in onViewCreated, which runs before onResume, so handleBadgeCount always finds it
     * set when called from here or from the receiver.
     */
    private TextView textviewBadgeCount;

    /**
     * The same instance must be passed to both registerReceiver and unregisterReceiver, so it is
     * created once per fragment and never replaced.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-reads the count from BadgeHelper rather than from the intent, so the badge shows
            // whatever BadgeHelper holds when the broadcast arrives.
            handleBadgeCount();
        }
    };

    public SocialFragment() {
        // Required empty public constructor
    }

    public static SocialFragment newInstance() {
        SocialFragment fragment = new SocialFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the host is a BaseActivity.
        ac = (BaseActivity) activity;
        TextView tv_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_title != null) {
            tv_title.setText(getResources().getString(R.string.socialmom));
        }
        ac.sendScreenView("Sosyal Anne");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment instance, including recreated ones.
        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_social, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each tile builds a new fragment on click and passes it to the parent
        // BaseContainerFragment with both flags true. This fragment must be nested in a
        // BaseContainerFragment for the cast to succeed.
        view.findViewById(R.id.linearlayout_socialfragment_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(ProfileFragment.newInstance(), true, true);
            }
        });

        view.findViewById(R.id.linearlayout_socialfragment_timeline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(TimelineFragment.newInstance(), true, true);
            }
        });

        view.findViewById(R.id.linearlayout_socialfragment_forum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(ForumFragment.newInstance(), true, true);

            }
        });

        view.findViewById(R.id.linearlayout_socialfragment_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(VideoCategoriesFragment.newInstance(), true, true);
            }
        });

        view.findViewById(R.id.linearlayout_socialfragment_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(SettingsFragment.newInstance(), true, true);
            }
        });

        // Opens ArticleCategoriesFragment, which loads its categories from the server when its
        // view is created.
        view.findViewById(R.id.linearlayout_socialfragment_articles).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(ArticleCategoriesFragment.newInstance(), true, true);
            }
        });

        textviewBadgeCount = (TextView) view.findViewById(R.id.textviewBadgeCount);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and paired with the unregister in onPause, so the receiver is
        // registered once while resumed. Calling handleBadgeCount right after covers any change
        // made while paused, when no broadcast was received.
        getActivity().registerReceiver(receiver, new IntentFilter(BadgeHelper.BADGE_COUNT_CHANGE));
        handleBadgeCount();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // The view is rebuilt when a section fragment is popped off the back stack, but onAttach
        // does not run again, so the title is reset here.
        super.onViewStateRestored(savedInstanceState);
        TextView tv_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_title != null) {
            tv_title.setText(getResources().getString(R.string.socialmom));
        }
        // Not null-checked; both views must exist in the host layout.
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on onResume having run before every onPause, as the lifecycle
        // ensures.
        getActivity().unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * Any count other than zero is shown as its decimal text and makes the badge visible; for
     * example, 3 shows "3". Zero uses GONE, which hides the badge and takes it out of the layout.
     */
    private void handleBadgeCount() {
        int count = BadgeHelper.getBadgeCount();
        if (count != 0) {
            textviewBadgeCount.setText(String.valueOf(count));
            textviewBadgeCount.setVisibility(View.VISIBLE);
        } else {
            textviewBadgeCount.setVisibility(View.GONE);
        }
    }
}
