/*
 * Binds each shopping item to a row, setting its title and choosing the tick image from its bought
 * flag.
 */
package com.melreno.itsmybaby.Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreno.itsmybaby.Models.Item;
import com.melreno.itsmybaby.R;

import java.util.ArrayList;

/**
 * Shopping list rows: the item's title and a tick that shows whether it was bought.
 */
public class ShoppingListAdapter extends ListItemsAdapter<Item> {

    /**
     * The holder is kept as the row's tag, so the tick and title are looked up once per inflated
     * row.
     */
    static class ViewHolderItem {
        ImageView tick;
        TextView title;
    }

    public ShoppingListAdapter(Activity context, ArrayList<Item> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.listitem_shoppinglist, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.tick = (ImageView) convertView.findViewById(R.id.imageview_shoppinglist_tick);
            viewHolder.title = (TextView) convertView.findViewById(R.id.textview_shoppinglist_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }
        // Positions index the list directly.
        Item item = items.get(position);
        viewHolder.title.setText(item.getTitle());
        // Both branches set an image, so a recycled row never keeps the tick of its previous item;
        // bought items show check_ok and the others show check.
        if (item.isBought()) {
            viewHolder.tick.setImageResource(R.drawable.check_ok);
        } else {
            viewHolder.tick.setImageResource(R.drawable.check);
        }
        return convertView;
    }
}
