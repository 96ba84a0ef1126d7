/*
 * Lists the weekly progress entries fetched from the server, and opens a WeeklyProgressFragment
 * for a tapped entry inside the parent container. onAttach caches the host activity and sets the
 * action-bar title. onViewCreated keeps the root view in a field and calls getWeeklyDevelopments.
 * That method's callback passes the returned array and the list view to fillListView. fillListView
 * builds the model list, sets the adapter and installs the click handler, which reads from the
 * same list by position.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Adapters.WeeklyProgressesAdapter;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.Models.WeeklyProgress;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

import org.json.JSONArray;

public class WeeklyProgressesFragment extends BaseDetailFragment{
    /**
     * Set in onAttach; every request, lookup and adapter uses it.
     */
    private BaseActivity ac;
    /**
     * Built in fillListView; the click handler indexes it directly, so it has to keep the order
     * the adapter was given.
     */
    private ArrayList<WeeklyProgress> weeklyProgresses;
    /**
     * Root view kept so the asynchronous callback can find the list when the response comes back.
     */
    private View view;

    public WeeklyProgressesFragment() {
    }

    public static WeeklyProgressesFragment newInstance() {
        return new WeeklyProgressesFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ac = (BaseActivity) activity;

        TextView textView_actionbarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (textView_actionbarTitle != null) {
            textView_actionbarTitle.setText(getResources().getString(R.string.weeklyprogress));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weeklyprogresses, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.view = view;

        getWeeklyDevelopments();
    }

    private void getWeeklyDevelopments(){
        // The two boolean flags and the null body are passed as they are to the activity's request
        // method; the exception argument of the callback is not examined.
        ac.request(false, true, null, "WeeklyProgress", "GetWeeklyProgresses", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                ImbaArrayResponse response = new ImbaArrayResponse(result);
                // Only a response that isEverytingOk accepts fills the list.
                if (ac.isEverytingOk(response)) {
                    fillListView(response.getItems(), view.findViewById(R.id.listview_weeklyprogresses));
                }
            }
        });
    }

    /**
     * The parameter view shadows the field and must be a ListView; each array entry becomes one
     * WeeklyProgress, in order.
     */
    private void fillListView(JSONArray items, View view){
        weeklyProgresses = new ArrayList<WeeklyProgress>();
        for (int i = 0; i < items.length(); i++) {
            weeklyProgresses.add(new WeeklyProgress(items.optJSONObject(i)));
        }

        ((ListView) view).setAdapter(new WeeklyProgressesAdapter(ac, weeklyProgresses));
        ((ListView) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The position indexes weeklyProgresses, so tapping the first row opens the first
            // entry. The parent fragment must be a BaseContainerFragment, or the cast throws a
            // ClassCastException; the two flags go to replaceFragment as they are.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(WeeklyProgressFragment.newInstance(weeklyProgresses.get(position)), true, true);
            }
        });
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Restoring the view sets this list's title again and hides both right-side action-bar
        // views, since the detail screen shares the same action bar.
        super.onViewStateRestored(savedInstanceState);

        TextView textView_actionbarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (textView_actionbarTitle != null) {
            textView_actionbarTitle.setText(getResources().getString(R.string.weeklyprogress));
        }

        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
    }
}
