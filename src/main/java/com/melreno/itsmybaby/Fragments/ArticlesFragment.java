/*
 * Lists the articles of one category. The category id, name and optional background image path
 * travel in the arguments and are read back in onAttach. onCreate asks the base class for a
 * fullscreen ad. onViewCreated loads the background, then sends the id to the Article GetArticles
 * request through the host BaseActivity. When the response passes isEverytingOk, setListView
 * builds Article objects and binds them with DevArticlesAdapter. A tap then asks the parent
 * BaseContainerFragment to show an ArticleFragment for that article.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Adapters.DevArticlesAdapter;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Models.Article;
import com.melreno.itsmybaby.Models.ArticleCategory;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticlesFragment extends BaseDetailFragment {

    private int id;
    private String category, backgroundImagePath;
    private BaseActivity ac;
    ListView listView;
    private ArrayList<Article> articles;

    /**
     * The system recreates the fragment through the empty constructor; onAttach then reads the
     * values back from the arguments.
     */
    public ArticlesFragment(){

    }

    /**
     * Used by newInstance(int, String). No background path is stored here, so onAttach reads null
     * for it and no background is loaded.
     */
    public ArticlesFragment(int id, String category){
        this.id = id;
        this.category = category;
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("category", category);
        setArguments(args);
    }

    public ArticlesFragment(int id, String category, String backgroundImagePath){
        this.id = id;
        this.category = category;
        this.backgroundImagePath = backgroundImagePath;
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("category", category);
        args.putString("backgroundImagePath", backgroundImagePath);
        setArguments(args);
    }

    public static ArticlesFragment newInstance(int id, String category){
        return new ArticlesFragment(id, category);
    }

    /**
     * Returns the Fragment type. It uses the three-argument constructor, which also carries the
     * category's background image path.
     */
    public static Fragment newInstance(ArticleCategory articleCategory) {
        return new ArticlesFragment(articleCategory.getId(), articleCategory.getCategory(), articleCategory.getBackgroundImagePath());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Arguments win over the fields, so a fragment recreated through the empty constructor
        // gets the same id, category and path. getInt gives 0 if no id was put.
        if (getArguments() != null) {
            id = getArguments().getInt("id");
            category = getArguments().getString("category");
            backgroundImagePath = getArguments().getString("backgroundImagePath");
        }

        ac = (BaseActivity)activity;

        TextView text = ((TextView)(ac.findViewById(R.id.textview_actionbar_title)));

        if (text != null)
            text.setText(category);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // loadFullscreenBanner relies on the MoveControl that the base onCreate creates, so
        // super.onCreate must run first.
        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_devarticles, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super.onViewCreated runs first, so the base class finds its ad views and loads the
        // banner.
        super.onViewCreated(view, savedInstanceState);

        if (backgroundImagePath != null && !backgroundImagePath.matches("null"))
            Picasso.with(ac).load(backgroundImagePath).into((ImageView) view.findViewById(R.id.imageview_articles_bg));

        listView = (ListView) view.findViewById(R.id.listview_devarticles);

        // The request body is a single id field taken from the arguments.
        JSONObject data = new JSONObject();
        try {
            data.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The callback builds an ImbaArrayResponse from the raw string and fills the list only
        // when isEverytingOk accepts it. Otherwise the list is left without an adapter.
        ac.request(true, data, "Article", "GetArticles", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String s) {
                final ImbaArrayResponse response = new ImbaArrayResponse(s);

                if (ac.isEverytingOk(response))
                    setListView(response);
            }
        });
    }

    private void setListView(ImbaArrayResponse response) {

        // A new list and a new adapter are made on each response, replacing whatever the list
        // showed before.
        articles = new ArrayList<>();

        // optJSONObject returns null for an entry that is not an object, and that null is passed
        // on to the Article constructor.
        for (int i = 0; i < response.getItems().length(); i++) {
            articles.add(new Article(response.getItems().optJSONObject(i)));
        }

        final DevArticlesAdapter adapter = new DevArticlesAdapter(ac, articles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the adapter by position. The parent fragment must be a
                // BaseContainerFragment, or the cast fails.
                Article item = (Article) adapter.getItem(position);

                ((BaseContainerFragment)getParentFragment()).replaceFragment(ArticleFragment.newInstance(item), true, true);
            }
        });
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)  {
        super.onViewStateRestored(savedInstanceState);

        TextView title =((TextView)(ac.findViewById(R.id.textview_actionbar_title)));

        if (category != null && title != null) {
            title.setText(category);
        }

        // Neither call checks for null, so the host layout must contain both action bar views.
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
    }
}
