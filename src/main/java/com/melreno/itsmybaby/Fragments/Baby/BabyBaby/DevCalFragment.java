/*
 * Shows one day's baby log (nappy changes, feedings, sleeps and height/weight entries) fetched
 * from the server, with a cyclic wheel that picks which of five lists is visible. onViewCreated
 * wires the views, sets the shared calendar field to the current moment, sets up the wheel and
 * makes the first fetch. The arrow buttons move that calendar by one day and fetch again, and each
 * successful response rebuilds progressCalendar and rebinds every list through fillData.
 * Long-pressing a row asks for confirmation and deletes it. The add button in the host activity's
 * action bar opens an add flow chosen by the wheel position, and every successful add or delete
 * fetches the selected day again.
 */
package com.melreno.itsmybaby.Fragments.Baby.BabyBaby;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Adapters.AllDevCalAdapter;
import com.melreno.itsmybaby.Adapters.FeedingsAdapter;
import com.melreno.itsmybaby.Adapters.HeightWeightAdapter;
import com.melreno.itsmybaby.Adapters.NappyChangesAdapter;
import com.melreno.itsmybaby.Adapters.SleepsAdapter;
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.Models.BabyFeedTime;
import com.melreno.itsmybaby.Models.HeightWeight;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.Models.NappyChangeTime;
import com.melreno.itsmybaby.Models.ProgressCalendar;
import com.melreno.itsmybaby.Models.SleepTime;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.Views.spinnerwheel.AbstractWheel;
import com.melreno.itsmybaby.Views.spinnerwheel.OnWheelChangedListener;
import com.melreno.itsmybaby.Views.spinnerwheel.adapters.ArrayWheelAdapter;
import com.koushikdutta.async.future.FutureCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DevCalFragment extends BaseDetailFragment {
    /**
     * Host activity, set in onAttach. It sends every server request, shows the dialogs and owns
     * the action-bar views that this fragment changes, so every method here assumes the fragment
     * is attached.
     */
    private BaseActivity ac;
    private ListView lv_all, lv_nappy, lv_feeding, lv_sleep, lv_heightweight;
    private TextView tv_date;
    private AbstractWheel wheel;
    private ImageView iv_right, iv_left;
    /**
     * The selected day. The arrows change it in place, and only its date part reaches the server,
     * through simpleDateFormat2.
     */
    private Calendar calendar;
    /**
     * The last successfully loaded day, or null until the first response arrives. The long-click
     * index mapping in fillData depends on its list sizes matching the rows of the combined
     * adapter.
     */
    private ProgressCalendar progressCalendar;
    /**
     * Request date format, created in onViewCreated, so getProgressCalendar must not run before
     * the view exists.
     */
    private SimpleDateFormat simpleDateFormat2;

    Boolean isNappyCanceled = false;

    /**
     * Takes no arguments, because the fragment's state is the calendar field, which is set when
     * the view is created.
     */
    public static DevCalFragment newInstance() {
        DevCalFragment fragment = new DevCalFragment();
        return fragment;
    }

    public DevCalFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws ClassCastException when the
        // fragment attaches.
        ac = (BaseActivity) activity;
        // The title view belongs to the activity's layout, not to this fragment's. The null check
        // lets the fragment attach to a host that has no such view.
        TextView tv = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv != null) {
            tv.setText(getResources().getString(R.string.devcal2));
        }
        ac.sendScreenView("Gelişim Takvimi");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment creation, not each time the view is recreated.
        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_devcal, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wheel = (AbstractWheel) view.findViewById(R.id.wheel_devcal);
        lv_all = (ListView) view.findViewById(R.id.listview_devcal_all);
        lv_nappy = (ListView) view.findViewById(R.id.listview_devcal_nappychange);
        lv_feeding = (ListView) view.findViewById(R.id.listview_devcal_feeding);
        lv_sleep = (ListView) view.findViewById(R.id.listview_devcal_sleep);
        lv_heightweight = (ListView) view.findViewById(R.id.listview_devcal_heightweight);
        iv_right = (ImageView) view.findViewById(R.id.imageview_devcal_date_right);
        iv_left = (ImageView) view.findViewById(R.id.imageview_devcal_date_left);
        tv_date = (TextView) view.findViewById(R.id.textview_devcal_date);
        // Builds the "date" value sent to the server, with year, month and day only.
        simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd", new Locale("tr"));

        // Starting at the current moment makes the first fetch cover today. The date label keeps
        // its layout text until an arrow is pressed.
        calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        // The wheel starts at index 0, the combined list, and its listener only reacts to later
        // index changes.
        setSpinnerWheel();
        // First fetch. When it succeeds, fillData fills all five lists.
        getProgressCalendar();
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevDate();
            }
        });

        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextDate();
            }
        });

        // Hidden at first because index 0, the combined list, has no case in the add button's
        // click handler.
        hideAddButton();
    }

    /**
     * Steps back one day. If that lands on today, notToday has already set the label and started
     * the fetch; otherwise the formatted date is shown and the fetch starts here, so each press
     * sends exactly one request.
     */
    private void prevDate() {
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        // notToday both tests the day and, when it is today, updates the label and fetches, so
        // this branch must not fetch a second time.
        if (notToday()) {
            // The Turkish locale makes the MMMM pattern print the month name in Turkish.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", new Locale("tr"));
            tv_date.setText(sdf.format(calendar.getTime()));
            getProgressCalendar();
        }
    }

    /**
     * Same as prevDate but one day forward. There is no upper bound, so days after today can be
     * selected and fetched.
     */
    private void nextDate() {
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        if (notToday()) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", new Locale("tr"));
            tv_date.setText(sdf.format(calendar.getTime()));
            getProgressCalendar();
        }
    }

    /**
     * Treats two moments as the same day when YEAR and DAY_OF_YEAR both match, so the time of day
     * is ignored. It returns false for today and, as a side effect, sets the fixed today label and
     * fetches; it returns true with no side effects otherwise.
     */
    private boolean notToday() {
        boolean notToday = true;
        Calendar calendarToday = Calendar.getInstance();
        calendarToday.setTime(new Date());
        if (calendarToday.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && calendarToday.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
            tv_date.setText("Bugün");
            getProgressCalendar();
            notToday = false;
        }
        return notToday;
    }

    /**
     * Posts {"date": "yyyy-MM-dd"} for the selected day to the progress calendar action. On
     * success it replaces progressCalendar and rebinds all lists through fillData; on failure, as
     * decided by isEverytingOk, the old data and adapters stay in place.
     */
    private void getProgressCalendar() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the calendar's date is sent; its hour and minute do not affect the result.
            jsonObject.put("date", simpleDateFormat2.format(calendar.getTime()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ac.request(true, jsonObject, "ProgressCalender", "GetProgressCalenderInfo", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // The exception argument is not read here; whether the call worked is judged only
                // from the parsed response.
                ImbaResponse response = new ImbaResponse(result);
                if (ac.isEverytingOk(response)) {
                    progressCalendar = new ProgressCalendar(response.getItems());
                    fillData();
                }
            }
        });
    }

    /**
     * Creates fresh adapters and long-click listeners on every load rather than updating the
     * existing ones, so each list always shows the latest progressCalendar.
     */
    private void fillData() {
        // The combined adapter receives the whole ProgressCalendar, while the other four lists
        // each get a single list from it.
        lv_all.setAdapter(new AllDevCalAdapter(ac, progressCalendar));
        lv_nappy.setAdapter(new NappyChangesAdapter(ac, progressCalendar.getNappyChangeTimes()));
        lv_feeding.setAdapter(new FeedingsAdapter(ac, progressCalendar.getBabyFeedTimes()));
        lv_sleep.setAdapter(new SleepsAdapter(ac, progressCalendar.getSleepTimes()));
        lv_heightweight.setAdapter(new HeightWeightAdapter(ac, progressCalendar.getHeightWeights()));
        lv_all.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long id) {
                // The combined list holds nappy changes, feedings, sleeps, then height/weight entries
                if (i < progressCalendar.getNappyChangeTimes().size()) {
                    deleteNappy((NappyChangeTime) (parent.getAdapter().getItem(i)));
                } else if (i < progressCalendar.getBabyFeedTimes().size() + progressCalendar.getNappyChangeTimes().size()) {
                    deleteFeeding((BabyFeedTime) (parent.getAdapter().getItem(i)));
                } else if (i < progressCalendar.getSleepTimes().size() + progressCalendar.getBabyFeedTimes().size() + progressCalendar.getNappyChangeTimes().size()) {
                    deleteSleep((SleepTime) (parent.getAdapter().getItem(i)));
                } else {
                    deleteHeightWeight((HeightWeight) (parent.getAdapter().getItem(i)));
                }
                // Returning true consumes the long press, so no normal item click follows it.
                return true;
            }
        });
        lv_nappy.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                deleteNappy((NappyChangeTime) (parent.getAdapter().getItem(position)));
                return true;
            }
        });
        lv_feeding.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                deleteFeeding((BabyFeedTime) (parent.getAdapter().getItem(position)));
                return true;
            }
        });

        lv_sleep.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                deleteSleep((SleepTime) (parent.getAdapter().getItem(position)));
                return true;
            }
        });

        lv_heightweight.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                deleteHeightWeight((HeightWeight) (parent.getAdapter().getItem(position)));
                return true;
            }
        });

        // Rebinding leaves list visibility as it was. Calling switchToAll here hides the add
        // button again, which deleteHeightWeight may have shown just before this fetch completed.
        if(lv_all.getVisibility()== View.VISIBLE) {
            switchToAll();
        }

    }

    /**
     * Captures the item's id before asking, and sends the delete only if the user confirms.
     * Success fetches the selected day again, so the removed row disappears from both the combined
     * list and the nappy list.
     */
    private void deleteNappy(NappyChangeTime item) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", item.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON object is final so the positive-button listener can capture it; nothing is sent
        // if the user picks no or dismisses the dialog.
        showConfirmationDialog(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ac.request(true, jsonObject, "ChangeNappy", "Delete", new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        ImbaResponse response = new ImbaResponse(result);
                        if (ac.isEverytingOk(response)) {
                            getProgressCalendar();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same confirm, delete and fetch flow as deleteNappy, sent to the feeding controller.
     */
    private void deleteFeeding(BabyFeedTime item) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", item.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showConfirmationDialog(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ac.request(true, jsonObject, "FeedBaby", "Delete", new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        ImbaResponse response = new ImbaResponse(result);
                        if (ac.isEverytingOk(response)) {
                            getProgressCalendar();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same confirm, delete and fetch flow as deleteNappy, sent to the sleep controller.
     */
    private void deleteSleep(SleepTime item) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", item.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showConfirmationDialog(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ac.request(true, jsonObject, "SleepTime", "Delete", new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        ImbaResponse response = new ImbaResponse(result);
                        if (ac.isEverytingOk(response)) {
                            getProgressCalendar();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same flow as the other deletes, but success also shows the add button whatever the wheel
     * position is; if the combined list is visible, the fillData that follows the fetch hides it
     * again.
     */
    private void deleteHeightWeight(HeightWeight item) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", item.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showConfirmationDialog(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ac.request(true, jsonObject, "HeightWeight", "Delete", new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        ImbaResponse response = new ImbaResponse(result);
                        if (ac.isEverytingOk(response)) {
                            getProgressCalendar();
                            showAddButton();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the shared delete confirmation. Only the positive button runs the given listener; the
     * negative button just cancels the dialog.
     */
    private void showConfirmationDialog(DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ac);
        builder.setMessage(getResources().getString(R.string.suretodelete))
                .setPositiveButton(getResources().getString(R.string.yes), listener)
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    private void setSpinnerWheel() {
        // The label order defines the wheel indexes 0 to 4, and both the onChanged switch below
        // and the add button's switch in onViewStateRestored depend on it.
        ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(ac, new String[]{"Tümü", "Alt Değişimi", "Beslenme", "Uyku", "Boy ve Kilo"});
        wheelAdapter.setItemResource(R.layout.wheel_text_centered);
        wheelAdapter.setItemTextResource(R.id.text_wheel);
        // Cyclic, so scrolling past the last label wraps to the combined list at index 0.
        wheel.setCyclic(true);
        wheel.setInterpolator(null);
        wheel.setViewAdapter(wheelAdapter);
        // Fires whenever the current index changes, so the visible list and the add button follow
        // the wheel as it moves.
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // With five labels, every index from 0 to 4 has a case, so no default is needed.
                switch (newValue) {
                    case 0:
                        switchToAll();
                        break;
                    case 1:
                        switchToNappyChange();
                        break;
                    case 2:
                        switchToFeeding();
                        break;
                    case 3:
                        switchToSleep();
                        break;
                    case 4:
                        switchToHeightWeight();
                        break;
                }
            }
        });
    }

    /**
     * The add button appears only when checkWeightAvailable allows it, which limits adding from
     * this screen to months with no height/weight entry yet.
     */
    private void switchToHeightWeight() {
        if (checkWeightAvailable()) {
            showAddButton();
        } else {
            hideAddButton();
        }
        lv_all.setVisibility(View.GONE);
        lv_nappy.setVisibility(View.GONE);
        lv_feeding.setVisibility(View.GONE);
        lv_sleep.setVisibility(View.GONE);
        lv_heightweight.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false until data has loaded. It also returns false if any height/weight entry falls
     * in the current month.
     */
    private boolean checkWeightAvailable() {
        if (progressCalendar == null) {
            return false;
        }
        boolean res = true;
        Calendar calendarToday = Calendar.getInstance();
        calendarToday.setTime(new Date());
        // The loop does not stop at the first match; res becomes false once any entry matches and
        // stays false.
        for (int i = 0; i < progressCalendar.getHeightWeights().size(); i++) {
            HeightWeight hw = progressCalendar.getHeightWeights().get(i);
            Calendar calendar = Calendar.getInstance();
            // Compares each entry with today's month and year, not with the day selected by the
            // arrows.
            calendar.setTime(new Date(hw.getDate()));
            if (calendar.get(Calendar.MONTH) == calendarToday.get(Calendar.MONTH) && calendar.get(Calendar.YEAR) == calendarToday.get(Calendar.YEAR))
                res = false;
        }
        return res;
    }

    /**
     * Every switchTo method makes exactly one of the five lists visible and hides the other four;
     * sleep, feeding and nappy modes always show the add button.
     */
    private void switchToSleep() {
        showAddButton();
        lv_all.setVisibility(View.GONE);
        lv_nappy.setVisibility(View.GONE);
        lv_feeding.setVisibility(View.GONE);
        lv_sleep.setVisibility(View.VISIBLE);
        lv_heightweight.setVisibility(View.GONE);
    }

    private void switchToFeeding() {
        showAddButton();
        lv_all.setVisibility(View.GONE);
        lv_nappy.setVisibility(View.GONE);
        lv_feeding.setVisibility(View.VISIBLE);
        lv_sleep.setVisibility(View.GONE);
        lv_heightweight.setVisibility(View.GONE);
    }

    private void switchToNappyChange() {
        showAddButton();
        lv_all.setVisibility(View.GONE);
        lv_nappy.setVisibility(View.VISIBLE);
        lv_feeding.setVisibility(View.GONE);
        lv_sleep.setVisibility(View.GONE);
        lv_heightweight.setVisibility(View.GONE);
    }

    /**
     * Hides the add button because the click handler has no action for index 0.
     */
    private void switchToAll() {
        hideAddButton();
        lv_all.setVisibility(View.VISIBLE);
        lv_nappy.setVisibility(View.GONE);
        lv_feeding.setVisibility(View.GONE);
        lv_sleep.setVisibility(View.GONE);
        lv_heightweight.setVisibility(View.GONE);
    }

    /**
     * Runs after each view creation, so the title, the add label and its click handler are set up
     * again whenever the view is rebuilt.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        TextView tv = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (tv != null) {
            tv.setText(getResources().getString(R.string.devcal2));
        }
        ((TextView) ac.findViewById(R.id.textview_actionbar_right)).setText(R.string.add);
        // Only the text variant of the action-bar button is used by this screen; the image variant
        // stays hidden in every mode.
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        // The click handler reads the wheel position when clicked, so it always matches the
        // current mode; index 0 does nothing.
        ac.findViewById(R.id.textview_actionbar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (wheel.getCurrentItem()) {
                    case 1:
                        addNappyChange();
                        break;
                    case 2:
                        addFeeding();
                        break;
                    case 3:
                        addSleep();
                        break;
                    case 4:
                        addHeightWeight();
                        break;
                }
            }
        });
    }

    /**
     * Shows only the text button; the image button is kept GONE in both the show and hide methods.
     */
    private void showAddButton() {
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.VISIBLE);
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
    }

    private void hideAddButton() {
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
    }

    /**
     * Sends the two fields as the raw text typed into the dialog. On success, once the user
     * dismisses the alert, the day is fetched again and the add button is hidden.
     */
    private void addHeightWeight() {
        final View dialoglayout = ac.getLayoutInflater().inflate(R.layout.dialog_heightweight_add, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(ac);
        builder.setView(dialoglayout);
        builder.setPositiveButton(getResources().getString(R.string.add), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The values are read when the add button is pressed, from the inflated dialog
                // layout captured as a final variable.
                String height = ((EditText) dialoglayout.findViewById(R.id.edittext_dialog_height)).getText().toString();
                String weight = ((EditText) dialoglayout.findViewById(R.id.edittext_dialog_weight)).getText().toString();

                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Height", height);
                    jsonObject.put("Weight", weight);
                } catch (JSONException e1) {
                    ac.throwError();
                }
                ac.request(true, jsonObject, "HeightWeight", "CreateOrUpdate", new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The response can arrive after the fragment has detached, when
                        // getResources would throw, so it is ignored in that case.
                        if (!isAdded()) return;
                        ImbaResponse response = new ImbaResponse(result);
                        if (ac.isEverytingOk(response)) {
                            ac.showAlertDialog(getResources().getString(R.string.hwadded), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Hiding the add button here matches
                                            // checkWeightAvailable, which blocks a second entry in
                                            // the same month.
                                            getProgressCalendar();
                                            hideAddButton();
                                        }
                                    }
                            );
                        }
                    }
                });
            }
        });
        builder.show();
    }

    /**
     * Chains two time pickers: the start picker stores startTime, then opens the end picker, which
     * stores endTime and sends both in one request. Both pickers share mcurrentTime and
     * jsonObject, so the start must be chosen before the end.
     */
    private void addSleep() {
        final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", new Locale("tr"));
        final SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm", new Locale("tr"));
        final JSONObject jsonObject = new JSONObject();
        final Calendar mcurrentTime;
        int hour, minute;
        // The date part comes from the current time, not from the day shown in the list. Times are
        // recorded on today's date; an end before the start falls on the next day.
        mcurrentTime = Calendar.getInstance();
        hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        minute = mcurrentTime.get(Calendar.MINUTE);


        // The end picker is built first because the start picker's listener has to reference it
        // when it calls show.
        final TimePickerDialog mTimePicker2 = new TimePickerDialog(ac, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                if (timePicker.isShown()) {
                    // mcurrentTime still holds the start, so a sleep past midnight ends the next day.
                    if (selectedHour * 60 + selectedMinute < mcurrentTime.get(Calendar.HOUR_OF_DAY) * 60 + mcurrentTime.get(Calendar.MINUTE))
                        mcurrentTime.add(Calendar.DATE, 1);
                    // For example, start 23:30 and end 01:15: 75 < 1410, so the date moves forward
                    // one day before the end time is set. An end equal to the start stays on the
                    // same day.
                    mcurrentTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                    mcurrentTime.set(Calendar.MINUTE, selectedMinute);
                    // Builds "yyyy-MM-dd HH:mm:00.000". For example, picking 9:05 gives the date
                    // followed by "09:05:00.000". Seconds and milliseconds are always zero.
                    String endTime = sdf1.format(mcurrentTime.getTime()) + " " + sdf2.format(mcurrentTime.getTime()) + ":00.000";
                    try {
                        jsonObject.put("endTime", endTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The request carries both startTime and endTime, because the start listener
                    // filled jsonObject before this picker was shown.
                    ac.request(true, jsonObject, "SleepTime", "CreateOrUpdate", new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            if (!isAdded()) return;
                            ImbaResponse response = new ImbaResponse(result);
                            if (ac.isEverytingOk(response)) {
                                ac.showAlertDialog(getResources().getString(R.string.sleepadded), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getProgressCalendar();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }, hour, minute, true);
        // The two pickers differ only in their titles, which tell the user which time is being
        // chosen.
        mTimePicker2.setTitle(getResources().getString(R.string.chooseendtime));

        // Opened with the current hour and minute. Its result overwrites those fields of
        // mcurrentTime, which the end listener then compares against.
        TimePickerDialog mTimePicker = new TimePickerDialog(ac, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                if (timePicker.isShown()) {
                    mcurrentTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                    mcurrentTime.set(Calendar.MINUTE, selectedMinute);
                    String startTime = sdf1.format(mcurrentTime.getTime()) + " " + sdf2.format(mcurrentTime.getTime()) + ":00.000";
                    try {
                        jsonObject.put("startTime", startTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The end picker opens only after a start time is accepted; cancelling it
                    // sends nothing, and the startTime already stored is dropped together with
                    // this call's objects.
                    mTimePicker2.show();
                }
            }
        }, hour, minute, true);
        mTimePicker.setTitle(getResources().getString(R.string.choosestarttime));
        mTimePicker.show();
    }

    /**
     * Picks a time on today's date, then asks for a note, and sends both in one request.
     * Cancelling either dialog sends nothing.
     */
    private void addFeeding() {
        final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", new Locale("tr"));
        final SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm", new Locale("tr"));
        final Calendar mcurrentTime;
        int hour, minute;
        mcurrentTime = Calendar.getInstance();
        hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        minute = mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker = new TimePickerDialog(ac, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                if (timePicker.isShown()) {
                    mcurrentTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                    mcurrentTime.set(Calendar.MINUTE, selectedMinute);
                    // Final so the note dialog's button listener can use it later, after the
                    // picker callback has returned.
                    final String s = sdf1.format(mcurrentTime.getTime()) + " " + sdf2.format(mcurrentTime.getTime()) + ":00.000";

                    final View dialoglayout = ac.getLayoutInflater().inflate(R.layout.dialog_note, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(ac);
                    builder.setView(dialoglayout);
                    builder.setPositiveButton(getResources().getString(R.string.add), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            final String note = ((EditText) dialoglayout.findViewById(R.id.edittext_dialog_note)).getText().toString();
                            // The note is sent as typed.
                            final JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("date", s);
                                jsonObject.put("note", note);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ac.request(true, jsonObject, "FeedBaby", "CreateOrUpdate", new FutureCallback<String>() {
                                @Override
                                public void onCompleted(Exception e, String result) {
                                    if (!isAdded()) return;
                                    ImbaResponse response = new ImbaResponse(result);
                                    if (ac.isEverytingOk(response)) {
                                        ac.showAlertDialog(getResources().getString(R.string.feedbabyadded), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                getProgressCalendar();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    });

                    builder.show();
                }
            }
        }, hour, minute, true);
        mTimePicker.setTitle(getResources().getString(R.string.choosehour));
        mTimePicker.show();
    }

    /**
     * A single time picker on today's date. Choosing a time sends the request at once, with no
     * confirmation or note step.
     */
    private void addNappyChange() {
        final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", new Locale("tr"));
        final SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm", new Locale("tr"));
        final Calendar mcurrentTime;
        int hour, minute;
        mcurrentTime = Calendar.getInstance();
        hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        minute = mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker = new TimePickerDialog(ac, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                if (timePicker.isShown()) {
                    mcurrentTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                    mcurrentTime.set(Calendar.MINUTE, selectedMinute);
                    // Uses the same "yyyy-MM-dd HH:mm:00.000" layout as the sleep and feeding
                    // requests, with seconds and milliseconds fixed at zero.
                    String s = sdf1.format(mcurrentTime.getTime()) + " " + sdf2.format(mcurrentTime.getTime()) + ":00.000";
                    final JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("date", s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ac.request(true, jsonObject, "ChangeNappy", "CreateOrUpdate", new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            if (!isAdded()) return;
                            ImbaResponse response = new ImbaResponse(result);
                            if (ac.isEverytingOk(response)) {
                                ac.showAlertDialog(getResources().getString(R.string.nappyadded), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getProgressCalendar();
                                    }
                                });
                            }
                        }
                    });

                }
            }
        }, hour, minute, true);
        mTimePicker.setTitle(getResources().getString(R.string.choosehour));
        mTimePicker.show();
    }
}
