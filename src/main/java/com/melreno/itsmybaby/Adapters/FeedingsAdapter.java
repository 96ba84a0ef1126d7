package com.melreno.itsmybaby.Adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.melreno.itsmybaby.Models.BabyFeedTime;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Feedings of one day, each row showing the time and the note written with it.
 */
public class FeedingsAdapter extends TimeRowsAdapter<BabyFeedTime> {

    public FeedingsAdapter(Activity context, List<BabyFeedTime> items) {
        super(context, items);
    }

    @Override
    void bind(BabyFeedTime item, ViewHolderItem viewHolder, SimpleDateFormat sdf) {
        viewHolder.type.setText("Beslenme");
        viewHolder.time.setText(sdf.format(item.getDate()));
        viewHolder.note.setText(item.getNote());
        // An empty note hides its line; a recycled row must be shown again when the note is set.
        viewHolder.note.setVisibility(TextUtils.isEmpty(item.getNote()) ? View.GONE : View.VISIBLE);
    }
}
