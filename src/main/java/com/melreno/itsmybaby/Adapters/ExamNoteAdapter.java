/*
 * Binds each exam note to a row; the note's date is a millisecond time value that is turned into a
 * day.month.year string.
 */
package com.melreno.itsmybaby.Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Models.ExamNote;
import com.melreno.itsmybaby.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Examination question rows: the question, the note written for it and its date.
 */
public class ExamNoteAdapter extends ListItemsAdapter<ExamNote> {

    static class ViewHolderItem {
        TextView title, note, date;
    }

    /**
     * Built once per adapter and reused for each row, rather than once per bind.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", new Locale("tr"));

    public ExamNoteAdapter(Activity context, ArrayList<ExamNote> examNotes) {
        super(context, examNotes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        // A row is inflated only when the list has none to recycle; the holder tag saves the view
        // lookups.
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.listitem_examnote, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.title = (TextView) convertView.findViewById(R.id.textview_examnote_title);
            viewHolder.note = (TextView) convertView.findViewById(R.id.textview_examnote_note);
            viewHolder.date = (TextView) convertView.findViewById(R.id.textview_examnote_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }
        ExamNote examNote = items.get(position);
        // Every field is set on each bind, so a recycled row keeps nothing from its previous note.
        viewHolder.title.setText(examNote.getQuestion());
        viewHolder.note.setText(examNote.getNote());
        // Wrapping the value in a Date reads getDate as milliseconds since the epoch.
        viewHolder.date.setText(dateFormat.format(new Date(examNote.getDate())));
        return convertView;
    }
}
