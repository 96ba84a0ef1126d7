/*
 * Binds a list of WeeklyAppearance items to rows that show a round image, a week label and a shape
 * title, feeding BaseAdAdapter through its ForAdAdapter hooks, with willShowAdd returning true.
 * Rows keep a ViewHolderItem in their tag, and images go through BaseActivity.loadImage.
 */
package com.melreno.itsmybaby.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Models.WeeklyAppearance;
import com.melreno.itsmybaby.R;
import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;

public class WeeklyAppearancesAdapter extends BaseAdAdapter{

/**
 * Cast to BaseActivity when each row's image is loaded, so the activity passed in must be a
 * BaseActivity or that cast throws ClassCastException.
 */
private Activity context;
private ArrayList<WeeklyAppearance> weeklyAppearances;

public WeeklyAppearancesAdapter(Activity context,
		ArrayList<WeeklyAppearance> weeklyAppearances) {
	super();
	this.context = context;
	// Keeps the caller's list itself, so later changes to it show up once the list is redrawn; a
	// null list fails on the first count.
	this.weeklyAppearances = weeklyAppearances;
}

@Override
protected boolean willShowAdd() {
	return true;
}

@Override
protected int getItemCountForAdAdapter() {
	return weeklyAppearances.size();
}

@Override
protected Object getItemForAdAdapter(int position) {
	return weeklyAppearances.get(position);
}

@Override
protected long getItemIdForAdAdapter(int position) {
	// Every item reports id 0, whatever its position.
	return 0;
}

@Override
protected View getViewForAdAdapter(int position, View convertView, ViewGroup parent) {
	ViewHolderItem viewHolder;
	if (convertView == null) {
		LayoutInflater inflater = context.getLayoutInflater();
		convertView = inflater.inflate(R.layout.view_weeklyappearance, parent, false);
		viewHolder = new ViewHolderItem();
		viewHolder.image = (CircularImageView) convertView.findViewById(R.id.circimageview_weeklyappearance);
		viewHolder.week = (TextView) convertView.findViewById(R.id.textview_weeklyappearance_week);
		viewHolder.title = (TextView) convertView.findViewById(R.id.textview_weeklyappearance);
		convertView.setTag(viewHolder);
	} else {
		viewHolder = (ViewHolderItem) convertView.getTag();
	}
	WeeklyAppearance weeklyAppearance = weeklyAppearances.get(position);
	// The title row shows the appearance's shape text, and the week field goes into its own label.
	viewHolder.title.setText(weeklyAppearance.getShape());
	viewHolder.week.setText(weeklyAppearance.getWeek());
	((BaseActivity)context).loadImage(context, weeklyAppearance.getThumbnailPath(), viewHolder.image);
	return convertView;
}

static class ViewHolderItem {
	CircularImageView image;
	TextView title, week;
}
}
