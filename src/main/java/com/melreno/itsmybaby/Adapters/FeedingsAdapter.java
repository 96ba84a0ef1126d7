package com.melreno.itsmybaby.Adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Models.BabyFeedTime;
import com.melreno.itsmybaby.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Feedings of one day, each row showing the time and the note written with it.
 */
public class FeedingsAdapter extends ListItemsAdapter<BabyFeedTime> {

    static class ViewHolderItem {
        TextView type, time, note;
    }

    public FeedingsAdapter(Activity context, List<BabyFeedTime> items) {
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
        BabyFeedTime item = items.get(position);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", new Locale("tr"));
        viewHolder.type.setText("Beslenme");
        viewHolder.time.setText(sdf.format(item.getDate()));
        viewHolder.note.setText(item.getNote());
        // An empty note hides its line; a recycled row must be shown again when the note is set.
        viewHolder.note.setVisibility(TextUtils.isEmpty(item.getNote()) ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
