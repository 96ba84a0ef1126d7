/*
 * Binds each number to a row and gives the call icon a click handler that opens the dialer with
 * that row's number.
 */
package com.melreno.itsmybaby.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreno.itsmybaby.Models.EmergencyNumber;
import com.melreno.itsmybaby.R;

import java.util.ArrayList;

/**
 * Important number rows: title and number, with a call icon that opens the dialer on the number.
 */
public class PhoneAdapter extends ListItemsAdapter<EmergencyNumber> {

    static class ViewHolderItem {
        TextView title, phone;
        ImageView call;
    }

    public PhoneAdapter(Activity context, ArrayList<EmergencyNumber> numbers) {
        super(context, numbers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        if (convertView == null) {
            // A row is inflated only when nothing can be recycled, and its three views are kept in
            // the tag holder.
            convertView = context.getLayoutInflater().inflate(R.layout.listitem_phone, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.title = (TextView) convertView.findViewById(R.id.textview_phone_title);
            viewHolder.phone = (TextView) convertView.findViewById(R.id.textview_phone_number);
            viewHolder.call = (ImageView) convertView.findViewById(R.id.imageview_phone_call);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }
        // Final so that the click handler below can capture this row's number.
        final EmergencyNumber number = items.get(position);
        viewHolder.title.setText(number.getTitle());
        viewHolder.phone.setText(number.getPhone());
        // A new listener is set on each bind and replaces the one from the row's earlier item, so
        // a recycled row dials its current number.
        viewHolder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer with the tel: URI. The user still places
                // the call, so no call permission is needed.
                context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.getPhone())));
            }
        });
        return convertView;
    }
}
