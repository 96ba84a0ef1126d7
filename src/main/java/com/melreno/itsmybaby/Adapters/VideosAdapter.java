/*
 * Binds a list of Video items to rows that show a thumbnail, title, content text and duration,
 * feeding BaseAdAdapter through its ForAdAdapter hooks, with willShowAdd returning true. Rows keep
 * a ViewHolderItem in their tag, and thumbnails are loaded with Picasso on every bind.
 */
package com.melreno.itsmybaby.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreno.itsmybaby.Models.Video;
import com.melreno.itsmybaby.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideosAdapter extends BaseAdAdapter {

	private Activity context;
	private ArrayList<Video> videos;

	public VideosAdapter(Activity context, ArrayList<Video> videos) {
		super();
		this.context = context;
		// Keeps the caller's list itself, so later changes to it show up once the list is redrawn;
		// a null list fails on the first count.
		this.videos = videos;
	}

	@Override
	protected boolean willShowAdd() {
		return true;
	}

	@Override
	protected int getItemCountForAdAdapter() {
		return videos.size();
	}

	@Override
	protected Object getItemForAdAdapter(int position) {
		return videos.get(position);
	}

	@Override
	protected long getItemIdForAdAdapter(int position) {
		// Every video reports id 0, whatever its position.
		return 0;
	}

	@Override
	protected View getViewForAdAdapter(int position, View convertView, ViewGroup parent) {
		ViewHolderItem viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			convertView = inflater.inflate(R.layout.listitem_videorow, parent, false);
			viewHolder = new ViewHolderItem();
			viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.imageview_videorow_);
			viewHolder.title = (TextView) convertView.findViewById(R.id.textview_videorow_title);
			viewHolder.content = (TextView) convertView.findViewById(R.id.textview_videorow_exp);
			viewHolder.time = (TextView) convertView.findViewById(R.id.textview_videorow_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderItem) convertView.getTag();
		}
		Video video = videos.get(position);
		viewHolder.title.setText(video.getTitle());
		viewHolder.content.setText(video.getContent());
		viewHolder.time.setText(video.getDuration());
		// Picasso cancels any earlier load into the same ImageView, so a recycled row shows the
		// current video's thumbnail rather than a late image for a previous one.
		Picasso.with(context).load(video.getThumbnailPath()).into(viewHolder.thumbnail);
		return convertView;
	}

	static class ViewHolderItem {
		ImageView thumbnail;
		TextView title, content, time;
	}
}
