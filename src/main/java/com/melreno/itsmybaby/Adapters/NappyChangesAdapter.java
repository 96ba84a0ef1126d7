/*
 * Fills TimeRowsAdapter's shared row with a fixed Turkish label and the time of the change.
 */
package com.melreno.itsmybaby.Adapters;

import android.app.Activity;
import android.view.View;

import com.melreno.itsmybaby.Models.NappyChangeTime;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Nappy changes of one day, each row showing the time of the change.
 */
public class NappyChangesAdapter extends TimeRowsAdapter<NappyChangeTime> {

    public NappyChangesAdapter(Activity context, List<NappyChangeTime> items) {
        super(context, items);
    }

    @Override
    void bind(NappyChangeTime item, ViewHolderItem viewHolder, SimpleDateFormat sdf) {
        viewHolder.type.setText("Alt Değişimi");
        viewHolder.time.setText(sdf.format(item.getDate()));
        // The note line is hidden on every bind, since a change carries no note but the row has a
        // note view.
        viewHolder.note.setVisibility(View.GONE);
    }
}
