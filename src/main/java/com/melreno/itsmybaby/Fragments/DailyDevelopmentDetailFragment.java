/*
 * Shows one diary entry for editing: a title, a note, a date chosen through a dialog, and a
 * sharing switch with an everyone-or-friends choice. The diary is read from the arguments in
 * onAttach, and onViewCreated fills the fields and wires the listeners, but only when a diary is
 * present. The selected date is kept in calendarInstance and the audience in isEveryone. Both are
 * read when the action-bar text button, wired in onViewStateRestored, posts the entry to
 * "Diary"/"CreateOrUpdate"; a successful response goes back. An entry with id 0 is shown
 * read-only, with its sharing controls and update button hidden.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Models.Diary;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.Models.ShareStatus;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.Utilities.Helper;
import com.koushikdutta.async.future.FutureCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyDevelopmentDetailFragment extends BaseDetailFragment {
	private View view;
	private BaseActivity ac;
	private Button btn_friends, btn_everyone;
	private EditText et_date, et_title, et_note;
	private SimpleDateFormat sdf, sdfForSending;
	private Calendar calendarInstance;
	private TextView tv_change;
	private Switch sw_isshared;
	/**
	 * True means everyone and false means friends. It is only read when the sharing switch is on,
	 * and it is set only by switchToEveryone and switchToFriends, together with the button
	 * styling.
	 */
	private boolean isEveryone = true;
	private Diary diary;

	public static DailyDevelopmentDetailFragment newInstance(Diary diary) {
		return new DailyDevelopmentDetailFragment(diary);
	}

	public DailyDevelopmentDetailFragment() {

	}

	/**
	 * The diary is kept in the arguments too, so a fragment recreated through the empty constructor
	 * gets it back in onAttach.
	 */
	public DailyDevelopmentDetailFragment(Diary diary) {
		this.diary = diary;
		Bundle args = new Bundle();
		args.putSerializable("diary", diary);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity, or this cast throws ClassCastException.
		ac = (BaseActivity) activity;
		if (getArguments() != null) {
			// This replaces the field with the arguments copy, which also restores the diary after
			// the empty constructor was used.
			diary = (Diary) getArguments().getSerializable("diary");
		}
		// Actionbar title setting
		TextView tv = (TextView) ac.findViewById(R.id.textview_actionbar_title);
		if (tv != null) {
			tv.setText(getResources().getString(R.string.notedetail2));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadFullscreenBanner();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_adddiary, container, false);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.view = view;
		tv_change = (TextView) view.findViewById(R.id.textview_diary_change);
		et_title = (EditText) view.findViewById(R.id.edittext_addnote_title);
		et_date = (EditText) view.findViewById(R.id.edittext_adddiary_date);
		et_note = (EditText) view.findViewById(R.id.edittext_addnote_note);
		sw_isshared = (Switch) view.findViewById(R.id.switch_adddiary_sharing);
		btn_everyone = (Button) view.findViewById(R.id.button_adddiary_everyone);
		btn_friends = (Button) view.findViewById(R.id.button_adddiary_friends);
		calendarInstance = Calendar.getInstance();
		// Without a diary, nothing below runs, so sdf and sdfForSending stay null and the fields
		// stay empty.
		if (diary != null) {
			// Date(long) reads the diary date as milliseconds since the epoch.
			calendarInstance.setTime(new Date(diary.getDate()));
			// sdf is the day.month.year display form, and sdfForSending is the full timestamp put
			// into the update request.
			sdf = new SimpleDateFormat("dd.MM.yyyy", new Locale("tr"));
			sdfForSending = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("tr"));
			// Must come after sdf is assigned, because setDateSelector formats the date straight
			// away.
			setDateSelector();

			et_title.setText(diary.getTitle());
			et_note.setText(diary.getContent());

			// Registered before the setChecked calls below, so loading the stored status also
			// shows or hides the audience row. Turning the switch on always starts at friends.
			sw_isshared.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						view.findViewById(R.id.linearlayout_adddiary_sharing).setVisibility(View.VISIBLE);
						DailyDevelopmentDetailFragment.this.switchToFriends();
					} else {
						view.findViewById(R.id.linearlayout_adddiary_sharing).setVisibility(View.GONE);
					}
				}
			});
			// For EVERYONE, a checked change fires the listener, which picks friends first, so
			// switchToEveryone must come after setChecked. Any status outside these three, null
			// included, leaves the switch as it is.
			if (diary.getShareStatus() == ShareStatus.ONLYME) {
				sw_isshared.setChecked(false);
			} else if (diary.getShareStatus() == ShareStatus.EVERYONE) {
				sw_isshared.setChecked(true);
				switchToEveryone();
			} else if (diary.getShareStatus() == ShareStatus.FRIENDS) {
				sw_isshared.setChecked(true);
				switchToFriends();
			}
			// Id 0 makes the entry view-only: the sharing controls and the change link are hidden,
			// and the text fields cannot take focus.
			if (diary.getId() == 0) {
				view.findViewById(R.id.textview_adddiary_sharing).setVisibility(View.GONE);
				view.findViewById(R.id.switch_adddiary_sharing).setVisibility(View.GONE);
				view.findViewById(R.id.linearlayout_adddiary_sharing).setVisibility(View.GONE);
				view.findViewById(R.id.textview_diary_change).setVisibility(View.GONE);
				et_title.setFocusable(false);
				et_date.setFocusable(false);
				et_note.setFocusable(false);
			}

			// The audience buttons only change styling and isEveryone; nothing is sent until
			// update is tapped.
			btn_everyone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DailyDevelopmentDetailFragment.this.switchToEveryone();
				}
			});

			btn_friends.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DailyDevelopmentDetailFragment.this.switchToFriends();
				}
			});
		}
	}

	/**
	 * The date field cannot take focus, so the change link is the only way to edit it. The dialog
	 * opens at the current calendar date.
	 */
	private void setDateSelector() {
		et_date.setFocusable(false);
		et_date.setText(sdf.format(calendarInstance.getTime()));
		tv_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// open datepickerdialog
				DatePickerDialog dpd = new DatePickerDialog(ac, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// sets calendar time according to selected date
						calendarInstance.set(Calendar.YEAR, year);
						// DatePicker months are zero-based like Calendar.MONTH, so monthOfYear 3
						// sets April. Hour, minute and second are untouched, so picking 10 April
						// for a 14:30 entry sends a timestamp ending "-04-10 14:30:00".
						calendarInstance.set(Calendar.MONTH, monthOfYear);
						calendarInstance.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						et_date.setText(sdf.format(calendarInstance.getTime()));
					}
				},
						calendarInstance.get(Calendar.YEAR),
						calendarInstance.get(Calendar.MONTH),
						calendarInstance.get(Calendar.DAY_OF_MONTH));
				dpd.show();
			}
		});
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Actionbar title restoring
		TextView tv = (TextView) ac.findViewById(R.id.textview_actionbar_title);
		if (tv != null) {
			tv.setText(getResources().getString(R.string.notedetail2));
		}
		((TextView) ac.findViewById(R.id.textview_actionbar_right)).setText(R.string.update);
		ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.VISIBLE);
		ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
		ac.findViewById(R.id.textview_actionbar_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("id", diary.getId());
					jsonObject.put("title", et_title.getText().toString());
					jsonObject.put("content", et_note.getText().toString());
					jsonObject.put("date", sdfForSending.format(calendarInstance.getTime()));
					// shareStatus is 1 when the switch is off, 3 for everyone and 2 for friends.
					if (!sw_isshared.isChecked()) {
						jsonObject.put("shareStatus", 1);
					} else {
						if (isEveryone) {
							jsonObject.put("shareStatus", 3);
						} else {
							jsonObject.put("shareStatus", 2);
						}
					}
					jsonObject.put("belongTo", 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The fragment goes back only when isEverytingOk accepts the response; otherwise
				// it stays on this screen.
				ac.request(true, jsonObject, "Diary", "CreateOrUpdate", new FutureCallback<String>() {
					@Override
					public void onCompleted(Exception e, String result) {
						ImbaResponse response = new ImbaResponse(result);
						if (ac.isEverytingOk(response)) {
							ac.onBackPressed();
						}
					}
				});
			}
		});
		// This runs after the listener is set, so an id 0 entry still gets the button wired but
		// hidden.
		if (diary != null) {
			if (diary.getId() == 0) {
				ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Highlights the everyone button with the light-gray background and white text, and dims
	 * friends. switchToFriends applies the mirror image of this styling.
	 */
	private void switchToEveryone() {
		btn_everyone.setBackground(Helper.getDrawableFromAttrs(ac, R.attr.edittext_bg_lightgray_leftempty));
		btn_everyone.setTextColor(getResources().getColor(R.color.white));
		btn_friends.setBackground(Helper.getDrawableFromAttrs(ac, R.attr.edittext_bg__white_rightempty));
		btn_friends.setTextColor(getResources().getColor(R.color.white_2));
		isEveryone = true;
	}

	private void switchToFriends() {
		btn_everyone.setBackground(Helper.getDrawableFromAttrs(ac, R.attr.edittext_bg_white_leftempty));
		btn_everyone.setTextColor(getResources().getColor(R.color.white_2));
		btn_friends.setBackground(Helper.getDrawableFromAttrs(ac, R.attr.edittext_bg__lightgray_rightempty));
		btn_friends.setTextColor(getResources().getColor(R.color.white));
		isEveryone = false;
	}
}
