/*
 * Edits an existing exam note. The view is filled with the note's question and text, the
 * predefined-questions section is hidden, and the action bar's right text item becomes a save
 * button. Saving sends the note's id, the edited question and note, its done flag and
 * herOwnQuestion set to true to the ExaminationQuestion CreateOrUpdate call, then goes back once
 * the reply is accepted. The note has to be set, through the constructor or the arguments, before
 * onViewCreated reads it.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Models.ExamNote;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateExamNoteFragment extends BaseDetailFragment {
	private ExamNote examnote;
	private EditText et_title, et_content;
	private LinearLayout ll_predefined;
	private BaseActivity ac;

	public UpdateExamNoteFragment() {

	}

	/**
	 * The note is also kept in the arguments, so a fragment rebuilt through the empty constructor
	 * reads it back in onAttach.
	 */
	public UpdateExamNoteFragment(ExamNote examnote) {
		this.examnote = examnote;
		Bundle args = new Bundle();
		args.putSerializable("examnote", examnote);
		setArguments(args);
	}

	public static UpdateExamNoteFragment newInstance(ExamNote examnote) {
		UpdateExamNoteFragment fragment = new UpdateExamNoteFragment(examnote);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Without arguments, examnote keeps the constructor value, or null after the empty
		// constructor.
		if (getArguments() != null)
			examnote = (ExamNote) getArguments().getSerializable("examnote");
		ac = (BaseActivity) activity;
		// Set title
		TextView title = (TextView) ac
				.findViewById(R.id.textview_actionbar_title);
		if (title != null)
			title.setText(getResources().getString(R.string.addquestion));
		ac.sendScreenView("Soru Ekle");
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
		View v = inflater.inflate(R.layout.fragment_addexamnote, container,
				false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		et_title = (EditText) view
				.findViewById(R.id.edittext_addexamnote_title);
		et_content = (EditText) view
				.findViewById(R.id.edittext_addexamnote_note);
		ll_predefined = (LinearLayout) view
				.findViewById(R.id.linearlayout_addexamnote_predefined);
		// The predefined list, its heading and the separator are all hidden, leaving only the two
		// text fields of the shared add-note layout.
		ll_predefined.setVisibility(View.GONE);
		view.findViewById(R.id.textview_examnote_predefined_title)
				.setVisibility(View.GONE);
		view.findViewById(R.id.seperator2).setVisibility(View.GONE);
		// examnote must be non-null here; both fields start with the stored question and note.
		et_title.setText(examnote.getQuestion());
		et_content.setText(examnote.getNote());
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Set Title
		TextView title = (TextView) ac
				.findViewById(R.id.textview_actionbar_title);
		if (title != null)
			title.setText(getResources().getString(R.string.addquestion));
		TextView txtRight = (TextView) ac
				.findViewById(R.id.textview_actionbar_right);
		// The right action bar text is shared with other screens, so it is relabelled, shown and
		// given a fresh listener on every view state restore, replacing whatever listener was set
		// before.
		txtRight.setText(R.string.save);
		ac.findViewById(R.id.textview_actionbar_right).setVisibility(
				View.VISIBLE);
		ac.findViewById(R.id.imageview_actionbar_right).setVisibility(
				View.GONE);
		ac.findViewById(R.id.textview_actionbar_right).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						JSONObject obj = new JSONObject();
						try {
							// The existing id and isDone are sent unchanged, and only the question
							// and note come from the fields.
							obj.put("id", examnote.getId());
							obj.put("question", et_title.getText().toString());
							obj.put("note", et_content.getText().toString());
							obj.put("isDone", examnote.isDone());
							obj.put("herOwnQuestion", true);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						ac.request(true, obj, "ExaminationQuestion",
								"CreateOrUpdate",
								new FutureCallback<String>() {

									@Override
									public void onCompleted(Exception e,
											String result) {
										ImbaResponse resp = new ImbaResponse(
												result);
										// The screen is left only on an accepted reply; otherwise
										// it stays open with the edits still in place.
										if (ac.isEverytingOk(resp)) {
											ac.onBackPressed();
										}
									}
								});

					}
				});

	}
}
