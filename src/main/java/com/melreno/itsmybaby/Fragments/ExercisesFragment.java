/*
 * Fetches the exercise list from the server through "Exercise"/"GetExercises" each time the view
 * is created. It turns each JSON item into an Exercise and shows them in a list. Tapping a row
 * asks the parent fragment, which must be a BaseContainerFragment, to replace this screen with an
 * ExerciseFragment for that exercise. The title is set on attach and again on restore.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Adapters.ExercisesAdapter;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Models.Exercise;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

public class ExercisesFragment extends BaseDetailFragment {
	private BaseActivity ac;
	private ListView lv_exercises;
	/**
	 * Rebuilt on each successful response, and it backs the adapter set in setListView.
	 */
	private ArrayList<Exercise> exercises;

	public static ExercisesFragment newInstance() {
		return new ExercisesFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ac = (BaseActivity) activity;
		//actionbar title setting
		TextView tv = (TextView) ac.findViewById(R.id.textview_actionbar_title);
		if (tv != null) {
			tv.setText(getResources().getString(R.string.exrec));
		}
		// Reports a screen view under a fixed screen name.
		ac.sendScreenView("Egzersiz \u00d6nerileri");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadFullscreenBanner();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_exercises, container, false);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lv_exercises = (ListView) view.findViewById(R.id.listview_exercises);
		// The request has no body. The list is filled only when isEverytingOk accepts the
		// response.
		ac.request(true, null, "Exercise", "GetExercises", new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String result) {
				ImbaArrayResponse response = new ImbaArrayResponse(result);
				if (ac.isEverytingOk(response)) {
					setListView(response);
				}
			}
		});
	}

	private void setListView(ImbaArrayResponse response) {
		exercises = new ArrayList<>();
		// There is one Exercise per array element. optJSONObject gives null for an element that is
		// not an object, and that null is passed to the constructor.
		for (int i = 0; i < response.getItems().length(); i++) {
			exercises.add(new Exercise(response.getItems().optJSONObject(i)));
		}
		final ExercisesAdapter adapter = new ExercisesAdapter(ac, exercises);
		lv_exercises.setAdapter(adapter);
		lv_exercises.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked item comes from the adapter at the same position. Navigation goes
				// through the parent container, so a parent of another type throws
				// ClassCastException.
				Exercise exercise = (Exercise) adapter.getItem(position);
				((BaseContainerFragment) ExercisesFragment.this.getParentFragment()).replaceFragment(ExerciseFragment.newInstance(exercise), true, true);
			}
		});
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		//actionbar title restoring
		TextView tv = (TextView) ac.findViewById(R.id.textview_actionbar_title);
		if (tv != null) {
			tv.setText(getResources().getString(R.string.exrec));
		}
		// Both right-side action-bar items are hidden on this screen.
		ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
		ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
	}
}
