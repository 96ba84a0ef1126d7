/*
 * Shows the weekly development guide as a list fetched from the server with no request body.
 * onAttach caches the host activity and sets the action-bar title from a string resource.
 * onViewCreated requests the entries, and the callback hands the returned array and the list view
 * to fillListView, which wraps each item in a WeeklyDevelopment and sets the adapter. Rows have no
 * click handling here. onViewStateRestored reapplies the title and hides the two right-side
 * action-bar views.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Adapters.WeeklyDevelopmentAdapter;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.Models.WeeklyDevelopment;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

import org.json.JSONArray;

public class WeeklyDevelopmentGuideFragment extends BaseDetailFragment {

    /**
     * Set in onAttach and used by every later method, including the request callback.
     */
    private BaseActivity ac;

    /**
     * Replaced with a fresh list by each fillListView call.
     */
    ArrayList<WeeklyDevelopment> weeklyDevelopments;

    public WeeklyDevelopmentGuideFragment() {
    }

    public static WeeklyDevelopmentGuideFragment newInstance() {
        return new WeeklyDevelopmentGuideFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ac = (BaseActivity) activity;

        TextView textView_actionbarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (textView_actionbarTitle != null) {
            // getResources needs an attached fragment; here it runs after super.onAttach, so the
            // title resource resolves.
            textView_actionbarTitle.setText(getResources().getString(R.string.weeklydevelopment2));
        }

        // Reports a screen view under a fixed screen name.
        ac.sendScreenView("Gelişim Rehberi");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weeklydevelopmentguide, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null body is sent, since this list does not depend on any id.
        ac.request(true, null, "WeeklyProgress", "GetWeeklyProgresses", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                ImbaArrayResponse response = new ImbaArrayResponse(result);
                // Only a response that isEverytingOk accepts fills the list; the exception
                // argument is not examined.
                if (ac.isEverytingOk(response)) {
                    fillListView(response.getItems(), view.findViewById(R.id.listview_weeklydevelopment));
                }
            }
        });
    }

    /**
     * view must be a ListView, because it is cast as one when the adapter is set; items are
     * converted in array order, one entry each.
     */
    private void fillListView(JSONArray items, View view) {
        weeklyDevelopments = new ArrayList<WeeklyDevelopment>();
        for (int i = 0; i < items.length(); i++) {
            weeklyDevelopments.add(new WeeklyDevelopment(items.optJSONObject(i)));
        }

        ((ListView) view).setAdapter(new WeeklyDevelopmentAdapter(ac, weeklyDevelopments));
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Restoring the view writes the title again, because other fragments share and rewrite the
        // same action-bar view.
        TextView textView_actionbarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (textView_actionbarTitle != null) {
            textView_actionbarTitle.setText(getResources().getString(R.string.weeklydevelopment2));
        }

        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
    }
}
