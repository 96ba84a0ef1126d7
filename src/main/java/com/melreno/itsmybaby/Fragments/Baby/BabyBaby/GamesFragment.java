/*
 * Lists games and activities and opens a GameFragment for the tapped row. The first view creation
 * requests "GameActivity"/"GetGameActivities" and keeps the response. A later view creation
 * rebuilds the list from that kept response instead of fetching again. setListView converts the
 * items to Game objects and wires the adapter and the click listener.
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
import com.melreno.itsmybaby.Adapters.GamesAdapter;
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.Fragments.GameFragment;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Models.Game;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

public class GamesFragment extends BaseDetailFragment {
    // GUI
    private BaseActivity ac;
    private ListView lv_games;

    /**
     * Kept so that a recreated view can rebuild the list without a network call.
     */
    private ImbaArrayResponse response;
    /**
     * Non-null only after setListView has run once, which makes it the "already loaded" flag
     * checked in onViewCreated.
     */
    private ArrayList<Game> games;

    public static GamesFragment newInstance() {
        return new GamesFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ac = (BaseActivity) activity;
        TextView tv_actionbar_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_actionbar_title != null) {
            tv_actionbar_title.setText(getResources().getString(R.string.gameactiivty2));
        }

        ac.sendScreenView("Oyun / Aktivite");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_games, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lv_games = (ListView) view.findViewById(R.id.listview_games);

        // Reuse the earlier response when the view is recreated
        if(games == null) {
            // If the response fails isEverytingOk, games stays null, so the next view creation
            // requests again.
            ac.request(true, null, "GameActivity", "GetGameActivities", new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String s) {
                    // Stored even when it is not OK. This does not matter, because games, not
                    // response, decides whether it is reused.
                    response = new ImbaArrayResponse(s);
                    if (ac.isEverytingOk(response)) {
                        setListView(response);
                    }
                }
            });
        }
        else{
            // Reached only after a successful load, so response here is the accepted one. A new
            // list and adapter are still built against the new ListView.
            setListView(response);
        }

    }

    private void setListView(ImbaArrayResponse response){
        // A fresh list on each call prevents duplicate entries when the list is rebuilt from the
        // kept response.
        games = new ArrayList<>();
        for(int i=0;i<response.getItems().length();i++){
            games.add(new Game(response.getItems().optJSONObject(i)));
        }
        final GamesAdapter adapter = new GamesAdapter(ac, games);
        lv_games.setAdapter(adapter);
        lv_games.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Game item = (Game) adapter.getItem(i);
                ((BaseContainerFragment) getParentFragment()).replaceFragment(GameFragment.newInstance(item), true, true);
            }
        });
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        TextView tv_actionbar_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_actionbar_title != null) {
            tv_actionbar_title.setText(getResources().getString(R.string.gameactiivty2));
        }

        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
    }
}
