package com.melreno.itsmybaby.Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreno.itsmybaby.Models.Exercise;
import com.melreno.itsmybaby.R;

import java.util.ArrayList;

/**
 * Exercise rows showing the title and the start of the text.
 */
public class ExercisesAdapter extends BaseAdapter {

    static class ViewHolderItem {
        TextView title, content;
    }

    private Activity context;
    private ArrayList<Exercise> exercises;

    public ExercisesAdapter(Activity context, ArrayList<Exercise> exercises) {
        this.context = context;
        this.exercises = exercises;
    }

    @Override
    public int getCount() {
        return exercises.size();
    }

    @Override
    public Object getItem(int position) {
        return exercises.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.listitem_exercise, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.title = (TextView) convertView.findViewById(R.id.textview_exercise_title);
            viewHolder.content = (TextView) convertView.findViewById(R.id.textview_exercise_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }
        Exercise exercise = exercises.get(position);
        viewHolder.title.setText(exercise.getTitle());
        viewHolder.content.setText(exercise.getContent());
        return convertView;
    }
}
