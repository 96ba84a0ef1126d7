package com.melreno.itsmybaby.Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Timed records of one day on the development calendar (nappy changes, feedings, sleeps): a row each with the
 * kind, the time and a note.
 */
public abstract class TimeRowsAdapter<T> extends ListItemsAdapter<T> {

    static class ViewHolderItem {
        TextView type, time, note;
    }

    public TimeRowsAdapter(Activity context, List<T> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.row_devcal_time, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.type = (TextView) convertView.findViewById(R.id.textview_devcal_row_type);
            viewHolder.time = (TextView) convertView.findViewById(R.id.textview_devcal_row_time);
            viewHolder.note = (TextView) convertView.findViewById(R.id.textview_devcal_row_note);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }
        bind(items.get(position), viewHolder, new SimpleDateFormat("HH:mm", new Locale("tr")));
        return convertView;
    }

    /** Fills a row for the item, its times written with sdf. */
    abstract void bind(T item, ViewHolderItem viewHolder, SimpleDateFormat sdf);
}
