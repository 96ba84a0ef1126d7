/*
 * Shows search results and notifications in one list with sticky section headers, built from a
 * member list and a notification list given to the constructor. Members are stored ahead of
 * notifications in a single list, and the runtime class of each item picks both its header and the
 * way its row is filled. Every row inflates the same layout with four sections, and a setter shows
 * exactly one of them. Taps either replace the screen through the container fragment or send a
 * request through the hosting activity, whose reply then restyles the row's buttons.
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
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Fragments.NotificationDetailFragment;
import com.melreno.itsmybaby.Fragments.OtherProfileFragment;
import com.melreno.itsmybaby.Fragments.PostDetailFragment;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.Models.Notification;
import com.melreno.itsmybaby.Models.Post;
import com.melreno.itsmybaby.Models.TimeLineMember;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;
import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class NotificationsAdapter extends BaseAdapter implements StickyListHeadersAdapter
{
	/**
	 * Always cast to BaseActivity for image loading and network requests, so it must be that
	 * activity or a subclass of it.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds members first and notifications after them. The sticky headers depend on this order,
	 * because each class has to form one unbroken run of rows.
	 */
	private ArrayList<Object> objects;
	private BaseContainerFragment baseContainerFragment;

	/**
	 * A null list is treated as empty. The items are copied into a new list, so later changes to
	 * the caller's lists are not reflected here.
	 */
	public NotificationsAdapter(Context context, BaseContainerFragment baseContainerFragment, ArrayList<TimeLineMember> timeLineMemberList, ArrayList<Notification> notificationList)
	{
		this.context = context;
		this.baseContainerFragment = baseContainerFragment;
		inflater = LayoutInflater.from(context);
		objects = new ArrayList<Object>();

		if (timeLineMemberList == null) timeLineMemberList = new ArrayList<TimeLineMember>();
		if (notificationList == null) notificationList = new ArrayList<Notification>();

		for (int i = 0; i < timeLineMemberList.size(); i++)
		{
			objects.add(timeLineMemberList.get(i));
		}

		for (int i = 0; i < notificationList.size(); i++)
		{
			objects.add(notificationList.get(i));
		}
	}

	@Override
	public int getCount()
	{
		return objects.size();
	}

	@Override
	public Object getItem(int position)
	{
		return objects.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids are only stable while the list itself does not
		// change.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// One holder per inflated row. It caches every view of all four sections, so a recycled
		// row can be given any item type without repeated lookups.
		ViewHolder holder = null;

		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_generic_notification, parent, false);
			holder.results = (LinearLayout) convertView.findViewById(R.id.linearlayout_genericnotification_searchresult);
			holder.fbfriends = (LinearLayout) convertView.findViewById(R.id.linearlayout_genericnotification_fbfriend);
			holder.friendrequests = (LinearLayout) convertView.findViewById(R.id.linearlayout_genericnotification_friendrequest);
			holder.comments = (LinearLayout) convertView.findViewById(R.id.linearlayout_genericnotification_comment);
			
			//SEARCH RESUTLS
			holder. iv_result = (CircularImageView) convertView.findViewById(R.id.imageview_searchresult);
			holder.tv_result = (TextView) convertView.findViewById(R.id.textview_searchresult);
			holder.btn_result_single = (Button) convertView.findViewById(R.id.button_searchresult_single);
			holder.btn_result_double_1 = (Button) convertView.findViewById(R.id.button_searchresult_double_1);
			holder.btn_result_double_2 = (Button) convertView.findViewById(R.id.button_searchresult_double_2);
			holder.ll_result_double = (LinearLayout) convertView.findViewById(R.id.linearlayout_searchresult_double);
			
			//COMMENTS
			holder.iv_comment = (CircularImageView) convertView.findViewById(R.id.imageview_post);
			holder.tv_comment_name = (TextView) convertView.findViewById(R.id.textview_post_name);
			holder.tv_comment_type = (TextView) convertView.findViewById(R.id.textview_post_type);
			
			//FB FRIENDS
			holder.iv_fbfriend = (CircularImageView) convertView.findViewById(R.id.imageview_notification);
			holder.tv_fbfriend_name = (TextView) convertView.findViewById(R.id.textview_notification_name);
			holder.tv_fbfriend_exp = (TextView) convertView.findViewById(R.id.textview_notification_exp);
			holder.btn_fbfriend = (Button) convertView.findViewById(R.id.button_notification);
			
			//FRIEND REQUESTS
			holder.iv_friendrequest = (CircularImageView) convertView.findViewById(R.id.imageview_notification_friendrequest);
			holder.tv_friendrequest_name = (TextView) convertView.findViewById(R.id.textview_notification_name_friendrequest);
			holder.btn_friendrequest_accept = (Button) convertView.findViewById(R.id.button_notification_accept);
			holder.btn_friendrequest_reject = (Button) convertView.findViewById(R.id.button_notification_decline);

			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		Object object = objects.get(position);

		// Compares exact classes, so any item that is not exactly a TimeLineMember is cast to
		// Notification.
		if (object.getClass() == TimeLineMember.class)
		{
			setSearchResultView(holder ,(TimeLineMember) object);
		}
		else
		{
			setNotificationView(holder, (Notification) object);
		}

		return convertView;
	}

	/**
	 * Because every row shares this holder, each setter must set the visibility of all four
	 * sections and rebind every listener and tag it relies on. Otherwise the values left by the
	 * item the row last showed would remain.
	 */
	class ViewHolder
	{
		
		//COMMENTS
		CircularImageView iv_comment;
		TextView tv_comment_name;
		TextView tv_comment_type;
		LinearLayout comments;

		//SEARCH RESUTLS
		CircularImageView iv_result;
		TextView tv_result;
		Button btn_result_single;
		Button btn_result_double_1;
		Button btn_result_double_2;
		LinearLayout ll_result_double;
		LinearLayout results;
		
		//FB FRIENDS
		CircularImageView iv_fbfriend;
		TextView tv_fbfriend_name;
		TextView tv_fbfriend_exp;
		Button btn_fbfriend;
		LinearLayout fbfriends;
		
		//FRIEND REQUESTS
		CircularImageView iv_friendrequest;
		TextView tv_friendrequest_name;
		Button btn_friendrequest_accept;
		Button btn_friendrequest_reject;
		LinearLayout friendrequests;
	}

	class HeaderViewHolder
	{
		TextView text;
	}
	
	/**
	 * Handles types 1 to 5. For any other type the row keeps whatever views, texts and listeners
	 * it was last bound with.
	 */
	private void setNotificationView(ViewHolder holder, Notification notification)
	{
		switch (notification.getNotificationType())
		{
			case 1:
				setCommentNotification(holder, notification);
				break;
				
			case 2:
				setFriendRequestNotification(holder, notification);
				break;

			case 3:
				setRequestAcceptedNotification(holder, notification);
				break;
				
			case 4:
				setFBFriendNotification(holder, notification);
				break;
				
			case 5:
				setGeneralNotification(holder, notification);
				break;
		}
	}

	//COMMENTS
	private void setCommentNotification(ViewHolder holder, Notification notification)
	{
		holder.results.setVisibility(View.GONE);
		holder.comments.setVisibility(View.VISIBLE);
		holder.fbfriends.setVisibility(View.GONE);
		holder.friendrequests.setVisibility(View.GONE);
		
		((BaseActivity)context).loadImage(context, notification.getProfileImagePath(), holder.iv_comment);
		holder.tv_comment_name.setText(notification.getFullName());
		holder.tv_comment_type.setText("Bir paylaşımınıza yorum yaptı");
		holder.comments.setTag(notification);
		holder.comments.setOnClickListener(goToPostClickListener);
	}
	
	//FRIEND REQUESTS
	private void setFriendRequestNotification(final ViewHolder holder, final Notification notification)
	{
		holder.results.setVisibility(View.GONE);
		holder.comments.setVisibility(View.GONE);
		holder.fbfriends.setVisibility(View.GONE);
		holder.friendrequests.setVisibility(View.VISIBLE);
		
		((BaseActivity)context).loadImage(context, notification.getProfileImagePath(), holder.iv_friendrequest);
		holder.tv_friendrequest_name.setText(notification.getFullName());
		// Only the avatar opens the profile. The row's accept and reject buttons send the follow
		// reply.
		holder.iv_friendrequest.setTag(notification);
		holder.iv_friendrequest.setOnClickListener(goToProfileClickListener);
		holder.btn_friendrequest_accept.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				acceptReject(holder.btn_friendrequest_accept, holder.btn_friendrequest_accept, holder.btn_friendrequest_reject, notification.getMemberId(), true, notification.getMemberId());
			}
		});
		
		holder.btn_friendrequest_reject.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				acceptReject(holder.btn_friendrequest_accept, holder.btn_friendrequest_accept, holder.btn_friendrequest_reject, notification.getMemberId(), false, notification.getMemberId());
			}
		});
	}
	
	//FB FRIENDS
	private void setFBFriendNotification(ViewHolder holder, Notification notification)
	{
		holder.results.setVisibility(View.GONE);
		holder.comments.setVisibility(View.GONE);
		holder.fbfriends.setVisibility(View.VISIBLE);
		holder.friendrequests.setVisibility(View.GONE);
		
		((BaseActivity)context).loadImage(context, notification.getProfileImagePath(), holder.iv_fbfriend);
		holder.tv_fbfriend_name.setText(notification.getFullName());
		holder.tv_fbfriend_exp.setText("It's My Baby Uygulamasında");
		holder.iv_fbfriend.setVisibility(View.VISIBLE);
		// Each view that gets the shared profile listener needs this notification as its tag,
		// because the listener reads the member id from the view that was tapped.
		holder.iv_fbfriend.setTag(notification);
		holder.tv_fbfriend_exp.setTag(notification);
		holder.tv_fbfriend_name.setTag(notification);
		holder.iv_fbfriend.setOnClickListener(goToProfileClickListener);
		holder.tv_fbfriend_exp.setOnClickListener(goToProfileClickListener);
		holder.tv_fbfriend_name.setOnClickListener(goToProfileClickListener);
		// The section itself opens nothing here, whatever an earlier notification left on it.
		holder.fbfriends.setOnClickListener(null);
		holder.btn_fbfriend.setVisibility(View.VISIBLE);
	}
	
	//FOLLOW REQUEST ACCEPTED
		private void setRequestAcceptedNotification(ViewHolder holder, Notification notification)
		{
			holder.results.setVisibility(View.GONE);
			holder.comments.setVisibility(View.GONE);
			holder.fbfriends.setVisibility(View.VISIBLE);
			holder.friendrequests.setVisibility(View.GONE);
			
			((BaseActivity)context).loadImage(context, notification.getProfileImagePath(), holder.iv_fbfriend);
			holder.tv_fbfriend_name.setText(notification.getFullName());
			holder.tv_fbfriend_exp.setText("Arkadaşlık isteğinizi kabul etti");
			holder.iv_fbfriend.setVisibility(View.VISIBLE);
			holder.iv_fbfriend.setTag(notification);
			// Tapping anywhere in the shared fbfriends section opens the profile. Each setter that
			// shows this section sets (or clears) its listener, and those of its texts, again.
			holder.fbfriends.setTag(notification);
			holder.tv_fbfriend_name.setTag(notification);
			holder.tv_fbfriend_exp.setTag(notification);
			holder.iv_fbfriend.setOnClickListener(goToProfileClickListener);
			holder.fbfriends.setOnClickListener(goToProfileClickListener);
			holder.tv_fbfriend_name.setOnClickListener(goToProfileClickListener);
			holder.tv_fbfriend_exp.setOnClickListener(goToProfileClickListener);
			// Hiding the button here is safe only because setFBFriendNotification shows it again
			// whenever it reuses this section.
			holder.btn_fbfriend.setVisibility(View.GONE);
		}
	
	//GENERAL NOTIFICATION
	private void setGeneralNotification(ViewHolder holder, Notification notification)
	{
		holder.results.setVisibility(View.GONE);
		holder.comments.setVisibility(View.GONE);
		holder.fbfriends.setVisibility(View.VISIBLE);
		holder.friendrequests.setVisibility(View.GONE);
		
		// No image is loaded, because the avatar is hidden for this type.
		holder.tv_fbfriend_name.setText(notification.getFullName());
		holder.tv_fbfriend_exp.setText(notification.getShareName());
		// General notifications hide the avatar and the button. Because the fbfriends section is
		// shared, the other setters that show it must make the avatar and the button visible again.
		holder.iv_fbfriend.setVisibility(View.GONE);
		holder.btn_fbfriend.setVisibility(View.GONE);
		holder.fbfriends.setTag(notification);
		holder.tv_fbfriend_name.setTag(notification);
		holder.tv_fbfriend_exp.setTag(notification);
		// The section and both texts open the detail screen. Any profile listener left on them by
		// an earlier binding is replaced.
		holder.fbfriends.setOnClickListener(goToNotificationDetailListener);
		holder.tv_fbfriend_name.setOnClickListener(goToNotificationDetailListener);
		holder.tv_fbfriend_exp.setOnClickListener(goToNotificationDetailListener);
	}

	//GO TO THE FULL PROFILE
	private OnClickListener goToProfileClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Notification notification = (Notification) v.getTag();
			// Both boolean arguments of replaceFragment are passed as true by every navigation in
			// this adapter.
			baseContainerFragment.replaceFragment(OtherProfileFragment.newInstance(notification.getMemberId()), true, true);
		}
	};
	
	//GO TO THE NOTIFICATION DETAIL
	private OnClickListener goToNotificationDetailListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Notification notification = (Notification) v.getTag();
			baseContainerFragment.replaceFragment(NotificationDetailFragment.newInstance(notification.getFullName(), notification.getShareName()), true, true);
		}
	};
	
	//GO TO THE POST
	private OnClickListener goToPostClickListener = new OnClickListener()
	{
				
		@Override
		public void onClick(View v)
		{
			Notification notification = (Notification) v.getTag();
			getPost(notification);
		}
	};
	
	/**
	 * Asks the server for the post behind a comment notification, keyed by the notification's own
	 * id rather than its member id.
	 */
	private void getPost(final Notification notification)
	{
		JSONObject request = new JSONObject();
		try
		{
			request.put("id", notification.getId());
		} catch (JSONException e)
		{
			// put fails only for keys or values JSONObject refuses, such as a null key or a
			// non-finite number. An int under a fixed key never does, so this branch is not
			// reached in practice.
			e.printStackTrace();
		}

		((BaseActivity) context).request(true, request, "Share", "Get", new FutureCallback<String>()
		{
			@Override
			public void onCompleted(Exception e, String result)
			{
				// The response is parsed whether or not e is set. isEverytingOk alone decides
				// whether to continue, and when it says no, nothing here navigates.
				ImbaResponse iResponse = new ImbaResponse(result);
				if (((BaseActivity) context).isEverytingOk(iResponse))
				{
					// The post is built from the response items and pushed as a detail screen
					// through the same container fragment.
					Post post = new Post(iResponse.getItems());
					baseContainerFragment.replaceFragment(PostDetailFragment.newInstance(post), true, true);
				}
			}
		});
	}

	/**
	 * Recycles header views with the same holder pattern as getView. The text is chosen by the
	 * class of the item at the given position.
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent)
	{
		HeaderViewHolder holder;
		if (convertView == null)
		{
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.listview_seperator, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.textview_listview_seperator);
			convertView.setTag(holder);
		} else
		{
			holder = (HeaderViewHolder) convertView.getTag();
		}

		Object object = objects.get(position);
		String headerText = "";
		// Uses the same exact-class test as getView and getHeaderId, so a header's text always
		// matches the group its id belongs to.
		if (object.getClass() == TimeLineMember.class)
		{
			headerText = "Arama Sonuçları";
		} else
		{
			headerText = "Bildirimler";
		}

		holder.text.setText(headerText);

		return convertView;
	}

	@Override
	public long getHeaderId(int position)
	{
		// Gives every item of one class the same header id, which makes consecutive members or
		// consecutive notifications share one header. With 2 members and 3 notifications,
		// positions 0 and 1 return one id and positions 2 to 4 return the other, so two headers
		// are shown.
		return objects.get(position).getClass().hashCode();
	}
	
	/**
	 * Fills the results section for one member, picking buttons and styles by follow status.
	 * Follow taps go to followMember and accept or reject taps go to acceptReject.
	 */
	private void setSearchResultView(final ViewHolder holder, final TimeLineMember member)
	{
		holder.results.setVisibility(View.VISIBLE);
		holder.comments.setVisibility(View.GONE);
		holder.fbfriends.setVisibility(View.GONE);
		holder.friendrequests.setVisibility(View.GONE);
		
		((BaseActivity)context).loadImage(context, member.getProfileImagePath(), holder.iv_result);
		holder.tv_result.setText(member.getFullName());

		// The follow status values handled are 0 to 4. Statuses 0 and 1 both offer "follow".
		// Status 2 is following and 3 is pending; the button's listener is cleared first, so a
		// recycled button keeps no earlier member's. Status 4 is an incoming request and shows
		// accept and reject instead.
		holder.btn_result_single.setOnClickListener(null);
		switch (member.getFollowStatus())
		{
			// Statuses 0 and 1 run identical code, and each binds a new listener that sends a
			// follow request for this member.
			case 0:				
				holder.btn_result_single.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						followMember(holder.btn_result_single, member.getMemberId());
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
				holder.btn_result_single.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						followMember(holder.btn_result_single, member.getMemberId());
					}
				});
				holder.btn_result_single.setText("TAKİP ET");
	
				holder.btn_result_single.setVisibility(View.VISIBLE);
				holder.btn_result_double_1.setVisibility(View.GONE);
				holder.btn_result_double_2.setVisibility(View.GONE);
	
				holder.btn_result_single.setBackgroundResource(R.drawable.edittext_bg_gray_boy);
				holder.btn_result_single.setTextColor(context.getResources().getColor(R.color.gray_1));
				break;

			case 2:
				// No listener is bound for statuses 2 and 3, so with the listener cleared above,
				// tapping the button does nothing.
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
				// INVISIBLE rather than GONE keeps the single button's space in the layout while
				// the two reply buttons are shown. acceptReject later makes the single button
				// visible again and reuses it for the new state.
				holder.btn_result_single.setVisibility(View.INVISIBLE);
				holder.btn_result_double_1.setVisibility(View.VISIBLE);
				holder.btn_result_double_1.setText("KABUL ET");
				holder.btn_result_double_2.setVisibility(View.VISIBLE);
				holder.btn_result_double_2.setText("REDDET");
	
				holder.btn_result_double_1.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The member id is passed both as the request id and as the id used for
						// any later follow action.
						acceptReject(holder.btn_result_single, holder.btn_result_double_1, holder.btn_result_double_2, member.getMemberId(), true, member.getMemberId());
					}
				});
	
				holder.btn_result_double_2.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
	
						acceptReject(holder.btn_result_single, holder.btn_result_double_1, holder.btn_result_double_2, member.getMemberId(), false, member.getMemberId());
					}
				});
	
				holder.btn_result_double_1.setBackgroundResource(R.drawable.edittext_bg_gray_boy);
				holder.btn_result_double_1.setTextColor(context.getResources().getColor(R.color.gray_1));
	
				holder.btn_result_double_2.setBackgroundResource(R.drawable.edittext_bg_gray_boy);
				holder.btn_result_double_2.setTextColor(context.getResources().getColor(R.color.gray_1));
	
				break;

		}

		// A new listener is built on every bind and captures this member, so tapping anywhere else
		// on the row opens that member's profile.
		holder.results.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				baseContainerFragment.replaceFragment(OtherProfileFragment.newInstance(member.getMemberId()), true, true);
			}
		});
	}
	
	/**
	 * Sends a follow request for memberId and restyles btn_single from the followStatus in the
	 * reply. The button is captured directly, so the callback changes whatever that button shows
	 * when the reply arrives.
	 */
	public void followMember(final Button btn_single, final int memberId)
	{
		JSONObject request = new JSONObject();
		try
		{
			request.put("followedMemberId", memberId);
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}

		((BaseActivity) context).request(true, request, "Follow", "Follow", new FutureCallback<String>()
		{
			@Override
			public void onCompleted(Exception e, String result)
			{
												
				ImbaResponse iResponse = new ImbaResponse(result);
				if (((BaseActivity) context).isEverytingOk(iResponse))
				{
					// optInt returns 0 when followStatus is missing. Only 2 (following) and 3
					// (pending) change the button, and any other value leaves it as it was.
					switch (iResponse.getItems().optInt("followStatus"))
					{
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
						default:
							break;
					}
				}
			}
		});
	}
	
	/**
	 * Sends the accept (status true) or reject (status false) reply under request id id. memberId
	 * is kept only for the follow and reply listeners the response may bind.
	 */
	public void acceptReject(final Button btn_single, final Button btn_double_1, final Button btn_double_2, final int memberId, boolean accept, final int id)
	{
		JSONObject request = new JSONObject();
		try
		{
			request.put("id", id);
			// The status goes to the server as a JSON boolean, not as a number.
			request.put("status", accept);
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}

		((BaseActivity) context).request(true, request, "Follow", "AcceptReject", new FutureCallback<String>()
		{
			@Override
			public void onCompleted(Exception e, String result)
			{
												
				ImbaResponse iResponse = new ImbaResponse(result);
				
				if (((BaseActivity) context).isEverytingOk(iResponse))
				{
					// On success the single button always replaces the pair first, and the switch
					// below then sets its text, style and listener. Only status 4 brings the pair
					// back.
					btn_double_1.setVisibility(View.GONE);
					btn_double_2.setVisibility(View.GONE);
					btn_single.setVisibility(View.VISIBLE);
					
					// Mirrors the cases in setSearchResultView so a row reads the same after a
					// reply as after a fresh bind. With no followStatus, optInt gives 0 and the
					// row offers follow again.
					switch (iResponse.getItems().optInt("followStatus"))
					{
						case 0:
							btn_single.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									followMember(btn_single, memberId);
								}
							});
							btn_single.setText("TAKİP ET");
				
							btn_double_1.setVisibility(View.GONE);
							btn_double_2.setVisibility(View.GONE);
							btn_single.setVisibility(View.VISIBLE);
				
							btn_single.setBackgroundResource(R.drawable.edittext_bg_gray_boy);
							btn_single.setTextColor(context.getResources().getColor(R.color.gray_1));
							break;
							
						case 1:
							btn_single.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									followMember(btn_single, memberId);
								}
							});
							btn_single.setText("TAKİP ET");
				
							btn_double_1.setVisibility(View.GONE);
							btn_double_2.setVisibility(View.GONE);
							btn_single.setVisibility(View.VISIBLE);
				
							btn_single.setBackgroundResource(R.drawable.edittext_bg_gray_boy);
							btn_single.setTextColor(context.getResources().getColor(R.color.gray_1));
							break;

						case 2:
							btn_single.setText("TAKİP EDİLİYOR");
							
							btn_double_1.setVisibility(View.GONE);
							btn_double_2.setVisibility(View.GONE);
							btn_single.setVisibility(View.VISIBLE);
				
							btn_single.setBackgroundResource(R.drawable.button_bg_pink_boy);
							btn_single.setTextColor(context.getResources().getColor(R.color.white));
							break;
							
						case 3:
							btn_single.setText("BEKLEMEDE");
		
							btn_double_1.setVisibility(View.GONE);
							btn_double_2.setVisibility(View.GONE);
							btn_single.setVisibility(View.VISIBLE);
				
							btn_single.setBackgroundResource(R.drawable.button_bg_gray);
							btn_single.setTextColor(context.getResources().getColor(R.color.gray_2));
							break;
							
						// A reply that still reports an incoming request rebinds both buttons to
						// this method with the same buttons and ids, so the user can answer again.
						case 4:
							btn_single.setVisibility(View.INVISIBLE);
							btn_double_1.setVisibility(View.VISIBLE);
							btn_double_1.setText("KABUL ET");
							btn_double_2.setVisibility(View.VISIBLE);
							btn_double_2.setText("REDDET");
				
							btn_double_1.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									// memberId is passed in both id positions here, so a repeat
									// reply sends the member id as the request id.
									acceptReject(btn_single, btn_double_1, btn_double_2, memberId, true, memberId);
								}
							});
				
							btn_double_2.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
				
									acceptReject(btn_single, btn_double_1, btn_double_2, memberId, false, memberId);
								}
							});
				
							btn_double_1.setBackgroundResource(R.drawable.edittext_bg_gray_boy);
							btn_double_1.setTextColor(context.getResources().getColor(R.color.gray_1));
				
							btn_double_2.setBackgroundResource(R.drawable.edittext_bg_gray_boy);
							btn_double_2.setTextColor(context.getResources().getColor(R.color.gray_1));
				
							break;
							
						default:
							break;
					}
				}
			}
		});
	}
}
