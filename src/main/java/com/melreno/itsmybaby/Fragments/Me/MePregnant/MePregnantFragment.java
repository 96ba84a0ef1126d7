/*
 * Shows the pregnancy variant of the "me" menu: six tiles, each replacing the parent container's
 * content with a new detail fragment. It shares its title, screen name, banner call and restore
 * logic with MeBabyFragment. It offers belly and exam-note tiles where MeBabyFragment has
 * exercises and album. onAttach stores the host activity in ac, which onViewStateRestored later
 * uses to reset the action bar. Every tile click relies on the parent fragment being a
 * BaseContainerFragment.
 */
package com.melreno.itsmybaby.Fragments.Me.MePregnant;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Fragments.Me.DiariesFragment;
import com.melreno.itsmybaby.Fragments.Me.TodoListFragment;
import com.melreno.itsmybaby.Fragments.MyBellyFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayBaby.ShoppingListFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayPregnant.ExamNotesFragment;
import com.melreno.itsmybaby.Fragments.Today.WeightTableFragment;
import com.melreno.itsmybaby.R;

public class MePregnantFragment extends BaseDetailFragment {

    /**
     * Set in onAttach and read in onViewStateRestored; the lifecycle always runs onAttach first.
     */
    private BaseActivity ac;

    public MePregnantFragment() {
        // Required empty public constructor
    }

    /**
     * No arguments are attached, so a fresh instance and a recreated one look the same.
     */
    public static MePregnantFragment newInstance() {
        MePregnantFragment fragment = new MePregnantFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the host is a BaseActivity.
        ac = (BaseActivity) activity;
        // Unlike MeBabyFragment, sendScreenView runs only when the activity layout already
        // contains the title view; otherwise neither the title nor the screen view is sent.
        if (ac != null && ac.findViewById(R.id.textview_actionbar_title) != null) {
            TextView tv_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
            if (tv_title != null) {
                tv_title.setText(getResources().getString(R.string.me));
            }
            // Uses the same name as MeBabyFragment, so both variants report as one screen.
            ac.sendScreenView("Ben");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called on every creation, including recreation by the framework.
        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_me_pregnant, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each click builds a new detail fragment and hands it to the parent BaseContainerFragment
        // with both flags true. getParentFragment() must be a BaseContainerFragment, or the cast
        // fails when the tile is tapped.
        view.findViewById(R.id.linearlayout_mefragment_diary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment)getParentFragment()).replaceFragment(DiariesFragment.newInstance(), true, true);
            }
        });
        view.findViewById(R.id.linearlayout_mefragment_weighttable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(WeightTableFragment.newInstance(), true, true);
            }
        });
        // The belly and exam-note tiles exist only in this variant; their ids must be present in
        // fragment_me_pregnant, or findViewById returns null here.
        view.findViewById(R.id.linearlayout_mefragment_mybelly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(MyBellyFragment.newInstance(), true, true);
            }
        });
        view.findViewById(R.id.linearlayout_mefragment_shoppinglist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(ShoppingListFragment.newInstance(), true, true);
            }
        });
        view.findViewById(R.id.linearlayout_mefragment_examnotes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(ExamNotesFragment.newInstance(), true, true);
            }
        });
        view.findViewById(R.id.linearlayout_mefragment_todo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(TodoListFragment.newInstance(), true, true);
            }
        });

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // This runs again whenever the view is rebuilt after popping back from a detail screen,
        // while onAttach does not, so this is where the title is put back.
        super.onViewStateRestored(savedInstanceState);
        TextView tv_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_title != null) {
            tv_title.setText(getResources().getString(R.string.me));
        }
        // These lookups have no null check, so both views must exist in the host activity's
        // layout.
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
    }
}
