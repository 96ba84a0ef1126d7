/*
 * Displays one Article. Its title goes into the host activity's action bar, and its view shows a
 * background image, a circular image, the title, date, doctor name and content. onAttach restores
 * the article and records a screen view, and onViewCreated fills the views only when an article is
 * present. onViewStateRestored sets the action bar title again and hides the bar's right-side
 * controls. The host must be a BaseActivity, whose loadImage and sendScreenView this code uses.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.ImbaApplication;
import com.melreno.itsmybaby.Models.Article;
import com.melreno.itsmybaby.R;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;

/**
 * Shows a single article. The article is also put in the arguments, so a fragment the system
 * recreates through the empty constructor reads it back in onAttach.
 */
public class ArticleFragment extends Fragment {

    private Article article;
    private BaseActivity ac;

    public ArticleFragment(){

    }

    public ArticleFragment(Article article){
        this.article = article;
        Bundle args = new Bundle();
        args.putSerializable("article", article);
        setArguments(args);
    }

    /**
     * Goes through the constructor so that the argument bundle is always set.
     */
    public static ArticleFragment newInstance(Article article){
        return new ArticleFragment(article);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (getArguments() != null)
            article = (Article) getArguments().getSerializable("article");

        // The cast throws ClassCastException if the host is not a BaseActivity. Every later step
        // uses ac.
        ac = (BaseActivity)activity;

        // findViewById returns null when the host layout has no such view, hence the check.
        TextView text = ((TextView)(ac.findViewById(R.id.textview_actionbar_title)));

        if (text != null && article != null)
            text.setText(article.getTitle());

        ac.sendScreenView("Makale Detayı");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_article, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (article != null){
            String backgroundImagePath = article.getBackgroundImagePath();
            // The check also skips the four-letter string "null", because matches needs the whole
            // string to equal that pattern.
            if (backgroundImagePath != null && !backgroundImagePath.matches("null")) {
                Picasso
                        .with(ac)
                        .load(backgroundImagePath)
                        .into((ImageView)view.findViewById(R.id.imageview_article_bg));
            }

            setViews(view);
        }
    }

    private void setViews(View v) {
        ac.loadImage(ac, article.getImagePath(),(CircularImageView) v.findViewById(R.id.imageview_article));

        // The pattern gives day, month and four-digit year separated by dots, using the app's
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", ((ImbaApplication)ac.getApplication()).getLocale());

        ((TextView)v.findViewById(R.id.textview_article_title)).setText(article.getTitle());
        ((TextView)v.findViewById(R.id.textview_article_date)).setText(sdf.format(article.getDate()));
        ((TextView)v.findViewById(R.id.textview_article_doctorname)).setText(article.getDoctorName());
        ((TextView)v.findViewById(R.id.textview_article)).setText(article.getContent());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)  {
        super.onViewStateRestored(savedInstanceState);

        TextView title =((TextView)(ac.findViewById(R.id.textview_actionbar_title)));

        if (article != null && title != null) {
            title.setText(article.getTitle());
        }

        // Neither call checks for null, so the host layout must contain both views.
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
    }
}
