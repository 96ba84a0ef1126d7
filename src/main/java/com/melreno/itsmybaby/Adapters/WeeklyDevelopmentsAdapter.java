/*
 * Shows WeeklyDevelopment items as list rows through BaseAdAdapter's hooks, with each row giving
 * the item's title and content text. Rows are inflated from listitem_weeklydevelopment once and
 * then recycled, with their child views cached in a ViewHolderItem kept as the view tag. The date
 * field is hidden for every row.
 */
package com.melreno.itsmybaby.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Models.WeeklyDevelopment;
import com.melreno.itsmybaby.R;
import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;

public class WeeklyDevelopmentsAdapter extends BaseAdAdapter{

    static class ViewHolderItem {
        TextView title;
        TextView note;
        TextView date;
        CircularImageView image;
    }

    private Activity context;
    private ArrayList<WeeklyDevelopment> weeklyDevelopments;

    /**
     * Holds the given list by reference and does not copy or change it, so the caller owns its
     * contents.
     */
    public WeeklyDevelopmentsAdapter(Activity c, ArrayList<WeeklyDevelopment> weeklyDevelopments) {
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
        // Every position reports id 0.
        return 0;
    }

    @Override
    protected View getViewForAdAdapter(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        // Only a fresh row pays for inflation and findViewById. A recycled row gets its holder
        // back from the tag set here, so that tag must always be a ViewHolderItem.
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(R.layout.listitem_weeklydevelopment, parent, false);

            viewHolder = new ViewHolderItem();

            viewHolder.title = (TextView)convertView.findViewById(R.id.textview_examnote_title);
            viewHolder.note = (TextView)convertView.findViewById(R.id.textview_examnote_note);
            viewHolder.date = (TextView)convertView.findViewById(R.id.textview_examnote_date);
            viewHolder.image = (CircularImageView) convertView.findViewById(R.id.imageview_weeklydevelopment);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolderItem)convertView.getTag();
        }

        final WeeklyDevelopment item = weeklyDevelopments.get(position);

        viewHolder.title.setText(item.getTitle());
        viewHolder.note.setText(item.getContent());
        // INVISIBLE rather than GONE keeps the date's space in the layout, so the rows keep the
        // same shape without a date.
        viewHolder.date.setVisibility(View.INVISIBLE);

        return convertView;
    }
}
