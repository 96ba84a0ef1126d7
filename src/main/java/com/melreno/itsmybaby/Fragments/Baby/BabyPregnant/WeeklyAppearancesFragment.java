/*
 * Shows a read-only list of weekly appearance entries. It sends a single
 * "WeeklyAppearance"/"GetWeeklyAppearances" request with no body when the view is created. On
 * success each item in the response becomes a WeeklyAppearance and the list is handed to a
 * WeeklyAppearancesAdapter. Both right-side action-bar controls are hidden, so this screen offers
 * no add or save action.
 */
package com.melreno.itsmybaby.Fragments.Baby.BabyPregnant;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Adapters.WeeklyAppearancesAdapter;
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.Models.WeeklyAppearance;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

public class WeeklyAppearancesFragment extends BaseDetailFragment {

    /**
     * Host activity cast in onAttach; used for the request, the adapter context and the action
     * bar.
     */
    private BaseActivity ac;
    /**
     * Set before the request is sent, so the response callback can fill it.
     */
    private ListView lv_main;
    private ArrayList<WeeklyAppearance> weeklyAppearances;

    public static WeeklyAppearancesFragment newInstance() {
        WeeklyAppearancesFragment weeklyAppearancesFragment = new WeeklyAppearancesFragment();

        return weeklyAppearancesFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ac = (BaseActivity) activity;

        TextView textViewActionbarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (textViewActionbarTitle != null) {
            textViewActionbarTitle.setText("Haftalık Görünüm");
        }
        ac.sendScreenView("Haftalık Görünüm");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weeklyappearances, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lv_main = (ListView) view.findViewById(R.id.listview_weeklyappearances);

        // No body is sent; the request is identified only by its two name strings.
        ac.request(true, null, "WeeklyAppearance", "GetWeeklyAppearances", new FutureCallback<String>() {

            @Override
            public void onCompleted(Exception e, String result) {

                ImbaArrayResponse imbaArrayResponse = new ImbaArrayResponse(result);

                if (ac.isEverytingOk(imbaArrayResponse)) {
                    setViews(imbaArrayResponse);
                }
            }
        });
    }

    /**
     * Rebuilds the list from scratch and replaces the adapter, so an empty items array shows an
     * empty list.
     */
    private void setViews(ImbaArrayResponse imbaArrayResponse) {

        weeklyAppearances = new ArrayList<>();

        for (int i = 0; i < imbaArrayResponse.getItems().length(); i++) {
            weeklyAppearances.add(new WeeklyAppearance(imbaArrayResponse.getItems().optJSONObject(i)));
        }

        lv_main.setAdapter(new WeeklyAppearancesAdapter(ac, weeklyAppearances));
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        TextView textViewActionbarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (textViewActionbarTitle != null) {
            textViewActionbarTitle.setText("Haftalık Görünüm");
        }

        // Both right controls are hidden because earlier screens may have left the add icon or
        // save text visible.
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
    }
}
