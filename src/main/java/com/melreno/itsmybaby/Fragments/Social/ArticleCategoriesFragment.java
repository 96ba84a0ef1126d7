/*
 * Fetches the list of article categories from the server and shows them as a grid, two per row.
 * onViewCreated sends the request through the host activity, wraps the result in
 * ImbaArrayResponse, and passes its items to fillCategories once isEverytingOk accepts it.
 * fillCategories clears ll_main and adds one inflated row per pair, tagging each visible cell with
 * its ArticleCategory. The fragment is the click listener for every cell; onClick reads the tag
 * back and opens ArticlesFragment for that category in the parent container. As in the other
 * menus, onAttach and onViewStateRestored keep the action bar title and right-side views in step.
 */
package com.melreno.itsmybaby.Fragments.Social;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Fragments.ArticlesFragment;
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Models.ArticleCategory;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONArray;

public class ArticleCategoriesFragment extends BaseDetailFragment implements View.OnClickListener {

    /**
     * Host activity. It is used for the request, the image loading, the inflation context and the
     * action bar lookups.
     */
    private BaseActivity ac;
    /**
     * Row container, looked up in onViewCreated before the request is sent, so it is set by the
     * time the callback fills it.
     */
    private LinearLayout ll_main;

    public ArticleCategoriesFragment() {
        // Required empty public constructor
    }

    public static ArticleCategoriesFragment newInstance() {
        ArticleCategoriesFragment fragment = new ArticleCategoriesFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the host is a BaseActivity.
        ac = (BaseActivity) activity;
        TextView tv_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_title != null) {
            tv_title.setText("Makale Kategorileri");
        }
        ac.sendScreenView("Makale Kategorileri");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_articlecategories, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ll_main = (LinearLayout) view.findViewById(R.id.linearlayout_articlecategories);

        // The request is sent each time the view is created, so coming back from an article list
        // rebuilds the grid from a new response. The callback does not read e; whether anything is
        // drawn depends only on isEverytingOk.
        ac.request(true, null, "Article", "GetArticleCategories", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                ImbaArrayResponse response = new ImbaArrayResponse(result);
                if (ac.isEverytingOk(response)) {
                    fillCategories(response.getItems());
                }
            }
        });

    }

    // Two categories per row; an odd last category leaves the right cell invisible
    private void fillCategories(JSONArray items) {
        // Clearing first means a repeated fill replaces the rows instead of appending after them.
        ll_main.removeAllViews();
        // i steps by 2, so each pass handles items i and i+1. With 5 items: i=0 gives a row of 0
        // and 1, i=2 a row of 2 and 3, and i=4 equals length-1, so item 4 gets a row of its own.
        // With 4 items only the paired branch runs, and with 0 items no row is added.
        for (int i = 0; i < items.length(); i += 2) {
            // Since i starts at 0, steps by 2 and stays below length, this is false only when i is
            // the last index of an odd-length array, so i+1 always exists in this branch.
            if (i != items.length() - 1) {
                ArticleCategory ac1 = new ArticleCategory(items.optJSONObject(i));
                ArticleCategory ac2 = new ArticleCategory(items.optJSONObject(i + 1));
                // A new row layout is inflated for each pair, with the activity as context and no
                // parent; addView attaches it afterwards.
                View view = View.inflate(ac, R.layout.listitem_articlecategory, null);
                ac.loadImage(ac, ac1.getImagePath(), (ImageView) view.findViewById(R.id.imageView_articlecategory_left));
                ((TextView) view.findViewById(R.id.textview_articlecategory_left)).setText(ac1.getCategory());
                // The tag is the only link from a cell back to its category; onClick reads it, so
                // a clickable cell must always have one.
                view.findViewById(R.id.relativelayout_articlecategory_left).setTag(ac1);
                view.findViewById(R.id.relativelayout_articlecategory_left).setOnClickListener(this);
                ac.loadImage(ac, ac2.getImagePath(), (ImageView) view.findViewById(R.id.imageView_articlecategory_right));
                ((TextView) view.findViewById(R.id.textview_articlecategory_right)).setText(ac2.getCategory());
                view.findViewById(R.id.relativelayout_articlecategory_right).setTag(ac2);
                view.findViewById(R.id.relativelayout_articlecategory_right).setOnClickListener(this);
                ll_main.addView(view);
            } else {
                // Lone last category: only the left cell is filled, tagged and made clickable.
                ArticleCategory ac1 = new ArticleCategory(items.optJSONObject(i));
                View view = View.inflate(ac, R.layout.listitem_articlecategory, null);
                ac.loadImage(ac, ac1.getImagePath(), (ImageView) view.findViewById(R.id.imageView_articlecategory_left));
                ((TextView) view.findViewById(R.id.textview_articlecategory_left)).setText(ac1.getCategory());
                view.findViewById(R.id.relativelayout_articlecategory_left).setTag(ac1);
                view.findViewById(R.id.relativelayout_articlecategory_left).setOnClickListener(this);
                // INVISIBLE, unlike GONE, still takes up layout space, so the row keeps two cells'
                // worth of spacing. The hidden cell gets no tag or listener.
                view.findViewById(R.id.relativelayout_articlecategory_right).setVisibility(View.INVISIBLE);
                ll_main.addView(view);
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        TextView tv_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_title != null) {
            tv_title.setText("Makale Kategorileri");
        }
        // Not null-checked, so the host layout must contain both right-side views.
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Every view registered with this listener was tagged with an ArticleCategory in
        // fillCategories, so the cast holds for every click.
        ArticleCategory category = (ArticleCategory) view.getTag();
        ((BaseContainerFragment) getParentFragment()).replaceFragment(ArticlesFragment.newInstance(category), true, true);
    }
}
