/*
 * Shows a list with sticky headers that is filled by two server calls: GetNotifications runs when
 * the view is created, and a name Search runs when the search button is tapped. Each callback
 * parses an ImbaArrayResponse into its own list field. It then replaces the list's adapter with a
 * new NotificationsAdapter that gets both lists, so each result is shown next to whatever the
 * other call last stored, which is null until that call has succeeded. The BaseActivity cached in
 * onAttach sends the requests and owns the action bar views that this fragment retitles on attach
 * and on view-state restore.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Adapters.NotificationsAdapter;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.Models.Notification;
import com.melreno.itsmybaby.Models.TimeLineMember;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.Utilities.BadgeHelper;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class NotificationsFragment extends BaseDetailFragment {
	private BaseActivity ac;
	/**
	 * Filled by getNotifications and null until that call succeeds; searchUsers passes it to its
	 * adapter as it stands at that moment.
	 */
	private ArrayList<Notification> notifications;
	/**
	 * Filled by searchUsers, so the adapter built by getNotifications receives null here until a
	 * search has succeeded.
	 */
	private ArrayList<TimeLineMember> timeLineMembers;
	private EditText et_name;
	private StickyListHeadersListView listView;

	public NotificationsFragment() {

	}

	public static NotificationsFragment newInstance() {
		return new NotificationsFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Cached because every request and every action bar lookup goes through the activity; the
		// cast requires the host to be a BaseActivity.
		ac = (BaseActivity) activity;
		if (ac != null && ac.findViewById(R.id.textview_actionbar_title) != null) {
			TextView text = ((TextView) ac.findViewById(R.id.textview_actionbar_title));
			if (text != null) {
				text.setText(getResources().getString(R.string.notificationslow));
			}
			ac.sendScreenView("Bildirimler");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadFullscreenBanner();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_notifications, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The badge count is reset to zero as soon as this view exists, before the list has been
		// fetched.
		BadgeHelper.setBadgeCount(0);
		// The views must be assigned before the request is sent, because the callback writes to
		// listView.
		assignViews(view);
		getNotifications();
	}

	private void getNotifications() {
		ac.request(true, null, "Notification", "GetNotifications", new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String result) {
				ImbaArrayResponse r = new ImbaArrayResponse(result);
				if (ac != null && ac.isEverytingOk(r)) {
					notifications = new ArrayList<Notification>();
					// optJSONObject yields null for an entry that is not a JSON object, and that
					// null is passed on to the Notification constructor.
					for (int i = 0; i < r.getItems().length(); i++) {
						notifications.add(new Notification(r.getItems().optJSONObject(i)));
					}

					// A new adapter replaces the old one instead of updating it; the parent
					// fragment must be a BaseContainerFragment, or the cast throws.
					NotificationsAdapter adapter = new NotificationsAdapter(ac, (BaseContainerFragment) getParentFragment(), timeLineMembers, notifications);
					listView.setAdapter(adapter);
				}
			}
		});
	}

	private void assignViews(View view) {
		et_name = (EditText) view.findViewById(R.id.edittext_notifications_name);
		listView = (StickyListHeadersListView) view.findViewById(R.id.listview_notifications);
		view.findViewById(R.id.button_notifications_search).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchUsers();
			}
		});
	}

	private void searchUsers() {
		JSONObject j = new JSONObject();
		try {
			// The field text is sent exactly as typed, so an empty field sends an empty name.
			j.put("name", et_name.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ac.request(true, j, "Notification", "Search", new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String result) {
				ImbaArrayResponse r = new ImbaArrayResponse(result);
				// The items array is checked for null here before the loop reads its length.
				if (ac.isEverytingOk(r) && r.getItems() != null) {
					timeLineMembers = new ArrayList<TimeLineMember>();
					for (int i = 0; i < r.getItems().length(); i++) {
						timeLineMembers.add(new TimeLineMember(r.getItems().optJSONObject(i)));
					}

					// Rebuilds the adapter with the new members and the notifications already
					// loaded, which are still null if GetNotifications has not succeeded yet.
					NotificationsAdapter adapter = new NotificationsAdapter(ac, (BaseContainerFragment) getParentFragment(), timeLineMembers, notifications);
					listView.setAdapter(adapter);
				}
			}
		});
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Re-applies the title from onAttach when view state is restored and hides both right-side
		// action bar views.
		TextView text = (TextView) ac.findViewById(R.id.textview_actionbar_title);
		if (text != null) {
			text.setText(getResources().getString(R.string.notificationslow));
		}

		ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
		ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
	}
}
