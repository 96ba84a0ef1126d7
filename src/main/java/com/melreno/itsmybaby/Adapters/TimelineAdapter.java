/*
 * Shows one sticky-header list that mixes member search results with timeline posts, and turns
 * taps on its rows into server requests and fragment changes. The constructor puts all members
 * first and all posts after them, and getHeaderId groups rows by runtime class, so the two kinds
 * form at most two header sections. getView reuses one row layout for both kinds and tags the
 * row's blocks with its object, so two shared click listeners can read the item back. Follow,
 * accept and reject calls update the member's followStatus and redraw, while post taps fetch the
 * full item by id and open a detail fragment.
 */
package com.melreno.itsmybaby.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Fragments.DailyDevelopmentDetailFragment;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Fragments.OtherBellyFragment;
import com.melreno.itsmybaby.Fragments.OtherPhotoFragment;
import com.melreno.itsmybaby.Fragments.OtherProfileFragment;
import com.melreno.itsmybaby.Fragments.PostDetailFragment;
import com.melreno.itsmybaby.Models.Belly;
import com.melreno.itsmybaby.Models.Diary;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.Models.Photo;
import com.melreno.itsmybaby.Models.Post;
import com.melreno.itsmybaby.Models.TimeLineMember;
import com.melreno.itsmybaby.Models.TimelinePost;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;
import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class TimelineAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	
	/**
	 * Used as a plain Context and also cast to BaseActivity for image loading and requests, so it
	 * must be a BaseActivity or those casts throw ClassCastException.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds TimeLineMember and TimelinePost objects together, every member before every post,
	 * which keeps each header group in one unbroken run.
	 */
	private ArrayList<Object> objects;
	/**
	 * Host whose replaceFragment opens profiles and detail screens from this adapter's click
	 * handlers.
	 */
	private BaseContainerFragment baseContainerFragment;
	
	public TimelineAdapter(Context context, BaseContainerFragment baseContainerFragment, ArrayList<TimeLineMember> timelinemembers, ArrayList<TimelinePost> timelineposts) {
		super();
		this.context = context;
		this.baseContainerFragment = baseContainerFragment;
		inflater = LayoutInflater.from(context);
		objects = new ArrayList<Object>();
		// A null list counts as empty, so the adapter can be built with only members, only posts,
		// or neither (getCount then returns 0).
		if (timelinemembers == null) {
			timelinemembers = new ArrayList<TimeLineMember>();
		}
		if (timelineposts == null) {
			timelineposts = new ArrayList<TimelinePost>();
		}
		// Members go in first and posts after; e.g. 2 members and 3 posts give positions 0–1 as
		// members and 2–4 as posts.
		for (int i = 0; i < timelinemembers.size(); i++) {
			objects.add(timelinemembers.get(i));
		}
		for (int i = 0; i < timelineposts.size(); i++) {
			objects.add(timelineposts.get(i));
		}
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public Object getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it follows the slot in the list rather than the item in
		// it.
		return position;
	}
	
	/**
	 * Both the post block and the result block live in every row; getView shows one and hides the
	 * other for each item.
	 */
	class ViewHolder {
		LinearLayout ll_post, ll_result;
		CircularImageView iv_post, iv_result;
		TextView tv_post_name, tv_post_type, tv_result_name;
		Button btn_result_single, btn_result_double_1, btn_result_double_2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_generic_timeline, parent, false);
			holder.ll_post = (LinearLayout) convertView.findViewById(R.id.linearlayout_timeline_post);
			holder.ll_result = (LinearLayout) convertView.findViewById(R.id.linearlayout_timeline_result);
			holder.iv_post = (CircularImageView) convertView.findViewById(R.id.imageview_post);
			holder.tv_post_name = (TextView) convertView.findViewById(R.id.textview_post_name);
			holder.tv_post_type = (TextView) convertView.findViewById(R.id.textview_post_type);
			holder.iv_result = (CircularImageView) convertView.findViewById(R.id.imageview_searchresult);
			holder.tv_result_name = (TextView) convertView.findViewById(R.id.textview_searchresult);
			holder.btn_result_single = (Button) convertView.findViewById(R.id.button_searchresult_single);
			holder.btn_result_double_1 = (Button) convertView.findViewById(R.id.button_searchresult_double_1);
			holder.btn_result_double_2 = (Button) convertView.findViewById(R.id.button_searchresult_double_2);
			// Listeners are attached once per inflated row and find their item through the view
			// tag, so rebinding a recycled row only has to change the tags.
			holder.ll_post.setOnClickListener(postClickListener);
			holder.ll_result.setOnClickListener(goToProfileClickListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Object object = objects.get(position);
		// Both blocks get the same object whatever its kind; only the visible block can be tapped,
		// so each listener sees the type it casts to.
		holder.ll_result.setTag(object);
		holder.ll_post.setTag(object);
		// An exact class comparison: anything that is not exactly a TimeLineMember is cast to
		// TimelinePost.
		if (object.getClass() == TimeLineMember.class) {
			setSearchResultView(holder, (TimeLineMember)object);
		} else {
			setPostView(holder, (TimelinePost)object);
		}
		return convertView;
	}
	
	/**
	 * Every status branch sets visibility on all three buttons, because a recycled row may still
	 * hold another member's state; the single button's listener is cleared first for the same
	 * reason. Statuses 0 and 1 are drawn the same way. A status outside 0–4 leaves whatever else
	 * the recycled row showed before.
	 */
	private void setSearchResultView(final ViewHolder holder, final TimeLineMember member) {
		// A recycled row may have been a post row, so the post block has to be hidden again here.
		holder.ll_post.setVisibility(View.GONE);
		holder.ll_result.setVisibility(View.VISIBLE);
		((BaseActivity)context).loadImage(context, member.getProfileImagePath(), holder.iv_result);
		holder.tv_result_name.setText(member.getFullName());
		holder.btn_result_single.setOnClickListener(null);
		switch(member.getFollowStatus()) {
			case 0:
				holder.btn_result_single.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						followMember(holder.btn_result_single, member);
					}
				});
				holder.btn_result_single.setText("TAKİP ET");
				holder.btn_result_single.setVisibility(View.VISIBLE);
				holder.btn_result_double_1.setVisibility(View.GONE);
				holder.btn_result_double_2.setVisibility(View.GONE);
				holder.btn_result_single.setBackgroundResource(R.drawable.edittext_bg_gray_boy);
				holder.btn_result_single.setTextColor(context.getResources().getColor(R.color.gray_1));
				break;
			case 1:
				holder.btn_result_single.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						followMember(holder.btn_result_single, member);
					}
				});
				holder.btn_result_single.setText("TAKİP ET");
				holder.btn_result_single.setVisibility(View.VISIBLE);
				holder.btn_result_double_1.setVisibility(View.GONE);
				holder.btn_result_double_2.setVisibility(View.GONE);
				holder.btn_result_single.setBackgroundResource(R.drawable.edittext_bg_gray_boy);
				holder.btn_result_single.setTextColor(context.getResources().getColor(R.color.gray_1));
				break;
			// Statuses 2 and 3 set no click listener, so the single button does nothing.
			case 2:
				holder.btn_result_single.setText("TAKİP EDİLİYOR");
				holder.btn_result_single.setVisibility(View.VISIBLE);
				holder.btn_result_double_1.setVisibility(View.GONE);
				holder.btn_result_double_2.setVisibility(View.GONE);
				holder.btn_result_single.setBackgroundResource(R.drawable.button_bg_pink_boy);
				holder.btn_result_single.setTextColor(context.getResources().getColor(R.color.white));
				break;
			case 3:
				holder.btn_result_single.setText("BEKLEMEDE");
				holder.btn_result_single.setVisibility(View.VISIBLE);
				holder.btn_result_double_1.setVisibility(View.GONE);
				holder.btn_result_double_2.setVisibility(View.GONE);
				holder.btn_result_single.setBackgroundResource(R.drawable.button_bg_gray);
				holder.btn_result_single.setTextColor(context.getResources().getColor(R.color.gray_2));
				break;
			case 4:
				holder.btn_result_single.setVisibility(View.INVISIBLE);
				holder.btn_result_double_1.setVisibility(View.VISIBLE);
				holder.btn_result_double_1.setText("KABUL ET");
				holder.btn_result_double_2.setVisibility(View.VISIBLE);
				holder.btn_result_double_2.setText("REDDET");
				holder.btn_result_double_1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The single button is passed in as well, because a successful reply
						// switches this row from the two buttons back to the single follow button.
						acceptReject(holder.btn_result_single, holder.btn_result_double_1, holder.btn_result_double_2, member, true, member.getId());
					}
				});
				holder.btn_result_double_2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						acceptReject(holder.btn_result_single, holder.btn_result_double_1, holder.btn_result_double_2, member, false, member.getId());
					}
				});
				holder.btn_result_double_1.setBackgroundResource(R.drawable.edittext_bg_gray_boy);
				holder.btn_result_double_1.setTextColor(context.getResources().getColor(R.color.gray_1));
				holder.btn_result_double_2.setBackgroundResource(R.drawable.edittext_bg_gray_boy);
				holder.btn_result_double_2.setTextColor(context.getResources().getColor(R.color.gray_1));
				break;
		}
	}
	
	/**
	 * accept goes to the server as "status": true for accept, false for reject. After either one
	 * succeeds, the member's status becomes 0 and the row changes to a plain follow button for
	 * that member. The buttons are captured here, so the rows are then redrawn from their members,
	 * in case the row has been recycled for another member before the reply came back.
	 */
	private void acceptReject(final Button btn_single, final Button btn_double_1, final Button btn_double_2, final TimeLineMember member, boolean accept, int id) {
		// A JSONException from put is only printed, and the request is still sent with whatever
		// fields were set.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", id);
			jsonObject.put("status", accept);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		((BaseActivity)context).request(true, jsonObject, "Follow", "AcceptReject", new FutureCallback<String>() {
			
			@Override
			public void onCompleted(Exception e, String result) {
				ImbaResponse response = new ImbaResponse(result);
				if (((BaseActivity)context).isEverytingOk(response)) {
					// Status 0 is stored on the member itself, so any later redraw of this member
					// shows the follow button even if the row was reused meanwhile.
					member.setFollowStatus(0);
					btn_double_1.setVisibility(View.INVISIBLE);
					btn_double_2.setVisibility(View.INVISIBLE);
					btn_single.setVisibility(View.VISIBLE);
					btn_single.setText("TAKİP ET");
					btn_single.setBackgroundResource(R.drawable.edittext_bg_gray_boy);
					btn_single.setTextColor(context.getResources().getColor(R.color.gray_1));
					btn_single.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							followMember(btn_single, member);
						}
					});
					notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Keeps the returned followStatus on the member, and only updates the button if it is 2 or 3.
	 * With optInt, a missing key reads as 0, so the button is left as it is. The rows are then
	 * redrawn from their members, in case this button's row now shows another member.
	 */
	private void followMember(final Button btn_single, final TimeLineMember member) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Follow is keyed by getMemberId, while accept and reject send the member's getId; the
			// two are separate fields.
			jsonObject.put("followedMemberId", member.getMemberId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		((BaseActivity)context).request(true, jsonObject, "Follow", "Follow", new FutureCallback<String>() {

				@Override
				public void onCompleted(Exception e, String result) {
					ImbaResponse response = new ImbaResponse(result);
					if (((BaseActivity)context).isEverytingOk(response)) {
						// optInt also yields 0 for a value that is not numeric, and the value is
						// read twice, once to store it and once to choose the label.
						member.setFollowStatus(response.getItems().optInt("followStatus"));
						switch(response.getItems().optInt("followStatus")) {
							case 2:
								btn_single.setText("TAKİP EDİLİYOR");
								btn_single.setBackgroundResource(R.drawable.button_bg_pink_boy);
								btn_single.setTextColor(context.getResources().getColor(R.color.white));
								break;
							case 3:
								btn_single.setText("BEKLEMEDE");
								btn_single.setBackgroundResource(R.drawable.button_bg_gray);
								btn_single.setTextColor(context.getResources().getColor(R.color.gray_2));
								break;
						}
						notifyDataSetChanged();
					}
				}
			});
	}
	
	/**
	 * Shows the post block and fills it. The avatar's tag is a new TimeLineMember carrying only
	 * the poster's memberId, so goToProfileClickListener can treat the avatar like a search-result
	 * row. A timeline type outside 1–4 sets no type text.
	 */
	private void setPostView(ViewHolder holder, TimelinePost post) {
		holder.ll_post.setVisibility(View.VISIBLE);
		holder.ll_result.setVisibility(View.GONE);
		((BaseActivity)context).loadImage(context, post.getProfileImagePath(), holder.iv_post);
		holder.tv_post_name.setText(post.getFullName() + " adlı kullanıcı");
		TimeLineMember member = new TimeLineMember();
		member.setMemberId(post.getMemberId());
		holder.iv_post.setTag(member);
		holder.iv_post.setOnClickListener(goToProfileClickListener);
		// Types 1–4 match the branches of postClickListener, which opens the detail for the same
		// type.
		switch (post.getTimeLineType()) {
		case 1: //BLOG
			holder.tv_post_type.setText("Bir blog paylaştı");
			break;
		case 2: //BELLY
			holder.tv_post_type.setText("Bir karın görseli paylaştı");
			break;
		case 3: //FORUM
			holder.tv_post_type.setText("Forumda " + post.getTitle() + " adlı bir paylaşım yaptı");
			break;
		case 4: //GALLERY
			holder.tv_post_type.setText("Bir fotoğraf paylaştı");
			break;
		}
	}
	
	class HeaderViewHolder {
		TextView text;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.listview_seperator, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.textview_listview_seperator);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		Object object = objects.get(position);
		String headerText;
		if (object.getClass() == TimeLineMember.class) {
			headerText = "Arama Sonuçları";
		} else {
			headerText = "Paylaşımlar";
		}
		holder.text.setText(headerText);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Class.hashCode is the same for every instance of a class within one run, so all members
		// share one header id and all posts another; with members at 0–1 and posts at 2–4 the list
		// shows two headers.
		return objects.get(position).getClass().hashCode();
	}

	/**
	 * Attached to every post block; it reads the TimelinePost tag set in getView and picks a fetch
	 * by timeline type, and types outside 1–4 do nothing.
	 */
	private OnClickListener postClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			TimelinePost post = (TimelinePost) v.getTag();
			switch (post.getTimeLineType()) {
			case 1: //BLOG
				getDiary(post);
				break;
			case 2: //BELLY
				getBelly(post);
				break;
			case 3: //FORUM
				getPost(post);
				break;
			case 4: //GALLERY
				getPhoto(post);
				break;
			}
		}
	};
	
	/**
	 * Shared by the result block, whose tag is the row's TimeLineMember, and the post avatar,
	 * whose tag is the member built in setPostView; only getMemberId is needed from either.
	 */
	private OnClickListener goToProfileClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			TimeLineMember member = (TimeLineMember) v.getTag();
			baseContainerFragment.replaceFragment(OtherProfileFragment.newInstance(member.getMemberId()), true, true);
		}
	};
	/**
	 * Sends the post's id to the server, builds the model from the response items and opens its
	 * fragment only when isEverytingOk accepts the reply; otherwise the tap has no visible effect.
	 * getPhoto, getPost and getDiary follow the same steps with their own request names, model and
	 * fragment.
	 */
	private void getBelly(TimelinePost timelinePost) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", timelinePost.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		((BaseActivity)context).request(true, jsonObject, "MyBelly", "Get", new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String result) {
				ImbaResponse response = new ImbaResponse(result);
				if (((BaseActivity)context).isEverytingOk(response)) {
					Belly belly = new Belly(response.getItems());
					baseContainerFragment.replaceFragment(OtherBellyFragment.newInstance(belly), true, true);
				}
			}
		});
	}
	private void getPhoto(TimelinePost timelinePost) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", timelinePost.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		((BaseActivity)context).request(true, jsonObject, "PhotoAlbum", "Get", new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String result) {
				ImbaResponse response = new ImbaResponse(result);
				if (((BaseActivity)context).isEverytingOk(response)) {
					Photo photo = new Photo(response.getItems());
					baseContainerFragment.replaceFragment(OtherPhotoFragment.newInstance(photo), true, true);
				}
			}
		});
	}
	private void getPost(TimelinePost timelinePost) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", timelinePost.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		((BaseActivity)context).request(true, jsonObject, "Share", "Get", new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String result) {
				ImbaResponse response = new ImbaResponse(result);
				if (((BaseActivity)context).isEverytingOk(response)) {
					Post post = new Post(response.getItems());
					baseContainerFragment.replaceFragment(PostDetailFragment.newInstance(post), true, true);
				}
			}
		});
	}
	private void getDiary(TimelinePost timelinePost) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", timelinePost.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		((BaseActivity)context).request(true, jsonObject, "Diary", "Get", new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String result) {
				ImbaResponse response = new ImbaResponse(result);
				if (((BaseActivity)context).isEverytingOk(response)) {
					Diary diary = new Diary(response.getItems());
					baseContainerFragment.replaceFragment(DailyDevelopmentDetailFragment.newInstance(diary), true, true);
				}
			}
		});
	}
}
