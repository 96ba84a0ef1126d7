/*
 * Shows a form for writing a diary note, or editing one when a Diary is supplied, and sends it to
 * the server through the "Diary"/"CreateOrUpdate" request. The diary is restored from the fragment
 * arguments in onAttach. onViewCreated copies its title and content into the two text fields.
 * onViewStateRestored turns the shared action-bar text button into the save button. The click
 * handler reads the fields through the stored root view, builds the JSON body, and goes back
 * through the activity once the server reports success.
 */
package com.melreno.itsmybaby.Fragments.Baby.BabyPregnant;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.Models.Diary;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDailyDevelopmentFragment extends BaseDetailFragment {

    /**
     * Host activity, cast in onAttach; later used for the shared action-bar views, requests and
     * dialogs.
     */
    private BaseActivity ac;
    /**
     * Null means a new note; non-null means an edit, which prefills the fields and adds id, date
     * and shareStatus to the request.
     */
    private Diary diary;
    /**
     * Root view kept from onViewCreated, because the save listener runs later and needs it to read
     * both text fields.
     */
    private View view;

    public AddDailyDevelopmentFragment() {

    }

    /**
     * The diary passed here is kept in the arguments too, so a fragment recreated by the system
     * through the empty constructor gets it back in onAttach.
     */
    public AddDailyDevelopmentFragment(Diary diary) {
        this.diary = diary;
        Bundle args = new Bundle();
        args.putSerializable("diary", diary);
        setArguments(args);
    }

    /**
     * Creates the fragment without arguments, so diary stays null and the form opens empty as a
     * new note.
     */
    public static AddDailyDevelopmentFragment newInstance() {
        AddDailyDevelopmentFragment addDailyDevelopmentFragment = new AddDailyDevelopmentFragment();

        return addDailyDevelopmentFragment;
    }

    public static Fragment newInstance(Diary diary) {
        AddDailyDevelopmentFragment addDailyDevelopmentFragment = new AddDailyDevelopmentFragment(diary);

        return addDailyDevelopmentFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host that is not a BaseActivity fails here with a ClassCastException.
        ac = (BaseActivity) activity;
        // Arguments exist only when the Diary constructor was used; otherwise diary keeps its null
        // default.
        if (getArguments() != null) {
            diary = (Diary) getArguments().getSerializable("diary");
        }


        // The title view may be absent from the host layout, hence the null check before writing
        // to it.
        TextView textViewActionbarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (textViewActionbarTitle != null) {
            textViewActionbarTitle.setText(getResources().getString(R.string.addnote));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_addnote, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.view = view;

        // Prefilling happens only in edit mode; a new note keeps the layout's empty fields.
        if (diary != null) {
            ((EditText) view.findViewById(R.id.edittext_addnote_title)).setText(diary.getTitle());
            ((EditText) view.findViewById(R.id.edittext_addnote_note)).setText(diary.getContent());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Runs each time the view is recreated, so returning to this screen again sets up the
        // shared action bar that other screens change: text button shown as save, image button
        // hidden.
        TextView textViewActionbarTitle = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (textViewActionbarTitle != null) {
            textViewActionbarTitle.setText(getResources().getString(R.string.addnote));
        }

        ((TextView) ac.findViewById(R.id.textview_actionbar_right)).setText(R.string.save);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.VISIBLE);
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
        // Setting this listener replaces whatever handler a previous screen put on the same shared
        // view.
        ac.findViewById(R.id.textview_actionbar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONObject jsonObject = new JSONObject();

                try {
                    // A new note sends only title, content and belongTo; the three edit-only keys
                    // are left out.
                    if (diary != null) {
                        jsonObject.put("id", diary.getId());
                        jsonObject.put("date", diary.getFormattedDate());
                        // The share status enum becomes a 1-based number: the first constant sends
                        // 1, the second sends 2.
                        jsonObject.put("shareStatus", diary.getShareStatus().ordinal() + 1);
                    }
                    jsonObject.put("title", ((EditText) view.findViewById(R.id.edittext_addnote_title)).getText().toString());
                    jsonObject.put("content", ((EditText) view.findViewById(R.id.edittext_addnote_note)).getText().toString());

                    // Same fixed value DailyDevelopmentsFragment sends when listing diaries, which
                    // keeps saved notes in that list.
                    jsonObject.put("belongTo", 3);


                } catch (JSONException e) {
                    // A put failure is only logged; the partly filled object is still used by the
                    // request below.
                    e.printStackTrace();
                }

                // Both fields must be non-empty before anything is sent; a title of only spaces
                // has length 1 and passes.
                if (((EditText) view.findViewById(R.id.edittext_addnote_title)).getText().length() != 0 &&
                        ((EditText) view.findViewById(R.id.edittext_addnote_note)).getText().length() != 0) {
                    ac.request(true, jsonObject, "Diary", "CreateOrUpdate", new FutureCallback<String>() {

                        @Override
                        public void onCompleted(Exception e, String result) {

                            ImbaResponse imbaResponse = new ImbaResponse(result);

                            // The response is parsed from the result string alone; on success the
                            // activity's back handling closes this form.
                            if (ac.isEverytingOk(imbaResponse)) {
                                ac.onBackPressed();
                            }
                        }
                    });
                } else {
                    // Reached when either field is empty; no request is made.
                    ac.showAlertDialog("Lütfen tüm alanları doldurunuz");
                }
            }
        });
    }
}
