/*
 * Adapts a list of WeeklyProgress items for a list directly on BaseAdapter, without the ad hooks
 * the sibling adapters use. Each row shows the item's title and content. Rows are recycled through
 * convertView, with their two TextViews cached in a ViewHolderItem tag.
 */
package com.melreno.itsmybaby.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreno.itsmybaby.Models.WeeklyProgress;
import com.melreno.itsmybaby.R;

import java.util.ArrayList;

public class WeeklyProgressesAdapter extends BaseAdapter {

    static class ViewHolderItem {
        TextView title;
        TextView note;
    }

    private Activity context;
    private ArrayList<WeeklyProgress> weeklyProgresses;

    /**
     * The list is held by reference, and getCount and getView read it on each call. After changing
     * it, the caller must tell the list to refresh, for example with notifyDataSetChanged.
     */
    public WeeklyProgressesAdapter(Activity c, ArrayList<WeeklyProgress> weeklyProgresses) {
        context = c;
        this.weeklyProgresses = weeklyProgresses;
    }

    @Override
    public int getCount() {
        return weeklyProgresses.size();
    }

    @Override
    public Object getItem(int position) {
        return weeklyProgresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolderItem viewHolder;
        // Inflated with attachToRoot set to false, because the list adds the returned row to
        // itself.
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(R.layout.listitem_weeklyprogress, viewGroup, false);

            viewHolder = new ViewHolderItem();

            viewHolder.title = (TextView)convertView.findViewById(R.id.textview_weeklyprogress_title);
            viewHolder.note = (TextView)convertView.findViewById(R.id.textview_weeklyprogress_content);

            convertView.setTag(viewHolder);
        }

        else {
            viewHolder = (ViewHolderItem)convertView.getTag();
        }

        final WeeklyProgress item = weeklyProgresses.get(i);

        viewHolder.title.setText(item.getTitle());
        viewHolder.note.setText(item.getContent());

        return convertView;
    }
}
