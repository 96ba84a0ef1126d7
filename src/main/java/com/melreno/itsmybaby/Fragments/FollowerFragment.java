/*
 * Lists followers from the server through "Follow"/"GetFollowers". It asks for a given member's
 * followers when an id is set, and sends no body otherwise. The id travels in the arguments and is
 * read back on attach, with -1 meaning no member. When the response arrives, fillListView sets the
 * title with the count, builds Follower models and wires row taps. A tap asks the parent
 * BaseContainerFragment to open OtherProfileFragment for the follower's followed-member id.
 * onViewStateRestored rebuilds the same title from the last filled list.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Adapters.FollowerAdapter;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Models.Follower;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowerFragment extends BaseDetailFragment {
	private BaseActivity ac;
	private ArrayList<Follower> items;
	/**
	 * -1 means no member was given. It picks both the request body and the title label, followers2
	 * for a member's list and followers otherwise.
	 */
	private int id = -1;
	private ListView listView;

	public FollowerFragment() {
	}

	public FollowerFragment(int id) {
		this.id = id;
		Bundle args = new Bundle();
		args.putInt("id", id);
		setArguments(args);
	}

	public static FollowerFragment newInstance() {
		return new FollowerFragment();
	}

	/**
	 * The id is also kept in the arguments, so a fragment recreated through the empty constructor
	 * gets it back on attach.
	 */
	public static Fragment newInstance(int memberId) {
		return new FollowerFragment(memberId);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Arguments are only set by the id constructor, which always puts "id", so a fragment made
		// without an id keeps -1.
		if (getArguments() != null)
			id = getArguments().getInt("id");
		ac = (BaseActivity) activity;
		//actionbar title setting
		TextView tv = (TextView) ac.findViewById(R.id.textview_actionbar_title);
		if (tv != null) {
			tv.setText(getResources().getString(R.string.followers));
		}
		ac.sendScreenView("Yap\u0131lacaklar Listesi");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadFullscreenBanner();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_following, container, false);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(R.id.listview_following);
		// The two branches differ only in the request body: an {"id": n} object or null.
		if (id != -1) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("id", id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ac.request(true, jsonObject, "Follow", "GetFollowers", new FutureCallback<String>() {
				@Override
				public void onCompleted(Exception e, String result) {
					// The response can arrive after the fragment is detached. Returning early
					// avoids using resources and views it no longer has.
					if (!isAdded()) return;
					ImbaArrayResponse response = new ImbaArrayResponse(result);
					if (ac.isEverytingOk(response)) {
						fillListView(response.getItems());
					}
				}
			});
		} else {
			ac.request(true, null, "Follow", "GetFollowers", new FutureCallback<String>() {
				@Override
				public void onCompleted(Exception e, String result) {
					if (!isAdded()) return;
					ImbaArrayResponse response = new ImbaArrayResponse(result);
					if (ac.isEverytingOk(response)) {
						fillListView(response.getItems());
					}
				}
			});
		}
	}

	private void fillListView(JSONArray jsonArray) {
		// A non-empty list adds the count to the title, for example five followers gives the
		// followers label followed by " (5)". An empty or null array shows the label alone.
		if (jsonArray != null && jsonArray.length() > 0) {
			if (id != -1) {
				TextView tv = (TextView) ac.findViewById(R.id.textview_actionbar_title);
				if (tv != null) {
					tv.setText(getResources().getString(R.string.followers2) + " (" + String.valueOf(jsonArray.length()) + ")");
				}
			} else {
				//actionbar title setting
				TextView tv = (TextView) ac.findViewById(R.id.textview_actionbar_title);
				if (tv != null) {
					tv.setText(getResources().getString(R.string.followers) + " (" + String.valueOf(jsonArray.length()) + ")");
				}
			}
		} else {
			if (id != -1) {
				TextView tv = (TextView) ac.findViewById(R.id.textview_actionbar_title);
				if (tv != null) {
					tv.setText(getResources().getString(R.string.followers2));
				}
			} else {
				//actionbar title setting
				TextView tv = (TextView) ac.findViewById(R.id.textview_actionbar_title);
				if (tv != null) {
					tv.setText(getResources().getString(R.string.followers));
				}
			}
		}
		// Rebuilt on every fill. A null array gives an empty list and an empty adapter.
		items = new ArrayList<>();
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
			items.add(new Follower(jsonArray.optJSONObject(i)));
		}
		// The adapter also gets this fragment.
		listView.setAdapter(new FollowerAdapter(ac, items, this));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The follower is read from the list's own adapter at the clicked position.
				Follower follower = (Follower) parent.getAdapter().getItem(position);
				((BaseContainerFragment) FollowerFragment.this.getParentFragment()).replaceFragment(OtherProfileFragment.newInstance(follower.getFollowedMemberId()), true, true);
			}
		});
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// The restored title uses the followers2 label for another member's list, as fillListView does.
		if (items != null && items.size() > 0) {
			//actionbar title restoring
			TextView tv = (TextView) ac.findViewById(R.id.textview_actionbar_title);
			if (tv != null) {
				// The count is taken from items as the last fill left it. Before the first
				// response, items is null, so the title has no count.
				tv.setText(getResources().getString(id != -1 ? R.string.followers2 : R.string.followers) + " (" + String.valueOf(items.size()) + ")");
			}
		} else {
			//actionbar title restoring
			TextView tv = (TextView) ac.findViewById(R.id.textview_actionbar_title);
			if (tv != null) {
				tv.setText(getResources().getString(id != -1 ? R.string.followers2 : R.string.followers));
			}
		}
		// Both right-side action-bar items are hidden on this screen.
		ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
		ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
	}
}
