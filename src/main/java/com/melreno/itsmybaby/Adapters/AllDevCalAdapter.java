/*
 * Chains four per-type adapters into one list. A flat position is mapped to a part and a local
 * index by subtracting the counts of the parts before it, and that part draws the row.
 */
package com.melreno.itsmybaby.Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melreno.itsmybaby.Models.ProgressCalendar;

/**
 * All entries of one day in one list, in ProgressCalendar's order: nappy changes, feedings, sleeps,
 * then height and weight. Each part's rows are drawn by that part's own adapter.
 */
public class AllDevCalAdapter extends BaseAdapter {

    private ProgressCalendar progressCalendar;
    /**
     * Must follow the same order as ProgressCalendar's item order, because getItem and getView are
     * given the same position.
     */
    private BaseAdapter[] parts;

    public AllDevCalAdapter(Activity context, ProgressCalendar progressCalendar) {
        this.progressCalendar = progressCalendar;
        parts = new BaseAdapter[]{
                new NappyChangesAdapter(context, progressCalendar.getNappyChangeTimes()),
                new FeedingsAdapter(context, progressCalendar.getBabyFeedTimes()),
                new SleepsAdapter(context, progressCalendar.getSleepTimes()),
                new HeightWeightAdapter(context, progressCalendar.getHeightWeights())};
    }

    @Override
    public int getCount() {
        return progressCalendar.getAllCount();
    }

    @Override
    public Object getItem(int position) {
        return progressCalendar.getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Each part has its own view type, so the list only hands a part recycled rows that it
        // inflated itself.
        return parts.length;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Example with part counts 2, 3, 0, 1: position 5 passes part 0 (3 left) and part 1 (0
        // left), skips the empty part 2, and stops at type 3.
        while (position >= parts[type].getCount()) {
            position -= parts[type].getCount();
            type++;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Subtracting the earlier parts' counts gives the part's own index, which is 0 in the
        // example above.
        for (int i = 0; i < type; i++) {
            position -= parts[i].getCount();
        }
        return parts[type].getView(position, convertView, parent);
    }
}
