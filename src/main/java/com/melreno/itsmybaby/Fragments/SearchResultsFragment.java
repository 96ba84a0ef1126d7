/*
 * Shows the server's search results for one query in one category as a vertical list, and opens a
 * post's detail screen when an item is tapped. The query and category come in through the
 * constructor, are read back from the arguments in onAttach, and are sent once the view exists:
 * onViewCreated sets up the RecyclerView and then calls getPosts. The request callback turns each
 * returned JSON item into a Post and builds a new adapter from them. The activity saved in
 * onAttach carries the request, the response check and the action bar views, so onAttach must run
 * before getPosts.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Adapters.SubforumsListAdapter;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.Models.Post;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultsFragment extends BaseDetailFragment {

    RecyclerView forumsRV;

    private SubforumsListAdapter adapter;
    private String query;
    private int categoryId;
    /**
     * Host activity, cast in onAttach; any other host type makes that cast fail.
     */
    private BaseActivity ac;

    public SearchResultsFragment() {
    }

    /**
     * Query and category are also kept in the arguments, so a fragment rebuilt by the system
     * through the empty constructor reads them back in onAttach.
     */
    public SearchResultsFragment(String query, int categoryId) {
        this.query = query;
        this.categoryId = categoryId;
        Bundle args = new Bundle();
        args.putString("query", query);
        args.putInt("categoryId", categoryId);
        setArguments(args);
    }

    public static SearchResultsFragment newInstance(String query, int categoryId) {
        return new SearchResultsFragment(query, categoryId);
    }

    @Override
    public void onAttach(Activity
                                 activity) {
        super.onAttach(activity);
        // Without arguments (empty constructor, no setArguments), query stays null and categoryId
        // stays 0.
        if (getArguments() != null) {
            query = getArguments().getString("query");
            categoryId = getArguments().getInt("categoryId");
        }
        ac = (BaseActivity) activity;
        TextView tv = (TextView) ac.findViewById(
                R.id.textview_actionbar_title);
        if (tv != null)
            tv.setText(getResources().getString(R.string.searchresults));
    }

    @Override
    public void onCreate(Bundle
                                 savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_myposts, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        assignViews(view);
        getPosts();
    }

    private void getPosts() {
        JSONObject jsonObject = new JSONObject();
        // A failed put only prints the trace; the request still goes out with the keys added so
        // far.
        try {
            jsonObject.put("categoryId", categoryId);
            jsonObject.put("searchTerm", query);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ac.request(true, jsonObject, "Share", "Search", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // The response is built from the raw result even when e is set; items are shown
                // only if isEverytingOk accepts it.
                ImbaArrayResponse response = new ImbaArrayResponse(result);
                if (ac.isEverytingOk(response)) {
                    setPosts(response);
                }
            }
        });
    }

    private void setPosts(ImbaArrayResponse response) {
        // Capacity is preset to the item count; optJSONObject gives null for an entry that is not
        // an object, and that null goes to Post.
        ArrayList<Post> posts = new ArrayList<>(response.getItems().length());
        for (int i = 0; i < response.getItems().length(); i++) {
            Post post = new Post(response.getItems().optJSONObject(i));
            posts.add(post);
        }

        // Each call makes a fresh adapter, replacing any earlier one on the RecyclerView.
        adapter = new SubforumsListAdapter(ac, posts);
        adapter.setAdapterOnClickListener(new SubforumsListAdapter.AdapterOnClickListener() {
            @Override
            public void onItemClick(int position) {
                // The post is read from the adapter's list at click time; the parent fragment must
                // be a BaseContainerFragment or the cast fails.
                Post post = adapter.getItems().get(position);
                ((BaseContainerFragment) getParentFragment()).replaceFragment(
                        PostDetailFragment.newInstance(post),
                        true, true);
            }
        });
        forumsRV.setAdapter(adapter);
    }

    private void assignViews(View view) {
        forumsRV = (RecyclerView) view.findViewById(R.id.forumsRV);
        forumsRV.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Runs after onViewCreated, so the title is set again and the right-side action bar icon
        // and text are hidden, in case another screen such as settings showed them.
        super.onViewStateRestored(savedInstanceState);

        TextView textview = (TextView) ac
                .findViewById(R.id.textview_actionbar_title);
        if (textview != null) {
            textview.setText(getResources().getString(R.string.searchresults));
        }
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
    }
}
