/*
 * Fills new or recycled row_game rows from the game at each position, with the title and text
 * views cached in a tag holder.
 */
package com.melreno.itsmybaby.Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Models.Game;
import com.melreno.itsmybaby.R;

import java.util.ArrayList;

/**
 * Game and activity rows showing the title and the start of the text.
 */
public class GamesAdapter extends ListItemsAdapter<Game> {

    static class ViewHolderItem {
        TextView title, content;
    }

    public GamesAdapter(Activity context, ArrayList<Game> games) {
        super(context, games);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        // A row is inflated only when it cannot be recycled.
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.row_game, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.title = (TextView) convertView.findViewById(R.id.textview_game_title);
            viewHolder.content = (TextView) convertView.findViewById(R.id.textview_game_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }
        // Positions map one to one onto the list, with no extra rows.
        Game game = items.get(position);
        viewHolder.title.setText(game.getTitle());
        viewHolder.content.setText(game.getContent());
        // Both texts were reset above, so a reused row shows nothing from its previous game.
        return convertView;
    }
}
