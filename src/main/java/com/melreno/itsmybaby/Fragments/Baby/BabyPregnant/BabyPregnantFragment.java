/*
 * Serves as the baby section's menu: six tappable rows each push a different detail screen into
 * the parent container fragment. onAttach and onViewStateRestored both write the section title
 * into the shared action bar, so it comes back after a child screen, which sets its own title, is
 * popped. Navigation depends on the parent being a BaseContainerFragment, which owns the
 * replaceFragment call each row makes.
 */
package com.melreno.itsmybaby.Fragments.Baby.BabyPregnant;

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

public class BabyPregnantFragment extends BaseDetailFragment {

    /**
     * Host activity cast in onAttach; used for the shared action-bar title and for the screen
     * report.
     */
    private BaseActivity ac;

    public static BabyPregnantFragment newInstance() {
        BabyPregnantFragment babyPregnantFragment = new BabyPregnantFragment();

        return babyPregnantFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ac = (BaseActivity) activity;

        // The screen view is reported only when the title view exists, so a host layout without
        // that view gets neither the title nor the report.
        if (ac != null && ac.findViewById(R.id.textview_actionbar_title) != null) {
            TextView textViewActionbarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);
            if (textViewActionbarTitle != null) {
                textViewActionbarTitle.setText(getResources().getString(R.string.baby));
            }
            // Reports this screen's name through the activity each time the fragment attaches.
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
        return inflater.inflate(R.layout.fragment_baby_pregnant, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each of the six rows follows this pattern, passing true, true unchanged to the parent's
        // replaceFragment; a parent that is not a BaseContainerFragment throws a
        // ClassCastException on click.
        view.findViewById(R.id.linearlayout_babyfragment_dailydevelopment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(DailyDevelopmentsFragment.newInstance(), true, true);
            }
        });

        view.findViewById(R.id.linearlayout_babyfragment_weeklydevelopment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(WeeklyDevelopmentsFragment.newInstance(), true, true);
            }
        });

        view.findViewById(R.id.linearlayout_babyfragment_weeklyphotos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(WeeklyPhotosFragment.newInstance(), true, true);
            }
        });

        view.findViewById(R.id.linearlayout_babyfragment_weeklyappearance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(WeeklyAppearancesFragment.newInstance(), true, true);
            }
        });

        // The shopping list screen comes from the Today section's package and is reused here as
        // one of the rows.
        view.findViewById(R.id.linearlayout_babyfragment_shoppinglist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(ShoppingListFragment.newInstance(), true, true);
            }
        });

        // The album row opens AlbumFragment from the Baby package rather than from this one.
        view.findViewById(R.id.linearlayout_babyfragment_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(AlbumFragment.newInstance(), true, true);
            }
        });
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Child screens overwrite the shared title when they attach, so it is set again when this
        // view is restored.
        super.onViewStateRestored(savedInstanceState);

        TextView textViewActionbarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (textViewActionbarTitle != null) {
            textViewActionbarTitle.setText(getResources().getString(R.string.baby));
        }
    }
}
