/*
 * Shows the image, title and content of a single WeeklyProgress item that the caller passes in,
 * with no server request. The item is stored both in a field and in the arguments, and onAttach
 * reads it back from the arguments, so an instance the system rebuilds still has it. onViewCreated
 * fills the layout from the item, loading the image with Picasso. When no item is present, the
 * layout keeps its defaults. onAttach and onViewStateRestored set the shared action-bar title from
 * a string resource.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Models.WeeklyProgress;
import com.melreno.itsmybaby.R;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;

public class WeeklyProgressFragment extends BaseDetailFragment {

    /**
     * The item to display; it is null when the empty constructor is used without arguments.
     */
    WeeklyProgress weeklyProgress;

    /**
     * Host activity, cast in onAttach and used as the Picasso context and for action-bar lookups.
     */
    private BaseActivity ac;

    public WeeklyProgressFragment() {
    }

    /**
     * The model is also kept in the arguments, so a copy made by the system's empty constructor
     * reads it back in onAttach.
     */
    public WeeklyProgressFragment(WeeklyProgress weeklyProgress) {
        this.weeklyProgress = weeklyProgress;
        Bundle args = new Bundle();
        args.putSerializable("weeklyProgress", weeklyProgress);
        setArguments(args);
    }

    public static WeeklyProgressFragment newInstance(WeeklyProgress weeklyProgress) {
        return new WeeklyProgressFragment(weeklyProgress);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Arguments take precedence over the constructor field, so a recreated instance gets the
        // same item back.
        if (getArguments() != null)
            weeklyProgress = (WeeklyProgress) getArguments().getSerializable("weeklyProgress");

        ac = (BaseActivity) activity;

        TextView textView_actionbarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (textView_actionbarTitle != null) {
            textView_actionbarTitle.setText(getResources().getString(R.string.weeklydevelopment2));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weeklydevelopmentguidedetail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Skipped entirely for a null item, which leaves the image and both texts as the layout
        // defines them.
        if (weeklyProgress != null) {
            // Picasso loads the image in the background and sets it on the circular view once it
            // arrives, so the texts below are set before the image appears.
            Picasso.with(ac).load(weeklyProgress.getImagePath()).into((CircularImageView) view.findViewById(R.id.imageview_weeklydevelopment));

            ((TextView) view.findViewById(R.id.textview_weeklydevelopment_title)).setText(weeklyProgress.getTitle());
            ((TextView) view.findViewById(R.id.textview_weeklydevelopment_content)).setText(weeklyProgress.getContent());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Reapplies the title on restore and hides both right-side action-bar views, which other
        // screens may show.
        super.onViewStateRestored(savedInstanceState);

        TextView textView_actionbarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (textView_actionbarTitle != null) {
            textView_actionbarTitle.setText(getResources().getString(R.string.weeklydevelopment2));
        }

        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
    }
}
