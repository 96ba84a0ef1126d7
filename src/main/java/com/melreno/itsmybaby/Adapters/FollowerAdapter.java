package com.melreno.itsmybaby.Adapters;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Models.Follower;
import com.melreno.itsmybaby.R;
import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;

/**
 * Member rows of a followers list (or another member's followings): avatar and name. Taps are
 * handled by the list's own listeners in the fragment.
 */
public class FollowerAdapter extends ListItemsAdapter<Follower> {

    static class ViewHolderItem {
        CircularImageView image;
        TextView name;
    }

    /**
     * The calling fragment is passed in by both lists; the rows need nothing from it.
     */
    public FollowerAdapter(BaseActivity context, ArrayList<Follower> followers, Fragment fragment) {
        super(context, followers);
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
        Follower follower = items.get(position);
        viewHolder.name.setText(follower.getFullName());
        ((BaseActivity) context).loadImage(context, follower.getProfileImagePath(), viewHolder.image, R.drawable.defavatar);
        return convertView;
    }
}
