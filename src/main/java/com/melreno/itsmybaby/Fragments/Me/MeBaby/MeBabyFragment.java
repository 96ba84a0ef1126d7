/*
 * Shows a menu of six tiles, each opening a different detail screen inside the parent container
 * fragment. onAttach keeps the host activity in ac, sets the shared action bar title to the "me"
 * string and calls sendScreenView. onCreate calls loadFullscreenBanner. onViewCreated wires each
 * tile to replaceFragment on the parent BaseContainerFragment. onViewStateRestored puts the title
 * back and hides the two right-side action bar views. Both callbacks depend on ac, which the
 * lifecycle sets in onAttach before either runs.
 */
package com.melreno.itsmybaby.Fragments.Me.MeBaby;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Fragments.Baby.AlbumFragment;
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.Fragments.ExercisesFragment;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Fragments.Me.DiariesFragment;
import com.melreno.itsmybaby.Fragments.Me.TodoListFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayBaby.ShoppingListFragment;
import com.melreno.itsmybaby.Fragments.Today.WeightTableFragment;
import com.melreno.itsmybaby.R;

public class MeBabyFragment extends BaseDetailFragment {

    /**
     * Host activity, cast once in onAttach; onViewStateRestored reads it, and the fragment
     * lifecycle always runs onAttach before that.
     */
    private BaseActivity ac;

    public MeBabyFragment() {
        // Required empty public constructor
    }

    /**
     * Sets no arguments bundle, because the screen needs no input.
     */
    public static MeBabyFragment newInstance() {
        MeBabyFragment fragment = new MeBabyFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is hosted by an activity that is not
        // a BaseActivity.
        ac = (BaseActivity) activity;
        TextView tv_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        // findViewById returns null when the activity's current layout has no view with this id,
        // so the title is set only when that view exists.
        if (tv_title != null) {
            tv_title.setText(getResources().getString(R.string.me));
        }
        // Passes the same fixed name as MePregnantFragment, so this call does not tell the two
        // variants apart.
        ac.sendScreenView("Ben");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment instance, including instances the framework recreates after a
        // configuration change.
        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_me_baby, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every tile assumes this fragment is nested in a BaseContainerFragment and passes true
        // for both replaceFragment flags; a new detail fragment is built on each click, so no
        // state carries over between visits.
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
        view.findViewById(R.id.linearlayout_mefragment_exercises).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(ExercisesFragment.newInstance(), true, true);
            }
        });
        view.findViewById(R.id.linearlayout_mefragment_shoppinglist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(ShoppingListFragment.newInstance(), true, true);
            }
        });
        view.findViewById(R.id.linearlayout_mefragment_todo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(TodoListFragment.newInstance(), true, true);
            }
        });
        // Only this variant has the album tile, and its id uses a different prefix from the other
        // five, which must match fragment_me_baby.
        view.findViewById(R.id.linearlayout_babyfragment_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(AlbumFragment.newInstance(), true, true);
            }
        });
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // A fragment that is replaced and kept on the back stack stays attached, so onAttach does
        // not run again; this callback runs each time its view is rebuilt and restores the title a
        // detail screen may have changed.
        super.onViewStateRestored(savedInstanceState);
        TextView tv_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_title != null) {
            tv_title.setText(getResources().getString(R.string.me));
        }
        // Unlike the title, these two lookups are not null-checked, so the host layout must
        // contain both right-side views.
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
    }
}
