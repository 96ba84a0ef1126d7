package com.melreno.itsmybaby.Adapters;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list of items, one row each; the rows inflate their layout from the activity.
 */
public abstract class ListItemsAdapter<T> extends BaseAdapter {

    protected Activity context;
    protected List<T> items;

    public ListItemsAdapter(Activity context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
