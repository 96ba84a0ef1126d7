/*
 * Lists weekly progress entries from the "WeeklyProgress"/"GetWeeklyProgresses" request, sent once
 * when the view is created. The response callback turns each item into a WeeklyDevelopment and
 * fills the list through the stored root view. Tapping a row opens the Today section's
 * WeeklyDevelopmentGuideDetailFragment for that entry inside the parent container.
 * onViewStateRestored only restores the title and hides both right action-bar controls.
 */
package com.melreno.itsmybaby.Fragments.Baby.BabyPregnant;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Adapters.WeeklyDevelopmentsAdapter;
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayPregnant.WeeklyDevelopmentGuideDetailFragment;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.Models.WeeklyDevelopment;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

import org.json.JSONArray;

public class WeeklyDevelopmentsFragment extends BaseDetailFragment {

    /**
     * Host activity cast in onAttach; checked for null before use in the response callback.
     */
    private BaseActivity ac;
    /**
     * Root view kept from onViewCreated so the response callback can find the list view.
     */
    private View view;

    /**
     * The same list the adapter shows; the click handler reads entries from it by position.
     */
    private ArrayList<WeeklyDevelopment> weeklyDevelopments;

    public static WeeklyDevelopmentsFragment newInstance() {
        WeeklyDevelopmentsFragment weeklyDevelopmentsFragment = new WeeklyDevelopmentsFragment();

        return weeklyDevelopmentsFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ac = (BaseActivity) activity;

        TextView textViewActionbarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (textViewActionbarTitle != null) {
            textViewActionbarTitle.setText(getResources().getString(R.string.weeklydevelopment2));
        }
        ac.sendScreenView("Haftalık Gelişim Detay");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weeklydevelopmets, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.view = view;

        // Loads once per view creation; a recreated view sends the request again.
        getWeeklyDevelopments();
    }

    private void getWeeklyDevelopments() {

        ac.request(true, true, null, "WeeklyProgress", "GetWeeklyProgresses", new FutureCallback<String>() {

            @Override
            public void onCompleted(Exception e, String result) {

                ImbaArrayResponse imbaResponse = new ImbaArrayResponse(result);

                // Results are applied only when the activity reference is set and the response
                // reports success.
                if (ac != null && ac.isEverytingOk(imbaResponse)) {
                    fillListView(imbaResponse.getItems(), view.findViewById(R.id.listview_weeklydevelopments));
                }
            }
        });
    }

    /**
     * Each call replaces the list, the adapter and the click listener; an empty array leaves the
     * list empty.
     */
    private void fillListView(JSONArray jsonArray, View view) {

        weeklyDevelopments = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            weeklyDevelopments.add(new WeeklyDevelopment(jsonArray.optJSONObject(i)));
        }

        ((ListView) view).setAdapter(new WeeklyDevelopmentsAdapter(ac, weeklyDevelopments));

        ((ListView) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(WeeklyDevelopmentGuideDetailFragment.newInstance(weeklyDevelopments.get(position)), true, true);
            }
        });
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        TextView textViewActionbarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (textViewActionbarTitle != null) {
            textViewActionbarTitle.setText(getResources().getString(R.string.weeklydevelopment2));
        }

        // Hides both right-side action-bar controls that earlier screens may have shown.
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
    }
}
