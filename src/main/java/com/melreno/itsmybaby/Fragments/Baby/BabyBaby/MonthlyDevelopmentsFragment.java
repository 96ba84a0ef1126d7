/*
 * Lists the monthly health progress entries and opens a MonthlyDevelopmentFragment for the tapped
 * month. onViewCreated looks up the list and requests "MonthlyProgress"/"GetMonthlyProgresses". On
 * a response that passes isEverytingOk, setListView builds MonthlyDevelopment objects, the adapter
 * and the click listener. The title and the hidden right-hand action bar views are set again on
 * every restore.
 */
package com.melreno.itsmybaby.Fragments.Baby.BabyBaby;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Adapters.MonthlyDevelopmentsAdapter;
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Fragments.Today.TodayBaby.MonthlyDevelopmentFragment;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.Models.MonthlyDevelopment;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

public class MonthlyDevelopmentsFragment extends BaseDetailFragment {
    // GUI
    private BaseActivity ac;
    private ListView lv_months;

    /**
     * Filled only by setListView. It is not checked before requesting, so each view creation
     * fetches again.
     */
    private ArrayList<MonthlyDevelopment> monthlyDevelopments;

    public static MonthlyDevelopmentsFragment newInstance() {
        return new MonthlyDevelopmentsFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ac = (BaseActivity) activity;

        TextView tv_actionbar_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_actionbar_title != null) {
            tv_actionbar_title.setText(getResources().getString(R.string.monthlyprogress));
        }
        ac.sendScreenView("Aylık Sağlık Gelişimi");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_monthlydevelopments, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Looked up before the request so the callback's setListView has a list to fill.
        lv_months = (ListView) view.findViewById(R.id.listview_videos);

        // The exception argument is ignored, and a response that fails isEverytingOk leaves the
        // list empty.
        ac.request(true, null, "MonthlyProgress", "GetMonthlyProgresses", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String s) {
                ImbaArrayResponse response = new ImbaArrayResponse(s);
                if (ac.isEverytingOk(response)) {
                    setListView(response);
                }
            }
        });

    }

    private void setListView(ImbaArrayResponse response){
        monthlyDevelopments = new ArrayList<>();
        // Each JSON item becomes one MonthlyDevelopment, in server order. An entry that is not a
        // JSON object reaches the constructor as null.
        for(int i=0;i<response.getItems().length();i++){
            monthlyDevelopments.add(new MonthlyDevelopment(response.getItems().optJSONObject(i)));
        }
        final MonthlyDevelopmentsAdapter adapter = new MonthlyDevelopmentsAdapter(ac, monthlyDevelopments);
        lv_months.setAdapter(adapter);
        lv_months.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The detail screen comes from the Today package, and the item is read from the
                // adapter by the clicked position.
                MonthlyDevelopment item = (MonthlyDevelopment) adapter.getItem(i);
                ((BaseContainerFragment) getParentFragment()).replaceFragment(MonthlyDevelopmentFragment.newInstance(item), true, true);
            }
        });
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        TextView tv_actionbar_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_actionbar_title != null) {
            tv_actionbar_title.setText(getResources().getString(R.string.monthlyprogress));
        }

        // Both right-hand action views are hidden, since this screen offers no action there.
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
    }
}
