/*
 * Lists the user's own shares. Once the view exists, the fragment requests GetShares, turns each
 * item of the returned array into a Post and shows them in a vertical RecyclerView through
 * SubforumsListAdapter. Tapping a row marks the post as the user's own and asks the parent
 * container fragment to replace this screen with the post's detail view. The action bar title is
 * set on attach and again when view state is restored, and at that point the right-hand action bar
 * items are hidden.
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

public class MyPostsFragment extends BaseDetailFragment {
    RecyclerView forumsRV;

    private BaseActivity ac;
    private SubforumsListAdapter adapter;

    public MyPostsFragment() {
    }

    public static MyPostsFragment newInstance() {
        return new MyPostsFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ac = (BaseActivity) activity;
        TextView tv_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_title != null) {
            tv_title.setText(getResources().getString(R.string.myposts2));
        }

        ac.sendScreenView("Paylaşımlarım");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myposts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // forumsRV must be found and given its layout manager before the request's callback sets
        // the adapter.
        assignViews(view);

        getPosts();
    }

    private void getPosts() {
        // Sends no body; the server chooses whose shares to return.
        ac.request(true, null, "Share", "GetShares", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                ImbaArrayResponse response = new ImbaArrayResponse(result);
                if (ac.isEverytingOk(response)) {
                    setPosts(response);
                }
            }
        });
    }

    private void setPosts(ImbaArrayResponse response) {
        // The list is sized to the item count. optJSONObject gives null for an entry that is not
        // an object, and that null is passed to Post as it is.
        ArrayList<Post> posts = new ArrayList<Post>(response.getItems().length());
        for (int i = 0; i < response.getItems().length(); i++) {
            Post post = new Post(response.getItems().optJSONObject(i));
            posts.add(post);
        }
        adapter = new SubforumsListAdapter(ac, posts);
        adapter.setAdapterOnClickListener(new SubforumsListAdapter.AdapterOnClickListener() {
            @Override
            public void onItemClick(int position) {
                // The post is taken from the adapter's own list, so the position matches the row
                // that was tapped. The parent fragment must be a BaseContainerFragment, or the
                // cast throws.
                Post post = adapter.getItems().get(position);
                post.setIsSelf(true);
                ((BaseContainerFragment) getParentFragment()).replaceFragment(PostDetailFragment.newInstance(post), true, true);
            }
        });
        forumsRV.setAdapter(adapter);
    }

    private void assignViews(View view) {
        forumsRV = (RecyclerView) view.findViewById(R.id.forumsRV);
        forumsRV.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }


    /**
     * Other screens share the action bar, so the title is set again and both right-hand items are
     * hidden.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        TextView tv_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_title != null) {
            tv_title.setText(getResources().getString(R.string.myposts2));
        }


        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
    }
}
