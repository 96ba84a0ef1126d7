/*
 * Shows the user's diary entries in a list, loading them from the server's Diary endpoint and
 * rebuilding the list after each load. onViewCreated only stores the root view. The load starts
 * from onViewStateRestored, which also points the activity's action-bar add button at
 * AddDiaryFragment, and the load's callback finds the list inside that stored view. Tapping a row
 * opens its detail fragment. A long press asks for confirmation, sends a Delete request and then
 * loads the list again.
 */
package com.melreno.itsmybaby.Fragments.Me;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Adapters.DailyDevelopmentAdapter;
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.Fragments.DailyDevelopmentDetailFragment;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Models.Diary;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiariesFragment extends BaseDetailFragment {

    /**
     * Host activity, cast in onAttach; it runs every request and owns the action-bar views this
     * fragment changes.
     */
    private BaseActivity ac;
    /**
     * Rebuilt from scratch on each accepted load; the tap handler indexes it by list position.
     */
    ArrayList<Diary> diaries;
    /**
     * Root view kept from onViewCreated so the asynchronous load can find the list in it; it must
     * be set before getDiaries runs.
     */
    private View view;

    public static DiariesFragment newInstance() {
        DiariesFragment f = new DiariesFragment();
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws if the host activity is not a BaseActivity.
        ac = (BaseActivity) activity;
        TextView t = (TextView) ac
                .findViewById(R.id.textview_actionbar_title);
        if (t != null) {
            t.setText("Blog");
        }

        ac.sendScreenView("Günlük");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_dailydevelopmets_diary,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;

    }

    private void getDiaries() {
        JSONObject data = new JSONObject();
        try {
            // belongTo is sent as 1 on every load.
            data.put("belongTo", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ac.request(true, true, data, "Diary", "GetDiaries",
                new FutureCallback<String>() {

                    @Override
                    public void onCompleted(Exception e, String result) {
                        ImbaArrayResponse ir = new ImbaArrayResponse(result);
                        // Only a response that isEverytingOk accepts fills the list; the exception
                        // argument is not read, and otherwise the rows already on screen stay as
                        // they are.
                        if (ac.isEverytingOk(ir)) {
                            fillListView(ir.getItems(), view.findViewById(R.id.listview_dailydevelopments));
                        }
                    }
                });
    }

    private void fillListView(JSONArray items, View view) {
        // A fresh list and adapter on each call, so repeated loads replace rows instead of
        // appending to them.
        diaries = new ArrayList<>();

        for (int i = 0; i < items.length(); i++) {
            Diary item = new Diary(items.optJSONObject(i));
            diaries.add(item);
        }

        ((ListView) view).setAdapter(new DailyDevelopmentAdapter(ac, diaries));
        ((ListView) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Hands the tapped Diary to the detail fragment; getParentFragment must be a
            // BaseContainerFragment or the cast throws.
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ((BaseContainerFragment) getParentFragment()).replaceFragment(
                        DailyDevelopmentDetailFragment.newInstance(diaries.get(position)),
                        true, true);
            }
        });

        ((ListView) view)
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, final int position, long id) {
                        ac.showAlertDialog(getResources().getString(
                                R.string.areyousure), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The Diary is taken from the adapter only when the user confirms,
                                // using the position captured as final when the long press
                                // happened.
                                deleteDiary((Diary) parent.getAdapter()
                                        .getItem(position));
                            }
                        });
                        // Returning true consumes the long press, so the same touch does not also
                        // open the detail fragment.
                        return true;
                    }
                });
    }

    private void deleteDiary(Diary item) {
        JSONObject data = new JSONObject();
        try {
            data.put("id", item.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ac.request(true, data, "Diary", "Delete", new FutureCallback<String>() {

            @Override
            public void onCompleted(Exception e, String result) {
                // The list reloads whatever the response says, so after a refused delete the
                // server's unchanged rows are shown again.
                getDiaries();
            }
        });
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        TextView t = (TextView) ac
                .findViewById(R.id.textview_actionbar_title);
        if (t != null) {
            t.setText("Blog");
        }
        ((ImageView) ac.findViewById(R.id.imageview_actionbar_right))
                .setImageResource(R.drawable.add);
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.VISIBLE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.imageview_actionbar_right).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((BaseContainerFragment) getParentFragment())
                                .replaceFragment(AddDiaryFragment.newInstance(),
                                        true, true);
                    }
                });
        // Loading here means the list is fetched again each time the view's state is restored, not
        // only on first creation.
        getDiaries();
    }

}
