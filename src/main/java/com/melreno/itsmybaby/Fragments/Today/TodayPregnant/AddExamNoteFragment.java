/*
 * Adds an examination question in one of two ways: the user taps one of the server's predefined
 * questions, or types a title and note and presses the action-bar save control. onViewCreated
 * binds the inputs and starts getPredefinedNotes, and fillPredefinedNotes turns the reply into one
 * clickable row per item. Both ways send CreateOrUpdate with isDone false. They differ in
 * herOwnQuestion, which is false for predefined questions and true for typed ones, and both close
 * the screen through ac.onBackPressed after an accepted reply. The save listener is set in
 * onViewStateRestored, which runs after onViewCreated, so the inputs are bound before it can fire.
 */
package com.melreno.itsmybaby.Fragments.Today.TodayPregnant;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Models.ExamNote;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddExamNoteFragment extends Fragment {

    private EditText et_title, et_content;
    /**
     * Container that receives one inflated row for each predefined question.
     */
    private LinearLayout ll_predefined;

    private BaseActivity ac;

    public AddExamNoteFragment() {
        // Required empty public constructor
    }

    public static AddExamNoteFragment newInstance() {
        AddExamNoteFragment fragment = new AddExamNoteFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every request and action-bar change in this class goes through this cast activity.
        ac = (BaseActivity) activity;
        TextView text = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (text != null)
            text.setText(getResources().getString(R.string.addquestion));
        ac.sendScreenView("Soru Ekle");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_addexamnote, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        et_title = (EditText) view.findViewById(R.id.edittext_addexamnote_title);
        et_content = (EditText) view.findViewById(R.id.edittext_addexamnote_note);
        ll_predefined = (LinearLayout) view.findViewById(R.id.linearlayout_addexamnote_predefined);
        getPredefinedNotes();
    }

    private void getPredefinedNotes() {
        ac.request(true, null, "ExaminationQuestion", "GetPredefinedQuestions", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                ImbaArrayResponse response = new ImbaArrayResponse(result);
                // Rows are built only for an accepted array response; otherwise the container
                // keeps its current rows.
                if (ac.isEverytingOk(response))
                    fillPredefinedNotes(response.getItems());
            }
        });
    }

    private void fillPredefinedNotes(JSONArray items) {
        // Clearing first keeps rows from doubling if the list is filled again.
        ll_predefined.removeAllViews();

        for (int i = 0; i < items.length(); i++) {
            // Declared final so that each row's listener captures its own question. optJSONObject
            // returns null for an entry that is not an object, and that null is passed to ExamNote
            // unchanged.
            final ExamNote note = new ExamNote(items.optJSONObject(i));
            View rowView = View.inflate(ac, R.layout.listitem_examnote_pred, null);
            ((TextView)rowView.findViewById(R.id.textview_predexamnote)).setText(note.getQuestion());
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Body for a predefined pick: its question and stored note, not done, and
                    // marked as not the user's own.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("question", note.getQuestion());
                        jsonObject.put("note", note.getNote());
                        jsonObject.put("isDone", false);
                        jsonObject.put("herOwnQuestion", false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ac.request(true, jsonObject, "ExaminationQuestion", "CreateOrUpdate", new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            ImbaResponse response = new ImbaResponse(result);
                            if (ac.isEverytingOk(response)) {
                                // An accepted save closes this screen in the same way as a back
                                // press.
                                ac.onBackPressed();
                            }
                        }
                    });
                }
            });
            ll_predefined.addView(rowView);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        TextView text = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (text != null)
            text.setText(getResources().getString(R.string.addquestion));
        ((TextView) ac.findViewById(R.id.textview_actionbar_right)).setText(R.string.save);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.VISIBLE);
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        ac.findViewById(R.id.textview_actionbar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed values are sent exactly as entered, empty strings included, with
                // herOwnQuestion true marking the question as the user's own.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("question", et_title.getText().toString());
                    jsonObject.put("note", et_content.getText().toString());
                    jsonObject.put("isDone", false);
                    jsonObject.put("herOwnQuestion", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ac.request(true, jsonObject, "ExaminationQuestion", "CreateOrUpdate", new FutureCallback<String>() {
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
    }
}
