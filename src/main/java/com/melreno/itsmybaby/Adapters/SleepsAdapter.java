package com.melreno.itsmybaby.Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Models.SleepTime;
import com.melreno.itsmybaby.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Sleeps of one day, each row showing the start and end times.
 */
public class SleepsAdapter extends ListItemsAdapter<SleepTime> {

    static class ViewHolderItem {
        TextView type, time, note;
    }

    public SleepsAdapter(Activity context, List<SleepTime> items) {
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
        SleepTime item = items.get(position);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", new Locale("tr"));
        viewHolder.type.setText("Uyku");
        viewHolder.time.setText(sdf.format(item.getStartDate()) + " - " + sdf.format(item.getEndDate()));
        viewHolder.note.setVisibility(View.GONE);
        return convertView;
    }
}
