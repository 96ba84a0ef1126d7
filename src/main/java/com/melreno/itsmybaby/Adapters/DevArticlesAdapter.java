/*
 * Supplies article rows to BaseAdAdapter, which adds the ad row and calls these hooks only for
 * article positions.
 */
package com.melreno.itsmybaby.Adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Models.Article;
import com.melreno.itsmybaby.R;
import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;

/**
 * Article rows with ads turned on: round image, title and doctor name. Positions here count only
 * the articles.
 */
public class DevArticlesAdapter extends BaseAdAdapter {

    static class ViewHolderItem {
        CircularImageView image;
        TextView title, doctor;
    }

    /**
     * Kept as a BaseActivity because the rows use its loadImage and its layout inflater.
     */
    private BaseActivity context;
    private ArrayList<Article> articles;

    public DevArticlesAdapter(BaseActivity context, ArrayList<Article> articles) {
        this.context = context;
        this.articles = articles;
    }

    @Override
    protected boolean willShowAdd() {
        // Always true, so a non-empty list gets one ad row after the last article. An empty list
        // shows no ad, because BaseAdAdapter adds the ad only when the count is above zero.
        return true;
    }

    @Override
    protected int getItemCountForAdAdapter() {
        return articles.size();
    }

    @Override
    protected Object getItemForAdAdapter(int position) {
        return articles.get(position);
    }

    @Override
    protected long getItemIdForAdAdapter(int position) {
        // Ids are plain positions, so they shift when the list changes.
        return position;
    }

    @Override
    protected View getViewForAdAdapter(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        // Any convertView passed here is an article row, because ad rows have their own view type
        // and are not recycled into this layout.
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.listitem_devarticle, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.image = (CircularImageView) convertView.findViewById(R.id.imageview_devarticle);
            viewHolder.title = (TextView) convertView.findViewById(R.id.textview_devarticle_title);
            viewHolder.doctor = (TextView) convertView.findViewById(R.id.textview_devarticle_doctor);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }
        Article article = articles.get(position);
        viewHolder.title.setText(article.getTitle());
        viewHolder.doctor.setText(article.getDoctorName());
        // The image goes through the activity's loader with no default drawable, unlike the member
        // rows.
        context.loadImage(context, article.getImagePath(), viewHolder.image);
        return convertView;
    }
}
