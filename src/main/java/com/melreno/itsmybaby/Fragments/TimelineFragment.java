/*
 * Searches the timeline service by member name plus a week or month filter, and shows the returned
 * members and posts in a sticky-header list. The filter lives in week; the first entry of the
 * picker dialog sets it to 999. A picker on the read-only week field offers weeks 1 to 42 to
 * pregnant users and months 0 to 36 to everyone else. The first search runs as soon as the view is
 * created, later ones when the search button is pressed, and each accepted reply replaces the list
 * adapter. Restoring view state clears the filter and hides the right-hand action bar items.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Adapters.TimelineAdapter;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.Models.TimeLineMember;
import com.melreno.itsmybaby.Models.TimelinePost;
import com.melreno.itsmybaby.Models.User;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class TimelineFragment extends BaseDetailFragment {
	private StickyListHeadersListView lv_timeline;
	private EditText et_name, et_week;
	private Button btn_search;
	private BaseActivity ac;
	private ArrayList<TimelinePost> timelinePosts;
	private ArrayList<TimeLineMember> timeLineMembers;
	/**
	 * 999 is the value sent when nothing has been picked or the dialog's first entry was chosen.
	 */
	private int week = 999;

	public static TimelineFragment newInstance() {
		TimelineFragment fragment = new TimelineFragment();
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ac = (BaseActivity) activity;
		// Set Title
		TextView title = (TextView) ac
				.findViewById(R.id.textview_actionbar_title);
		if (title != null)
			title.setText(getResources().getString(R.string.timeline));
		ac.sendScreenView("Zaman Çizelgesi");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadFullscreenBanner();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_timeline, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views are bound first because getTimeLine reads et_name and the reply fills lv_timeline.
		assignViews(view);
		getTimeLine();
	}

	private void getTimeLine() {
		JSONObject obj = new JSONObject();
		try {
			// An empty name field is sent as an empty string, so the body is always {"fullName":
			// ..., "week": ...}.
			obj.put("fullName", et_name.getText().toString());
			obj.put("week", week);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ac.request(true, obj, "Timeline", "Search_V2_1",
				new FutureCallback<String>() {

					@Override
					public void onCompleted(Exception e, String result) {
						ImbaResponse resp = new ImbaResponse(result);
						// Both lists are rebuilt from scratch only when isEverytingOk accepts the
						// reply; members come from the "members" array and posts from the "items"
						// array of the response's items object.
						if (ac.isEverytingOk(resp)) {
							timelinePosts = new ArrayList<TimelinePost>();
							timeLineMembers = new ArrayList<TimeLineMember>();
							JSONArray mArray = resp.getItems().optJSONArray(
									"members");
							JSONArray pArray = resp.getItems().optJSONArray(
									"items");
							// Members and posts keep the order in which their arrays list them.
							for (int i = 0; i < mArray.length(); i++) {
								timeLineMembers.add(new TimeLineMember(mArray
										.optJSONObject(i)));
							}
							for (int i = 0; i < pArray.length(); i++) {
								timelinePosts.add(new TimelinePost(pArray
										.optJSONObject(i)));
							}

							// The adapter receives the parent container so its rows can navigate,
							// which requires getParentFragment to be a BaseContainerFragment.
							TimelineAdapter adapter = new TimelineAdapter(ac,
									(BaseContainerFragment) getParentFragment(),
									timeLineMembers, timelinePosts);
							lv_timeline.setAdapter(adapter);

						}
					}
				});
	}

	private void assignViews(View v) {
		et_name = (EditText) v.findViewById(R.id.edittext_timeline_name);
		et_week = (EditText) v.findViewById(R.id.edittext_timeline_date);
		btn_search = (Button) v.findViewById(R.id.button_timeline_search);
		lv_timeline = (StickyListHeadersListView) v
				.findViewById(R.id.listview_timeline);
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getTimeLine();
			}
		});
		// Reset here so that a freshly created view always starts unfiltered.
		week = 999;
		// The field is not focusable, so tapping opens the picker instead of a keyboard, and week
		// changes only through the dialog.
		et_week.setFocusable(false);
		// User.getInstance needs ac, so assignViews must run after onAttach has set it.
		if (User.getInstance(ac).getIsPregnant()) {
			et_week.setHint("Hamilelik haftası");
			et_week.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String items[];
					// There are 43 entries: index 0 is the unfiltered choice and indexes 1 to 42
					// are week labels, so the chosen index equals the week number.
					items = new String[43];
					items[0] = "Tüm Haftalar";
					for (int i = 1; i < 43; i++) {
						items[i] = String.valueOf(i) + ". Hafta";
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(ac);
					builder.setTitle("Hafta Seçiniz");
					builder.setItems(items,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									// Do something with the selection
									et_week.setText(items[item]);
									// For example, tapping index 12 sets week to 12, while index 0
									// sets 999; the new value only takes effect on the next
									// search.
									if (item == 0) {
										week = 999;
									} else {
										week = item;
									}

									Log.i("week", String.valueOf(week));
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			});
		} else {
			et_week.setHint("Bebeğin ayına göre");
			et_week.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String items[];
					// There are 38 entries: index 0 is the unfiltered choice and index i+1 holds
					// month i, covering months 0 to 36.
					items = new String[38];
					items[0] = "Tüm Aylar";
					for (int i = 0; i < 37; i++) {
						items[i + 1] = String.valueOf(i) + ". Ay";
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(ac);
					builder.setTitle("Ay Seçiniz");
					builder.setItems(items,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									// Do something with the selection
									et_week.setText(items[item]);
									if (item == 0) {
										week = 999;
									} else {
										// Index 1 is month 0, so one is subtracted; for example,
										// index 7 sends 6.
										week = item - 1;
									}

								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			});
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		TextView title = (TextView) ac
				.findViewById(R.id.textview_actionbar_title);
		if (title != null)
			title.setText(getResources().getString(R.string.timeline));
		ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
		ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
		// Guarded because et_week is bound only once onViewCreated has run.
		if (et_week != null)
		et_week.setText("");
		// Together with clearing the field, this drops any filter that was picked before the
		// restore.
		week = 999;

	}

}
