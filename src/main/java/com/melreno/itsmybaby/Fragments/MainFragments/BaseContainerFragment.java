package com.melreno.itsmybaby.Fragments.MainFragments;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.R;

/**
 * Hosts nested screens in its child fragment manager, so its back stack is separate from the
 * activity's.
 */
public class BaseContainerFragment extends Fragment {

    private BaseActivity ac;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ac = (BaseActivity) activity;

    }

    public void replaceFragment(Fragment fragment, boolean addToBackStack, boolean animate) {
        // Right-hand action bar controls belong to the previous screen, so they are hidden before
        // every replace.
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);

        // Begin a transaction on the child fragment manager
        FragmentTransaction tx = getChildFragmentManager().beginTransaction();

        // add To BackStack
        if (addToBackStack) {
            // A null name means the entry can only be popped in order, not by name.
            tx.addToBackStack(null);
        }

        // Animations!
        if (animate)
            tx.setCustomAnimations(R.anim.slide_in_right_full, R.anim.slide_out_left_full, R.anim.slide_in_left_full, R.anim.slide_out_right_full);

        // Replace the current fragment
        tx.replace(R.id.container_framelayout, fragment);

        // Commit; ignored if the state has already been saved
        try {
            // Committing after state save throws; swallowing it means the replacement is silently
            // dropped in that case.
            tx.commit();
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Returns false when the child back stack is empty, so the caller can handle back itself.
     */
    public boolean popFragment() {
        boolean isPop = false;
        // check if there is an entry inside backstack
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            isPop = true;
            // back-off
            getChildFragmentManager().popBackStack();
        }
        return isPop;
    }
}
