/*
 * Loads a list of video categories from the YouTubeChannel GetList call when the view is created
 * and lays them out two per row, reusing the article category layouts. Each half of a row carries
 * its VideoCategory as the view tag. The fragment itself is the click listener: it reads the tag
 * back and pushes the videos screen for that category onto the parent container fragment. The
 * action bar title is set on attach and again on view state restore, where the right-hand items
 * are also hidden.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.Models.VideoCategory;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONArray;

public class VideoCategoriesFragment extends BaseDetailFragment implements View.OnClickListener {

	private LinearLayout ll_main;
	private BaseActivity ac;

	public VideoCategoriesFragment() {

	}

	public static VideoCategoriesFragment newInstance() {
		VideoCategoriesFragment fragment = new VideoCategoriesFragment();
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
			title.setText("Video Kategorileri");
		ac.sendScreenView("Video Kategorileri");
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
		View v = inflater.inflate(R.layout.fragment_articlecategories,
				container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ll_main = (LinearLayout) view
				.findViewById(R.id.linearlayout_articlecategories);
		// The request has no body, and ac must already have been set by onAttach.
		ac.request(true, null, "YouTubeChannel",
				"GetList", new FutureCallback<String>() {

					@Override
					public void onCompleted(Exception e, String result) {
						ImbaArrayResponse resp = new ImbaArrayResponse(result);
						// Rows are drawn only when isEverytingOk accepts the reply.
						if (ac.isEverytingOk(resp)) {
							fillCategories(resp.getItems());
						}
					}
				});
	}

	private void fillCategories(JSONArray array) {
		// The container is cleared first so a repeated load replaces the rows instead of appending
		// to them.
		ll_main.removeAllViews();
		// The loop steps by two, one row per pair; with 5 entries the rows hold 0 and 1, 2 and 3,
		// then 4 alone. An empty array leaves the container empty.
		for (int i = 0; i < array.length(); i+=2) {
			// This is true for every pair except a trailing odd entry, so i+1 is always in range
			// inside this branch.
			if(i != array.length()-1){
			final VideoCategory left = new VideoCategory(
					array.optJSONObject(i));
			final VideoCategory right = new VideoCategory(
					array.optJSONObject(i+1));

			final View item = View.inflate(ac,
					R.layout.listitem_articlecategory, null);
			ac.loadImage(ac, left.getThumbnailPath(),
					(ImageView) item.findViewById(R.id.imageView_articlecategory_left));
			((TextView) item.findViewById(R.id.textview_articlecategory_left))
					.setText(left.getTitle());
			item.findViewById(R.id.relativelayout_articlecategory_left)
					.setTag(left);
			// Setting both the tag and the listener lets onClick recover the category without
			// keeping a separate list.
			item.findViewById(R.id.relativelayout_articlecategory_left)
					.setOnClickListener(this);

			ac.loadImage(ac, right.getThumbnailPath(),
					(ImageView) item.findViewById(R.id.imageView_articlecategory_right));
			((TextView) item.findViewById(R.id.textview_articlecategory_right))
					.setText(right.getTitle());
			item.findViewById(R.id.relativelayout_articlecategory_right)
					.setTag(right);
			item.findViewById(R.id.relativelayout_articlecategory_right)
					.setOnClickListener(this);

			ll_main.addView(item);
			}else{
				final VideoCategory single = new VideoCategory(
						array.optJSONObject(i));
				
	
				final View item = View.inflate(ac,
						R.layout.listitem_articlecategory, null);
				ac.loadImage(ac, single.getThumbnailPath(),
						(ImageView) item.findViewById(R.id.imageView_articlecategory_left));
				((TextView) item.findViewById(R.id.textview_articlecategory_left))
						.setText(single.getTitle());
				item.findViewById(R.id.relativelayout_articlecategory_left)
						.setTag(single);
				item.findViewById(R.id.relativelayout_articlecategory_left)
						.setOnClickListener(this);
				// INVISIBLE rather than GONE keeps the empty right slot's space in the row layout.
				item.findViewById(R.id.relativelayout_articlecategory_right).setVisibility(View.INVISIBLE);
				ll_main.addView(item);
			}
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Set Title
		TextView title = (TextView) ac
				.findViewById(R.id.textview_actionbar_title);
		if (title != null)
			title.setText("Video Kategorileri");
		ac.findViewById(R.id.imageview_actionbar_right).setVisibility(
				View.GONE);
		ac.findViewById(R.id.textview_actionbar_right).setVisibility(
				View.GONE);
	}

	@Override
	public void onClick(View v) {
		// This listener is attached only to row halves whose tags were set in fillCategories, so
		// the tag is always a VideoCategory.
		VideoCategory category = (VideoCategory) v.getTag();
		((BaseContainerFragment) getParentFragment()).replaceFragment(
				VideosFragment.newInstance(category.getId(),category.getTitle()), true,
				true);
	}

}
