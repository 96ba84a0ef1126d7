/*
 * Lists baby development articles and opens an ArticleFragment for the tapped row. onViewCreated
 * looks up the list and sends the "Article"/"GetBabyProgressArticles" request. On a response that
 * passes isEverytingOk, setListView turns the JSON items into Article objects, attaches a
 * DevArticlesAdapter and a click listener. The title comes from R.string.devarticles both on
 * attach and on restore.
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
import com.melreno.itsmybaby.Adapters.DevArticlesAdapter;
import com.melreno.itsmybaby.Fragments.ArticleFragment;
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Models.Article;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

public class DevArticlesFragment extends BaseDetailFragment {

    // GUI
    private BaseActivity ac;
    /**
     * Must be assigned before the request is sent, because the response callback fills it through
     * setListView.
     */
    ListView listView;


    /**
     * Rebuilt on every response and never reused, so each new view triggers a fresh fetch.
     */
    private ArrayList<Article> articles;
    public static DevArticlesFragment newInstance() {
        return new DevArticlesFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ac = (BaseActivity) activity;

        TextView tv_actionbar_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_actionbar_title != null) {
            tv_actionbar_title.setText(getResources().getString(R.string.devarticles));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_devarticles_2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.listview_devarticles);

        // The exception argument is ignored, and nothing is shown unless isEverytingOk accepts the
        // parsed response.
        ac.request(true, null, "Article", "GetBabyProgressArticles", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String s) {
                ImbaArrayResponse response = new ImbaArrayResponse(s);
                if(ac.isEverytingOk(response)) {
                    setListView(response);
                }
            }
        });

    }

    private void setListView(ImbaArrayResponse response){
        articles = new ArrayList<>();
        // optJSONObject yields null for an entry that is not a JSON object, and that null is
        // passed to the Article constructor.
        for(int i=0;i<response.getItems().length();i++){
            articles.add(new Article(response.getItems().optJSONObject(i)));
        }
        final DevArticlesAdapter adapter = new DevArticlesAdapter(ac, articles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is read from the adapter by the clicked position, not from the articles
                // field.
                Article item = (Article) adapter.getItem(i);
                ((BaseContainerFragment)getParentFragment()).replaceFragment(ArticleFragment.newInstance(item), true, true);
            }
        });
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        TextView tv_actionbar_title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv_actionbar_title != null) {
            tv_actionbar_title.setText(getResources().getString(R.string.devarticles));
        }


        // Both right-hand action bar views are hidden, for example the add icon a previous screen
        // may have left visible.
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
    }
}
