/*
 * Menu screen of the baby section. Each of six tiles swaps this screen, inside the parent
 * BaseContainerFragment, for a detail fragment: the development calendar, monthly developments,
 * games, development articles, the shopping list or the photo album. onAttach sets the title from
 * R.string.baby and reports the "Bebek" screen view. onViewStateRestored puts that title back when
 * the view is shown again.
 */
package com.melreno.itsmybaby.Fragments.Baby.BabyBaby;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Fragments.Baby.AlbumFragment;
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayBaby.ShoppingListFragment;
import com.melreno.itsmybaby.R;

public class BabyBabyFragment extends BaseDetailFragment {
    // GUI
    private BaseActivity ac;

    public static BabyBabyFragment newInstance() {
        return new BabyBabyFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a BaseActivity for this cast to succeed.
        ac = (BaseActivity) activity;

        // The screen view is sent only inside this guard, so if the activity layout has no title
        // view, nothing is reported either.
        if (ac != null && ac.findViewById(R.id.textview_actionbar_title) != null) {
            TextView tv_actionbar_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
            if (tv_actionbar_title != null) {
                tv_actionbar_title.setText(getResources().getString(R.string.baby));
            }
            ac.sendScreenView("Bebek");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_baby_baby, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each listener casts getParentFragment() when the tile is clicked, not earlier, so a
        // fragment not hosted in a BaseContainerFragment fails only on the first tap.
        view.findViewById(R.id.linearlayout_babyfragment_devcal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseContainerFragment)getParentFragment()).replaceFragment(DevCalFragment.newInstance(), true, true);
            }
        });

        view.findViewById(R.id.linearlayout_babyfragment_monthlydevelopment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseContainerFragment)getParentFragment()).replaceFragment(MonthlyDevelopmentsFragment.newInstance(), true, true);
            }
        });

        view.findViewById(R.id.linearlayout_babyfragment_gameactivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseContainerFragment)getParentFragment()).replaceFragment(GamesFragment.newInstance(), true, true);
            }
        });

        view.findViewById(R.id.linearlayout_babyfragment_articles).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseContainerFragment)getParentFragment()).replaceFragment(DevArticlesFragment.newInstance(), true, true);
            }
        });

        // The shopping list screen lives in the Today package but is reached from here as well.
        view.findViewById(R.id.linearlayout_babyfragment_shoppinglist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseContainerFragment)getParentFragment()).replaceFragment(ShoppingListFragment.newInstance(), true, true);
            }
        });

        view.findViewById(R.id.linearlayout_babyfragment_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseContainerFragment)getParentFragment()).replaceFragment(AlbumFragment.newInstance(), true, true);
            }
        });

    }

    /**
     * Resets the title when returning from one of the detail screens, since each of them sets its
     * own title, and hides the "Ekle" the development calendar shows.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // ac was set in onAttach, which always runs before this callback, so it is not
        // null-checked here as it is in onAttach.
        TextView tv_actionbar_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_actionbar_title != null) {
            tv_actionbar_title.setText(getResources().getString(R.string.baby));
        }
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
    }
}
