/*
 * Fills new or recycled rows from the exercise at each position, with the two text views cached in
 * a tag holder.
 */
package com.melreno.itsmybaby.Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Models.Exercise;
import com.melreno.itsmybaby.R;

import java.util.ArrayList;

/**
 * Exercise rows showing the title and the start of the text.
 */
public class ExercisesAdapter extends ListItemsAdapter<Exercise> {

    static class ViewHolderItem {
        TextView title, content;
    }

    public ExercisesAdapter(Activity context, ArrayList<Exercise> exercises) {
        super(context, exercises);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        // A new row is inflated only when nothing can be recycled, and its holder is kept as the
        // tag.
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.listitem_exercise, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.title = (TextView) convertView.findViewById(R.id.textview_exercise_title);
            viewHolder.content = (TextView) convertView.findViewById(R.id.textview_exercise_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }
        // Positions map one to one onto the list, so the row's index reads the exercise directly.
        Exercise exercise = items.get(position);
        viewHolder.title.setText(exercise.getTitle());
        // Both texts are set every time, so a reused row shows no text from its previous exercise.
        viewHolder.content.setText(exercise.getContent());
        return convertView;
    }
}
