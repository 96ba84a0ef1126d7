package com.melreno.itsmybaby.Adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class FollowingAdapter extends BaseAdapter {

    static class ViewHolderItem {
        CircularImageView image;
        TextView name;
    }

    private BaseActivity context;
    private ArrayList<Following> followings;

    public FollowingAdapter(BaseActivity context, ArrayList<Following> followings) {
        this.context = context;
        this.followings = followings;
    }

    @Override
    public int getCount() {
        return followings.size();
    }

    @Override
    public Object getItem(int position) {
        return followings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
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
        Following following = followings.get(position);
        viewHolder.name.setText(following.getFullName());
        context.loadImage(context, following.getProfileImagePath(), viewHolder.image, R.drawable.defavatar);
        return convertView;
    }
}
