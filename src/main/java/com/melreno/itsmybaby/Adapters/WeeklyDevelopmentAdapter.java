/*
 * Binds a list of WeeklyDevelopment items to list rows through the ...ForAdAdapter hooks that
 * BaseAdAdapter calls. Each row is inflated once and its child views are cached in a
 * ViewHolderItem stored as the view's tag. The row is then filled with the item's title, and its
 * image is loaded through the hosting BaseActivity.
 */
package com.melreno.itsmybaby.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Models.WeeklyDevelopment;
import com.melreno.itsmybaby.R;
import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;

public class WeeklyDevelopmentAdapter extends BaseAdAdapter {
    private Activity context;
    private ArrayList<WeeklyDevelopment> weeklyDevelopments;

    static class ViewHolderItem {
        CircularImageView image;
        TextView title1;
        TextView title2;
    }

    /**
     * The caller's list is kept by reference, so later changes to it show up in the count and rows
     * the next time the list asks. The Activity must be a BaseActivity, or the cast in
     * getViewForAdAdapter fails.
     */
    public WeeklyDevelopmentAdapter(Activity c, ArrayList<WeeklyDevelopment> weeklyDevelopments) {
        context = c;
        this.weeklyDevelopments = weeklyDevelopments;
    }

    @Override
    protected boolean willShowAdd() {
        return true;
    }

    @Override
    protected int getItemCountForAdAdapter() {
        return weeklyDevelopments.size();
    }

    @Override
    protected Object getItemForAdAdapter(int position) {
        return weeklyDevelopments.get(position);
    }

    @Override
    protected long getItemIdForAdAdapter(int position) {
        // Returns 0 for every position, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    protected View getViewForAdAdapter(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        // A null convertView means there is no recycled row. Inflate one and cache its child views
        // in the tag, so a reused row skips findViewById.
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(R.layout.view_weeklydevelopment, parent, false);

            viewHolder = new ViewHolderItem();

            viewHolder.image = (CircularImageView)convertView.findViewById(R.id.circimageview_weeklydevelopment);
            viewHolder.title1 = (TextView)convertView.findViewById(R.id.textview_weeklydevelopment);
            viewHolder.title2 = (TextView)convertView.findViewById(R.id.textview_weeklydevelopment_2);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolderItem)convertView.getTag();
        }

        // Position indexes the list directly, so it must lie between 0 and size-1 of the list that
        // getItemCountForAdAdapter reports.
        final WeeklyDevelopment item = weeklyDevelopments.get(position);

        viewHolder.title1.setText(item.getTitle());
        viewHolder.title2.setText(item.getTitle());
        ((BaseActivity)context).loadImage(context, item.getImagePath(), viewHolder.image);

        return convertView;
    }
}
