/*
 * Shows a single article, fetched by id, with its image, title, date, doctor name and content.
 * newInstance stores the id in the fragment's arguments and onAttach reads it back, so the id
 * lives in the arguments rather than only in a field. onViewCreated sends Article/Get with that
 * id. On an accepted response with non-null items, it builds an Article and fills the views of the
 * layout it received. Unlike the other fragments here, it extends Fragment directly and loads no
 * banner.
 */
package com.melreno.itsmybaby.Fragments.Today;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.ImbaApplication;
import com.melreno.itsmybaby.Models.Article;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;
import com.pkmmte.view.CircularImageView;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class TodayArticleFragment extends Fragment {

    private BaseActivity ac;

    /**
     * Read from the arguments in onAttach, which runs before onViewCreated puts it in the request
     * body.
     */
    private int articleId;
    /**
     * Stays null until a successful response arrives; setViews runs only after it has been
     * assigned.
     */
    private Article article;

    public TodayArticleFragment(){

    }
    /**
     * Returns a new fragment for each call, with the article id in its arguments.
     */
    public static TodayArticleFragment newInstance(final int articleId) {

        final TodayArticleFragment instance = new TodayArticleFragment();

        final Bundle args = new Bundle();
        // The key "articleId" must match the key read back in onAttach.
        args.putInt("articleId", articleId);
        instance.setArguments(args);

        return instance;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requires the fragment to have been created through newInstance, so that the arguments
        // bundle exists and holds the id.
        this.articleId = getArguments().getInt("articleId");
        this.ac = (BaseActivity) activity;
        TextView title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (title != null) {
            title.setText(getResources().getString(R.string.articledetail));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_article, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The request body is a single field, {"id": articleId}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", articleId);
        }
        catch (JSONException e){

        }

        ac.request(true, jsonObject, "Article", "Get", new FutureCallback<String>() {

            @Override
            public void onCompleted(Exception e, String jsonString) {
                final ImbaResponse response = new ImbaResponse(jsonString);

                if (ac.isEverytingOk(response)) {
                    if (response.getItems() != null) {
                            article = new Article(response.getItems());
                            // Fills the view passed to onViewCreated, which the callback captures
                            // because it is declared final.
                            setViews(view);
                    }
                }
            }

        });
    }

    private void setViews(View view) {

        ac.loadImage(ac, article.getImagePath(), (CircularImageView) view.findViewById(R.id.imageview_article));
        // Formats the date as two-digit day, two-digit month and four-digit year separated by
        // dots, using the application's locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", ((ImbaApplication)ac.getApplication()).getLocale());
        ((TextView) view.findViewById(R.id.textview_article_title)).setText(article.getTitle());
        ((TextView) view.findViewById(R.id.textview_article_date)).setText(sdf.format(article.getDate()));
        ((TextView) view.findViewById(R.id.textview_article_doctorname)).setText(article.getDoctorName());
        ((TextView) view.findViewById(R.id.textview_article)).setText(article.getContent());


    }


    /**
     * Restores this screen's title and hides both right-side action bar views, which
     * PhonesFragment may have left visible.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        TextView title = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (title != null) {
            title.setText(getResources().getString(R.string.articledetail));
        }

        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);

    }

}
