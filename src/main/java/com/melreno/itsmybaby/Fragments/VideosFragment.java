/*
 * Shows the videos of one category, fetched from the server by category id, and opens a tapped
 * video's link through an ACTION_VIEW intent. onAttach reads the id and title back from the
 * arguments, caches the host activity in ac and sets the shared action-bar title. onViewCreated
 * then sends the request, and its callback builds the Video list and adapter in setListView.
 * onViewStateRestored sets the title again and hides the two right-side action-bar views. Every
 * step after onAttach goes through ac, so they depend on onAttach having run first.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Adapters.VideosAdapter;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.Models.Video;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideosFragment extends BaseDetailFragment {

    /**
     * Host activity, cast in onAttach; a host that is not a BaseActivity fails there with a
     * ClassCastException. Every later lookup, request and screen report goes through it.
     */
    private BaseActivity ac;
    /**
     * Category id sent in the request body; it stays 0 when the fragment has no arguments.
     */
    private int id;
    private ListView lv_videos;
    private String title;
    private ArrayList<Video> videos ;


    public VideosFragment() {
    }

    /**
     * The id and title are also kept in the arguments, so an instance the system recreates through
     * the empty constructor reads them back in onAttach.
     */
    public VideosFragment(int id, String title) {
        this.id = id;
        this.title = title;
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("title", title);
        setArguments(args);
    }

    public static VideosFragment newInstance(int id, String title) {
        return new VideosFragment(id, title);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Arguments overwrite the fields, so both constructors end with the same values once
        // attached; with the empty constructor and no arguments, id stays 0 and title stays null.
        if (getArguments() != null) {
            id = getArguments().getInt("id");
            title = getArguments().getString("title");
        }
        ac = (BaseActivity) activity;

        TextView textView_actionbarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (textView_actionbarTitle != null) {
            textView_actionbarTitle.setText(" ");
        }

        // A null title shows a single space, and nothing is written when the title view is absent
        // from the activity.
        if (title != null && textView_actionbarTitle != null) {
            textView_actionbarTitle.setText(title);
        } else if (textView_actionbarTitle != null) {
            textView_actionbarTitle.setText(" ");
        }

        // Reports a screen view to the activity under a fixed screen name.
        ac.sendScreenView("Videolar");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lv_videos = (ListView) view.findViewById(R.id.listview_videos);

        // The body holds just the category id, so id 7 sends {"id":7}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The exception argument is not examined; the result string is parsed as it is, and only a
        // response that isEverytingOk accepts reaches setListView, otherwise the list is left
        // untouched.
        ac.request(true, jsonObject, "YouTubeVideo", "GetListByCategoryId", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                ImbaArrayResponse response = new ImbaArrayResponse(result);
                if (ac.isEverytingOk(response)) {
                    setListView(response);
                }
            }
        });
    }

    private void setListView(ImbaArrayResponse response) {
        // A new list replaces the old one on each call, with one Video per array entry in array
        // order; optJSONObject yields null for an entry that is not an object, and that null goes
        // to the Video constructor.
        videos = new ArrayList<Video>();
        for (int i = 0; i < response.getItems().length(); i++) {
            videos.add(new Video(response.getItems().optJSONObject(i)));
        }

        final VideosAdapter adapter = new VideosAdapter(ac, videos);
        lv_videos.setAdapter(adapter);

        // The click's id parameter shadows the field and is not used; the Video is looked up
        // through the adapter by position, so tapping the third row uses position 2.
        lv_videos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Video selectedVideo = ((Video) adapter.getItem(position));
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(selectedVideo.getLink())));
            }
        });
    }

    /**
     * Runs again when a view is restored, for example on returning from the back stack, so the
     * shared action bar, which other fragments also rewrite, shows this fragment's title again.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        TextView textView_actionbarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);

        if (title != null && textView_actionbarTitle != null) {
            textView_actionbarTitle.setText(title);
        } else if (textView_actionbarTitle != null) {
            textView_actionbarTitle.setText(" ");
        }

        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
    }

}
