/*
 * Lists the user's examination questions and lets the user open, delete or add them. onViewCreated
 * requests the list, and fillListView wraps the items as ExamNote objects behind an
 * ExamNoteAdapter. A tap opens UpdateExamNoteFragment, and a long press asks for confirmation and
 * then deletes the note. After a delete the whole list is fetched again and rebuilt rather than
 * edited in place. onViewStateRestored turns the action-bar image into an add button that opens
 * AddExamNoteFragment.
 */
package com.melreno.itsmybaby.Fragments.Today.TodayPregnant;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Adapters.ExamNoteAdapter;
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Fragments.UpdateExamNoteFragment;
import com.melreno.itsmybaby.Models.ExamNote;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamNotesFragment extends BaseDetailFragment {

    /**
     * Replaced with a new list on every fillListView call, and that list is passed to the new
     * adapter.
     */
    ArrayList<ExamNote> examNotes;
    private ListView listView;

    private BaseActivity ac;

    public ExamNotesFragment() {
        // Required empty public constructor
    }

    public static ExamNotesFragment newInstance() {
        ExamNotesFragment fragment = new ExamNotesFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cast in onAttach; every request, dialog and action-bar change below goes through it.
        ac = (BaseActivity) activity;
        TextView text = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (text != null)
            text.setText(getResources().getString(R.string.examnotes));
        ac.sendScreenView("Muayene Notları");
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
        return inflater.inflate(R.layout.fragment_examnotes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView)view.findViewById(R.id.listview_examnotes);

        // Runs each time the view is created, so every new view fetches the list from the server.
        ac.request(true, null, "ExaminationQuestion", "GetExaminationQuestions", new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                ImbaArrayResponse response = new ImbaArrayResponse(result);
                if (ac.isEverytingOk(response)) {
                    fillListView(response.getItems());
                }
            }
        });
    }

    private void fillListView(JSONArray items) {
        // A new list and a new adapter are built each time, so the view shows only the latest
        // reply. The two listeners set below replace any earlier ones.
        examNotes = new ArrayList<>();

        for (int i = 0; i < items.length(); i++) {
            examNotes.add(new ExamNote(items.optJSONObject(i)));
        }
        listView.setAdapter(new ExamNoteAdapter(ac, examNotes));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The note is taken from the adapter at the tapped position, so it matches the row
                // the user sees.
                ExamNote examNote = (ExamNote)parent.getAdapter().getItem(position);
                ((BaseContainerFragment)getParentFragment()).replaceFragment(
                        UpdateExamNoteFragment.newInstance(examNote), true, true);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ExamNote examNote = (ExamNote) parent.getAdapter().getItem(position);
                showConfirmation(examNote);
                // Returning true marks the long press as handled, so the tap listener does not
                // also fire and open the edit screen.
                return true;
            }
        });
    }

    private void showConfirmation(final ExamNote examNote) {
        // The listener passed here performs the delete; examNote is final, so the listener keeps
        // the note that was long-pressed.
        ac.showAlertDialog("Bu kaydı silmek istediğinizden emin misiniz?",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Body sent to ExaminationQuestion/Delete, for example {"id": 12} for a
                        // note with id 12.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", examNote.getId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ac.request(true, jsonObject, "ExaminationQuestion", "Delete", new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                ImbaResponse response = new ImbaResponse(result);
                                if (ac.isEverytingOk(response)) {
                                    // After an accepted delete, the full list is fetched again and
                                    // passed to fillListView, so the rows follow the server's data
                                    // instead of a local removal.
                                    ac.request(true, null, "ExaminationQuestion", "GetExaminationQuestions", new FutureCallback<String>() {
                                        @Override
                                        public void onCompleted(Exception e, String result) {
                                            ImbaArrayResponse response = new ImbaArrayResponse(result);
                                            if (ac.isEverytingOk(response)) {
                                                fillListView(response.getItems());
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        TextView text = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (text != null)
            text.setText(getResources().getString(R.string.examnotes));
        ((ImageView) ac.findViewById(R.id.imageview_actionbar_right)).setImageResource(R.drawable.add);
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.VISIBLE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
        // Tapping the icon pushes AddExamNoteFragment into the same parent container; the cast
        // requires that parent to be a BaseContainerFragment.
        ac.findViewById(R.id.imageview_actionbar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseContainerFragment)getParentFragment()).replaceFragment(
                        AddExamNoteFragment.newInstance(), true, true);
            }
        });
    }
}
