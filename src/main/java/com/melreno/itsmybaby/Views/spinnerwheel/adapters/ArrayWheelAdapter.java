/*
 * Builds the view for one array item when asked. Each getItem call inflates the layout set by
 * setItemResource and writes the item's toString() into the text view whose id was set by
 * setItemTextResource, so both ids must be set before the first call. AbstractWheel asks for a new
 * view on every move.
 */
package com.melreno.itsmybaby.Views.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives a wheel one view per array item: the item layout with its text view showing the item's
 * toString().
 */
public class ArrayWheelAdapter<T> {

    private Context context;
    private T[] items;
    private int itemResource;
    private int itemTextResource;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public int getItemsCount() {
        return items.length;
    }

    public View getItem(int index, ViewGroup parent) {
        // With attachToRoot false, the caller adds the view itself. The index must lie between 0
        // and getItemsCount() - 1.
        View view = LayoutInflater.from(context).inflate(itemResource, parent, false);
        ((TextView) view.findViewById(itemTextResource)).setText(items[index].toString());
        return view;
    }
}
