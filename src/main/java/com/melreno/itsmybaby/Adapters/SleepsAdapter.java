/*
 * Fills TimeRowsAdapter's shared row with a fixed Turkish label and the span of the sleep.
 */
package com.melreno.itsmybaby.Adapters;

import android.app.Activity;
import android.view.View;

import com.melreno.itsmybaby.Models.SleepTime;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Sleeps of one day, each row showing the start and end times.
 */
public class SleepsAdapter extends TimeRowsAdapter<SleepTime> {

    public SleepsAdapter(Activity context, List<SleepTime> items) {
        super(context, items);
    }

    @Override
    void bind(SleepTime item, ViewHolderItem viewHolder, SimpleDateFormat sdf) {
        viewHolder.type.setText("Uyku");
        // Start and end go through the same formatter and are joined with a dash.
        viewHolder.time.setText(sdf.format(item.getStartDate()) + " - " + sdf.format(item.getEndDate()));
        // Sleeps carry no note, so the note line is hidden.
        viewHolder.note.setVisibility(View.GONE);
    }
}
