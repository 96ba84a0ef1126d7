/*
 * Binds each monthly development to a row, setting its title and asking the activity to load its
 * image into the row's image view.
 */
package com.melreno.itsmybaby.Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Models.MonthlyDevelopment;
import com.melreno.itsmybaby.R;

import java.util.ArrayList;

/**
 * Monthly development rows showing the month's image and title.
 */
public class MonthlyDevelopmentsAdapter extends ListItemsAdapter<MonthlyDevelopment> {

    static class ViewHolderItem {
        ImageView image;
        TextView title;
    }

    /**
     * Accepts any Activity, but binding casts it to BaseActivity, so the context must be one or
     * the first row fails with a ClassCastException.
     */
    public MonthlyDevelopmentsAdapter(Activity context, ArrayList<MonthlyDevelopment> monthlyDevelopments) {
        super(context, monthlyDevelopments);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        if (convertView == null) {
            // Inflated only when no row can be recycled.
            convertView = context.getLayoutInflater().inflate(R.layout.row_monthlydev, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.imageview_monthlydev);
            viewHolder.title = (TextView) convertView.findViewById(R.id.textview_monthlydev_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }
        // Title and image are both reset on each bind, so a recycled row never shows an earlier
        // month.
        MonthlyDevelopment item = items.get(position);
        viewHolder.title.setText(item.getTitle());
        ((BaseActivity) context).loadImage(context, item.getImagePath(), viewHolder.image);
        return convertView;
    }
}
