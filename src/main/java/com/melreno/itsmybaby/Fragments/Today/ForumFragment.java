/*
 * Shows forum categories fetched from the server as a grid of buttons, two to a row, along with a
 * search box and buttons that open the user's posts and the new-post screen. When the view is
 * created, the widgets are bound and the categories are requested; the response rebuilds both the
 * button rows and the categories list. Each category button carries its item index as a tag. The
 * shared onClick looks that index up in categories, so the list order must match the response
 * order. All navigation casts the parent fragment to BaseContainerFragment, so this fragment must
 * be hosted inside one.
 */
package com.melreno.itsmybaby.Fragments.Today;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Fragments.MyPostsFragment;
import com.melreno.itsmybaby.Fragments.PostFragment;
import com.melreno.itsmybaby.Fragments.SearchResultsFragment;
import com.melreno.itsmybaby.Fragments.SubForumFragment;
import com.melreno.itsmybaby.Models.ForumCat;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;
import java.util.List;

public class ForumFragment extends BaseDetailFragment implements View.OnClickListener {

    /**
     * Host activity, cast on attach and used for requests, row inflation and action bar lookups;
     * it must be set before onViewCreated runs, which the fragment lifecycle ensures.
     */
    private BaseActivity ac;

    /**
     * Receives one inflated row per pair of categories; setCategories empties it before each
     * rebuild.
     */
    private LinearLayout ll_forumcatcontainer;

    private EditText et_search;
    private Button btn_myposts;
    private Button btn_post;

    /**
     * Holds the categories in response order, so that position i is the category behind the button
     * tagged i. setCategories assigns a fresh list rather than clearing this one.
     */
    private List<ForumCat> categories = new ArrayList<ForumCat>();

    public ForumFragment() {
        // Required empty public constructor
    }

    public static ForumFragment newInstance() {
        ForumFragment fragment = new ForumFragment();

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        this.ac = (BaseActivity) activity;
        // The action bar title view may be absent from the activity's layout, hence the null check
        // before setting the text.
        TextView title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (title != null) {
            title.setText(getResources().getString(R.string.forum_low));
        }

        ac.sendScreenView("Kategori İsmi");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment creation, not on each view recreation, unlike the category
        // request in onViewCreated.
        loadFullscreenBanner();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_forum, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before getCategories, because the response callback writes into
        // ll_forumcatcontainer, which is bound here.
        assignViews(view);

        getCategories();

    }

    private void getCategories() {
        ac.request(true, null, "Share", "GetShareCategories", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception error, String result) {
                ImbaArrayResponse resp = new ImbaArrayResponse(result);
                if(ac != null){
                    if(ac.isEverytingOk(resp)){
                        setCategories(resp);
                    }

                }

            }
        });

    }

    /**
     * Walks the items by index and acts only at even indices. If another item follows, it builds a
     * full row with items i and i+1; if i is the last index, it builds a row with its second
     * button hidden. Odd indices are skipped because the previous row already used them. With 5
     * items this gives rows (0,1), (2,3) and (4, hidden), and categories ends with entries 0 to 4.
     * An empty array yields no rows and an empty list.
     */
    private void setCategories(ImbaArrayResponse resp) {
        // Drops rows from any earlier response so that a repeated call does not append duplicate
        // rows.
        ll_forumcatcontainer.removeAllViews();
        categories = new ArrayList<ForumCat>();
        for(int i=0; i<resp.getItems().length(); i++){
            if(i%2==0 && i != resp.getItems().length()-1){
                //New Row
                View row =   View.inflate(ac, R.layout.view_forumcatrow, null);
                ForumCat cat1 = new ForumCat(resp.getItems().optJSONObject(i));
                ((Button)row.findViewById(R.id.button_forum_cat1)).setText(cat1.getTitle());
                // Tag i matches cat1's position in categories, because items are appended in the
                // same order as their indices.
                row.findViewById(R.id.button_forum_cat1).setTag(i);
                row.findViewById(R.id.button_forum_cat1).setOnClickListener(this);

                ForumCat cat2 = new ForumCat(resp.getItems().optJSONObject(i+1));
                ((Button)row.findViewById(R.id.button_forum_cat2)).setText(cat2.getTitle());
                row.findViewById(R.id.button_forum_cat2).setTag(i+1);
                row.findViewById(R.id.button_forum_cat2).setOnClickListener(this);

                ll_forumcatcontainer.addView(row);

                categories.add(cat1);
                categories.add(cat2);
            }
            else if(i%2==0 && i == resp.getItems().length()-1){
                View row =   View.inflate(ac, R.layout.view_forumcatrow, null);
                ForumCat cat1 = new ForumCat(resp.getItems().optJSONObject(i));
                ((Button)row.findViewById(R.id.button_forum_cat1)).setText(cat1.getTitle());
                row.findViewById(R.id.button_forum_cat1).setTag(i);
                row.findViewById(R.id.button_forum_cat1).setOnClickListener(this);

                // INVISIBLE keeps the second button's space in the row layout, whereas GONE would
                // remove it.
                row.findViewById(R.id.button_forum_cat2).setVisibility(View.INVISIBLE);

                ll_forumcatcontainer.addView(row);

                categories.add(cat1);
            }
        }

    }

    private void assignViews(View view) {

        ll_forumcatcontainer = (LinearLayout) view.findViewById(R.id.linearlayout_forum_forumcatcontainer);

        et_search = (EditText) view.findViewById(R.id.edittext_forum);

        btn_myposts = (Button) view.findViewById(R.id.button_forum_myposts);

        btn_post = (Button) view.findViewById(R.id.button_forum_post);

        // The post screen receives the current category list. Before the first response arrives,
        // that list is still empty.
        btn_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseContainerFragment)getParentFragment()).replaceFragment(PostFragment.newInstance(categories), true, true);

            }
        });

        btn_myposts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseContainerFragment)getParentFragment()).replaceFragment(MyPostsFragment.newInstance(), true, true);

            }
        });

        // Only the key-down of Enter starts a search and is consumed. Every other key event,
        // including Enter's key-up, returns false and passes through to the EditText.
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            search(et_search.getText().toString());
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

    }

    /**
     * Passes the raw text, including empty text, straight to SearchResultsFragment with 0 as its
     * second argument.
     */
    private void search(String text) {

        ((BaseContainerFragment)getParentFragment()).replaceFragment(SearchResultsFragment.newInstance(text, 0), true, true);

    }

    /**
     * Re-applies the title and hides the action bar's right-side image and text. These views are
     * shared through the activity, and PhonesFragment makes the image visible with its own add
     * handler.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        TextView title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (title != null) {
            title.setText(getResources().getString(R.string.forum_low));
        }

        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);

    }

    @Override
    public void onClick(View view) {
        // Every view that reaches this handler is a category button tagged in setCategories, so
        // the tag is an Integer index into categories.
        int index = (int) view.getTag();
        ForumCat cat = categories.get(index);
        ((BaseContainerFragment)getParentFragment()).replaceFragment(SubForumFragment.newInstance(cat.getId(), cat.getTitle()), true, true);
    }
}
