package com.melreno.itsmybaby.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreno.itsmybaby.Models.Todo;
import com.melreno.itsmybaby.R;

import java.util.ArrayList;

public class TodoListAdapter extends BaseAdAdapter {

	private Activity context;
	private ArrayList<Todo> items;

	public TodoListAdapter(Activity context, ArrayList<Todo> items) {
		super();
		this.context = context;
		// Keeps the caller's list itself, so later changes to it show up once the list is redrawn;
		// a null list fails on the first count.
		this.items = items;
	}

	@Override
	protected boolean willShowAdd() {
		return true;
	}

	@Override
	protected int getItemCountForAdAdapter() {
		return items.size();
	}

	@Override
	protected Object getItemForAdAdapter(int position) {
		return items.get(position);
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
			convertView = inflater.inflate(R.layout.listitem_todo, parent, false);
			viewHolder = new ViewHolderItem();
			viewHolder.tick = (ImageView) convertView.findViewById(R.id.imageview_todolist_tick);
			viewHolder.title = (TextView) convertView.findViewById(R.id.textview_todolist_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderItem) convertView.getTag();
		}
		Todo todo = items.get(position);
		viewHolder.title.setText(todo.getTitle());
		// Both branches set the image, so a recycled row never keeps the previous item's tick
		// state.
		if (todo.isDone()) {
			viewHolder.tick.setImageResource(R.drawable.check_ok);
		} else {
			viewHolder.tick.setImageResource(R.drawable.check);
		}
		return convertView;
	}

	static class ViewHolderItem {
		ImageView tick;
		TextView title;
	}
}
