/*
 * Lets the user write a diary entry with a title, note, date and sharing choice, and saves it to
 * the server. onViewCreated wires the fields, defaults the date to now and sets up the sharing
 * switch and the everyone/friends buttons, which toggle isEveryone. onViewStateRestored turns the
 * activity's right action-bar text into a save button. Its handler checks the fields, builds JSON
 * from them, calendarInstance and the sharing state, posts it through the host activity and goes
 * back on success. calendarInstance is shared by the date dialog, the visible date field and the
 * sent payload.
 */
package com.melreno.itsmybaby.Fragments.Me;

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
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.Utilities.Helper;
import com.koushikdutta.async.future.FutureCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDiaryFragment extends BaseDetailFragment {

    private BaseActivity ac;
    private View view;

    private TextView tv_change;
    private EditText et_title;
    private EditText et_date;
    private EditText et_note;
    private Switch sw_isshared;

    /**
     * Holds the chosen date; it starts as the moment the view was created, and later only year,
     * month and day change, so the time of day that is sent stays the one from view creation.
     */
    private Calendar calendarInstance;
    private SimpleDateFormat sdf;
    private SimpleDateFormat sdfForSending;

    private Button btn_everyone;
    private Button btn_friends;

    private boolean isEveryone = false;

    public static AddDiaryFragment newInstance() {
        return new AddDiaryFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ac = (BaseActivity) activity;

        TextView text = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (text != null) {
            text.setText(getResources().getString(R.string.adddiary));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_adddiary, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // find views
        this.view = view;
        tv_change = (TextView) view.findViewById(R.id.textview_diary_change);
        et_title = (EditText) view.findViewById(R.id.edittext_addnote_title);
        et_date = (EditText) view.findViewById(R.id.edittext_adddiary_date);
        et_note = (EditText) view.findViewById(R.id.edittext_addnote_note);
        sw_isshared = (Switch) view.findViewById(R.id.switch_adddiary_sharing);

        // date
        calendarInstance = Calendar.getInstance();
        // The field shows day.month.year while the server gets year-month-day plus time, both read
        // from the same calendarInstance; for day 5 of the fourth month the field shows
        // 05.04.<year> and the sent date begins <year>-04-05.
        sdf = new SimpleDateFormat("dd.MM.yyyy", new Locale("tr"));
        sdfForSending = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("tr"));
        setDateSelector();

        sw_isshared.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The sharing layout that holds the audience buttons is shown only while sharing
                // is on.
                if (isChecked) {
                    view.findViewById(R.id.linearlayout_adddiary_sharing).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.linearlayout_adddiary_sharing).setVisibility(View.GONE);
                }
            }
        });
        // Starts unshared, which the save handler sends as shareStatus 1.
        sw_isshared.setChecked(false);

        btn_everyone = (Button) view.findViewById(R.id.button_adddiary_everyone);
        btn_friends = (Button) view.findViewById(R.id.button_adddiary_friends);

        btn_everyone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToEveryone();
            }
        });

        btn_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToFriends();
            }
        });
    }

    private void setDateSelector() {
        // Not focusable, so it cannot be typed into and the date changes only through the dialog
        // opened from tv_change.
        et_date.setFocusable(false);

        et_date.setText(sdf.format(calendarInstance.getTime()));

        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the current calendarInstance date; DatePicker months are
                // zero-based like Calendar.MONTH, so monthOfYear is stored without adjustment.
                DatePickerDialog dpd = new DatePickerDialog(ac, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        calendarInstance.set(Calendar.YEAR, year);
                        calendarInstance.set(Calendar.MONTH, monthOfYear);
                        calendarInstance.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        et_date.setText(sdf.format(calendarInstance.getTime()));
                    }
                }, calendarInstance.get(Calendar.YEAR), calendarInstance.get(Calendar.MONTH), calendarInstance.get(Calendar.DAY_OF_MONTH));

                dpd.show();
            }
        });
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        TextView text = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (text != null) {
            text.setText(getResources().getString(R.string.adddiary));
        }

        ((TextView) ac.findViewById(R.id.textview_actionbar_right)).setText(R.string.save);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.VISIBLE);
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);

        // The right action-bar text view belongs to the activity; setting a listener here replaces
        // whatever another screen installed, and it is installed again each time the view state is
        // restored.
        ac.findViewById(R.id.textview_actionbar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A blank title or note stops the save with an alert and sends no request; the
                // date always holds a value, so it is not checked.
                if (et_title.getText().length() == 0 || et_note.getText().length() == 0) {
                    ac.showAlertDialog("Lütfen tüm alanları doldurunuz");
                    return;
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", et_title.getText().toString());
                    jsonObject.put("content", et_note.getText().toString());
                    jsonObject.put("date", sdfForSending.format(calendarInstance.getTime()));
                    // Sharing off gives 1, sharing on with everyone selected gives 3, and sharing
                    // on with friends selected gives 2; the audience buttons only matter while the
                    // switch is on.
                    if (!sw_isshared.isChecked()) {
                        jsonObject.put("shareStatus", 1);
                    } else if (isEveryone) {
                        jsonObject.put("shareStatus", 3);
                    } else {
                        jsonObject.put("shareStatus", 2);
                    }
                    // Sent as the constant 1 on every save.
                    jsonObject.put("belongTo", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ac.request(true, jsonObject, "Diary", "CreateOrUpdate", new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        ImbaResponse response = new ImbaResponse(result);
                        if (ac.isEverytingOk(response)) {
                            // On success the activity's back navigation leaves this screen;
                            // otherwise the user stays on the filled form.
                            ac.onBackPressed();
                        }
                    }
                });
            }
        });
    }

    private void switchToEveryone() {
        // Guarded so a repeated tap on the option already chosen does nothing; isEveryone starts
        // false, so friends counts as chosen before any tap.
        if (!isEveryone) {
            btn_everyone.setBackground(Helper.getDrawableFromAttrs(ac, R.attr.edittext_bg_lightgray_leftempty));
            btn_everyone.setTextColor(getResources().getColor(R.color.white));
            btn_friends.setBackground(Helper.getDrawableFromAttrs(ac, R.attr.edittext_bg__white_rightempty));
            btn_friends.setTextColor(getResources().getColor(R.color.white_2));
            isEveryone = true;
        }
    }

    private void switchToFriends() {
        // Mirror of switchToEveryone: it only restyles when everyone is currently chosen, giving
        // friends the light-gray background and white text.
        if (isEveryone) {
            btn_everyone.setBackground(Helper.getDrawableFromAttrs(ac, R.attr.edittext_bg_white_leftempty));
            btn_everyone.setTextColor(getResources().getColor(R.color.white_2));
            btn_friends.setBackground(Helper.getDrawableFromAttrs(ac, R.attr.edittext_bg__lightgray_rightempty));
            btn_friends.setTextColor(getResources().getColor(R.color.white));
            isEveryone = false;
        }
    }
}
