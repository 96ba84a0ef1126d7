/*
 * Binds each diary to a new or recycled row, reading the item at the row's position from the
 * shared list.
 */
package com.melreno.itsmybaby.Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Models.Diary;
import com.melreno.itsmybaby.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Diary and note rows showing title, the start of the content and the date. Positions match the
 * list one to one (no ad rows), because DiariesFragment reads the list by position.
 */
public class DailyDevelopmentAdapter extends ListItemsAdapter<Diary> {

    /**
     * Holds the row's text views and is stored as the row's tag, so the lookups run only when a
     * row is first inflated.
     */
    static class ViewHolderItem {
        TextView title, content, date;
    }

    public DailyDevelopmentAdapter(Activity context, ArrayList<Diary> diaries) {
        super(context, diaries);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        if (convertView == null) {
            // Passing the parent with false gives the row its layout params without attaching it;
            // the list attaches the row itself.
            convertView = context.getLayoutInflater().inflate(R.layout.row_dailydev, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.title = (TextView) convertView.findViewById(R.id.textview_dailydev_title);
            viewHolder.content = (TextView) convertView.findViewById(R.id.textview_dailydev_content);
            viewHolder.date = (TextView) convertView.findViewById(R.id.textview_dailydev_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }
        Diary diary = items.get(position);
        // Formats as day, full month name, year, then 24-hour time, with Turkish month names; a
        // new formatter is built for every row.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy HH:mm", new Locale("tr"));
        viewHolder.title.setText(diary.getTitle());
        viewHolder.content.setText(diary.getContent());
        // getDate's value goes straight to format, so it must be a Date or a Number.
        viewHolder.date.setText(sdf.format(diary.getDate()));
        return convertView;
    }
}
