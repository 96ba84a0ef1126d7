/*
 * Formats each height and weight entry into three text lines; it also serves as the last part of
 * the combined day list.
 */
package com.melreno.itsmybaby.Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Models.HeightWeight;
import com.melreno.itsmybaby.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Height and weight entries, each row showing the date, the measured values and their ideal ranges.
 */
public class HeightWeightAdapter extends ListItemsAdapter<HeightWeight> {

    static class ViewHolderItem {
        TextView date, height, weight;
    }

    public HeightWeightAdapter(Activity context, List<HeightWeight> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.row_devcal_heightweight, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.date = (TextView) convertView.findViewById(R.id.textview_devcal_hw_date);
            viewHolder.height = (TextView) convertView.findViewById(R.id.textview_devcal_hw_height);
            viewHolder.weight = (TextView) convertView.findViewById(R.id.textview_devcal_hw_weight);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }
        HeightWeight item = items.get(position);
        // A new formatter is built for each row, with Turkish month names and no time of day.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", new Locale("tr"));
        // Labels and units are fixed Turkish text, joined to the values by string concatenation.
        viewHolder.date.setText("Boy ve Kilo, " + sdf.format(item.getDate()));
        // For example, height 62 with range text 58-64 becomes Boy: 62 cm (İdeal: 58-64); the
        // range text is shown exactly as the model returns it.
        viewHolder.height.setText("Boy: " + item.getHeight() + " cm (İdeal: " + item.getIdealHeightRange() + ")");
        // Weight uses the same layout, with kg as the unit.
        viewHolder.weight.setText("Kilo: " + item.getWeight() + " kg (İdeal: " + item.getIdealWeightRange() + ")");
        return convertView;
    }
}
