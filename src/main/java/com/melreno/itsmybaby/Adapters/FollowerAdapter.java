package com.melreno.itsmybaby.Adapters;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class FollowerAdapter extends BaseAdapter {

    static class ViewHolderItem {
        CircularImageView image;
        TextView name;
    }

    private BaseActivity context;
    private ArrayList<Follower> followers;

    /**
     * The calling fragment is passed in by both lists; the rows need nothing from it.
     */
    public FollowerAdapter(BaseActivity context, ArrayList<Follower> followers, Fragment fragment) {
        this.context = context;
        this.followers = followers;
    }

    @Override
    public int getCount() {
        return followers.size();
    }

    @Override
    public Object getItem(int position) {
        return followers.get(position);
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
        Follower follower = followers.get(position);
        viewHolder.name.setText(follower.getFullName());
        context.loadImage(context, follower.getProfileImagePath(), viewHolder.image, R.drawable.defavatar);
        return convertView;
    }
}
