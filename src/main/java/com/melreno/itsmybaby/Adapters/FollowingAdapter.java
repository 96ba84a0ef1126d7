/*
 * Binds each followed member to a row: the name is set as text and the avatar is loaded by the
 * activity.
 */
package com.melreno.itsmybaby.Adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Models.Following;
import com.melreno.itsmybaby.R;
import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;

/**
 * Member rows of the user's own followings list: avatar and name. Taps and long presses are
 * handled by the list's own listeners in the fragment.
 */
public class FollowingAdapter extends ListItemsAdapter<Following> {

    /**
     * Caches the avatar and name views on the row's tag, so they are looked up once per inflated
     * row.
     */
    static class ViewHolderItem {
        CircularImageView image;
        TextView name;
    }

    /**
     * Takes a BaseActivity because the rows call its loadImage; the base class keeps it as a plain
     * Activity, hence the cast when binding.
     */
    public FollowingAdapter(BaseActivity context, ArrayList<Following> followings) {
        super(context, followings);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.listitem_follow, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.image = (CircularImageView) convertView.findViewById(R.id.imageview_follow);
            viewHolder.name = (TextView) convertView.findViewById(R.id.textview_follow_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }
        Following following = items.get(position);
        // The default avatar drawable is passed to the loader along with the member's image path.
        viewHolder.name.setText(following.getFullName());
        ((BaseActivity) context).loadImage(context, following.getProfileImagePath(), viewHolder.image, R.drawable.defavatar);
        return convertView;
    }
}
