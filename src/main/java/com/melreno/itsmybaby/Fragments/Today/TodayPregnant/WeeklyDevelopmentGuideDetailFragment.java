/*
 * Shows one weekly development entry: its image, title and content. The entry comes in through
 * `newInstance` and is saved as a `Serializable` in the arguments bundle. `onAttach` reads it back
 * from that bundle, so a fragment recreated by the system still has it when `onViewCreated` fills
 * the views. The action bar title is set in `onAttach` and set again, with the right-side items
 * hidden, in `onViewStateRestored`.
 */
package com.melreno.itsmybaby.Fragments.Today.TodayPregnant;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.Models.WeeklyDevelopment;
import com.melreno.itsmybaby.R;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;

public class WeeklyDevelopmentGuideDetailFragment extends BaseDetailFragment {
    private BaseActivity ac;
    /**
     * Set through the one-argument constructor, which also saves it to the arguments; a fragment
     * recreated by the system through the empty constructor reads it back in onAttach.
     */
    WeeklyDevelopment weeklyDevelopment;

    /**
     * The system uses this public no-argument constructor to recreate the fragment; the entry then
     * comes only from the saved arguments.
     */
    public WeeklyDevelopmentGuideDetailFragment() {
    }

    /**
     * Sets the field and the arguments bundle together, so the data is there both at once and
     * after recreation.
     */
    public WeeklyDevelopmentGuideDetailFragment(WeeklyDevelopment weeklyDevelopment) {
        this.weeklyDevelopment = weeklyDevelopment;
        Bundle args = new Bundle();
        args.putSerializable("weeklyDevelopment", weeklyDevelopment);
        setArguments(args);
    }

    public static WeeklyDevelopmentGuideDetailFragment newInstance(WeeklyDevelopment weeklyDevelopment) {
        return new WeeklyDevelopmentGuideDetailFragment(weeklyDevelopment);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // With no arguments the field keeps its current value, which is null for a fragment made
        // through the empty constructor.
        if (getArguments() != null)
            weeklyDevelopment = (WeeklyDevelopment) getArguments().getSerializable("weeklyDevelopment");
        // The host must be a `BaseActivity`; any other activity fails this cast.
        ac = (BaseActivity) activity;
        TextView tv_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_title != null)
            tv_title.setText(getResources().getString(R.string.weeklydevelopment2));
        ac.sendScreenView("Haftalık Gelişim");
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
        // Without an entry, the views keep their layout defaults instead of failing on a null.
        if (weeklyDevelopment != null) {
            // Picasso fetches and decodes the image in the background and sets it on the circular
            // image view when it is ready.
            Picasso.with(ac).load(weeklyDevelopment.getImagePath()).into((CircularImageView) view.findViewById(R.id.imageview_weeklydevelopment));
            ((TextView) view.findViewById(R.id.textview_weeklydevelopment_title)).setText(weeklyDevelopment.getTitle());
            ((TextView) view.findViewById(R.id.textview_weeklydevelopment_content)).setText(weeklyDevelopment.getContent());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores the action bar title, since other screens may have replaced it while this
        // fragment was on the back stack.
        TextView text = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (text != null)
            text.setText(getResources().getString(R.string.weeklydevelopment2));

        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
    }
}
