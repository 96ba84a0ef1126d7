/*
 * Shows Weight records as monthly list rows through BaseAdAdapter's hooks. Each row gets the month
 * and year of its date in the app's locale, then one of two displays. An entry not yet added shows
 * the addplus text coloured by the baby's gender and clears the change fields. A recorded entry
 * shows the weight, an arrow and a sign chosen by the sign of the weight difference, and the size
 * of that difference. Rows are recycled with their five views cached in a ViewHolderItem tag.
 */
package com.melreno.itsmybaby.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreno.itsmybaby.ImbaApplication;
import com.melreno.itsmybaby.Models.User;
import com.melreno.itsmybaby.Models.Weight;
import com.melreno.itsmybaby.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class WeightAdapter extends BaseAdAdapter {

    static class ViewHolderItem {
        TextView date;
        TextView weight;
        TextView change_amount;
        TextView change_sign;
        ImageView arrow;
    }

    private Activity context;
    private ArrayList<Weight> weights;

    public WeightAdapter(Activity c, ArrayList<Weight> weights) {
        context = c;
        this.weights = weights;
    }

    @Override
    protected boolean willShowAdd() {
        return true;
    }

    @Override
    protected int getItemCountForAdAdapter() {
        return weights.size();
    }

    @Override
    protected Object getItemForAdAdapter(int position) {
        return weights.get(position);
    }

    @Override
    protected long getItemIdForAdAdapter(int position) {
        return 0;
    }

    @Override
    protected View getViewForAdAdapter(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(R.layout.listitem_weight, parent, false);

            viewHolder = new ViewHolderItem();

            viewHolder.arrow = (ImageView) convertView.findViewById(R.id.imageview_weight_arrow);
            viewHolder.date = (TextView)convertView.findViewById(R.id.textview_weight_date);
            viewHolder.weight = (TextView)convertView.findViewById(R.id.textview_weight_weight);
            viewHolder.change_sign = (TextView) convertView.findViewById(R.id.textview_weight_change_sign);
            viewHolder.change_amount = (TextView) convertView.findViewById(R.id.textview_weight_change);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolderItem)convertView.getTag();
        }

        SimpleDateFormat sdf;
        // LLLL is the standalone full month name and yyyy the four-digit year, in the locale
        // ImbaApplication supplies. The formatter is built anew for each row.
        sdf = new SimpleDateFormat("LLLL yyyy", ((ImbaApplication)context.getApplication()).getLocale());

        final Weight item = weights.get(position);

        viewHolder.date.setText(sdf.format(item.getDate()));

        // This branch must reset the arrow and both change fields, because a recycled row may
        // still hold the values of a recorded entry.
        if (item.isNotAdded()) {
            viewHolder.weight.setText(context.getResources().getString(R.string.addplus));
            // Gender value 2 picks blue, as it picks the boy theme; anything else picks red.
            if (User.getInstance(context).getBabyGender() != 2)
                viewHolder.weight.setTextColor(context.getResources().getColor(R.color.red__3));
            else
                viewHolder.weight.setTextColor(context.getResources().getColor(R.color.blue__3));

            viewHolder.arrow.setImageDrawable(null);
            viewHolder.change_sign.setText("");
            viewHolder.change_amount.setText("");

        } else {
            // The gray text also undoes the red or blue that a recycled not-added row may still
            // carry.
            viewHolder.weight.setText(String.valueOf(item.getWeight()));

            viewHolder.weight.setTextColor(context.getResources().getColor(R.color.gray_2));
            // Only the sign of the difference picks the arrow and the sign text. A zero difference
            // falls through to the stable arrow with a space as its sign.
            if (item.getWeightDifference() > 0) {    //  A   arrow, + symbol
                viewHolder.arrow.setImageResource(R.drawable.weight_up);
                viewHolder.change_sign.setText("+");
            } else if (item.getWeightDifference() < 0) {  //  V   arrow, - symbol
                viewHolder.arrow.setImageResource(R.drawable.weight_down);
                viewHolder.change_sign.setText("-");
            } else {
                viewHolder.arrow.setImageResource(R.drawable.weight_stable);
                viewHolder.change_sign.setText(" ");
            }

            // A zero difference shows the word Yok instead of a number. Otherwise a difference
            // whose text is "-1.5" has its minus stripped by the regex, and "1.5" is shown beside
            // the "-" set above.
            if (item.getWeightDifference() == 0)
                viewHolder.change_amount.setText("Yok");
            else
                viewHolder.change_amount.setText(String.valueOf(item.getWeightDifference()).replaceAll("[^\\d.]", ""));    // keep only digits and the dot, the sign is shown separately
        }

        return convertView;
    }
}
