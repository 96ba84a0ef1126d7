/*
 * Shows one exercise: its images in a swipeable pager with a line indicator under it, and its text
 * below. The exercise is passed only through the constructor, with no arguments bundle, so the
 * empty constructor leaves it null. The action-bar title is set to the exercise title on attach
 * and again on restore, and the right-side action-bar items are hidden.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Adapters.GameImageAdapter;
import com.melreno.itsmybaby.Models.Exercise;
import com.melreno.itsmybaby.R;
import com.melreno.itsmybaby.Views.LinePageIndicator;

public class ExerciseFragment extends BaseDetailFragment {
	private BaseActivity ac;

	/**
	 * Set only by the one-argument constructor. The title code checks it for null before use.
	 */
	Exercise exercise;

	ViewPager viewPager;

	TextView textView;

	public static ExerciseFragment newInstance(Exercise exercise) {
		return new ExerciseFragment(exercise);
	}

	public ExerciseFragment() {
	}

	public ExerciseFragment(Exercise exercise) {
		this.exercise = exercise;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ac = (BaseActivity) activity;
		// Actionbar title setting
		TextView tv = (TextView) ac.findViewById(R.id.textview_actionbar_title);
		if (exercise != null && tv != null) {
			tv.setText(exercise.getTitle());
		}
		// Reports a screen view under a fixed screen name.
		ac.sendScreenView("Egzersiz Detay");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadFullscreenBanner();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_exercise, container, false);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager_game);
		textView = (TextView) view.findViewById(R.id.textview_game);
		// Any NullPointerException in this setup, such as with a null exercise, is swallowed, and
		// the steps after it are skipped.
		try {
			// The adapter is built with the child fragment manager and the exercise's image path
			// array.
			viewPager.setAdapter(new GameImageAdapter(getChildFragmentManager(), exercise.getImagePaths()));
			textView.setText(exercise.getContent());
			LinePageIndicator linePageIndicator = (LinePageIndicator) view.findViewById(R.id.linepageindicator);
			// Bound after the adapter is set, so the indicator follows the pager's pages.
			linePageIndicator.setViewPager(viewPager);
			DisplayMetrics displayMetrics = new DisplayMetrics();
			// Reads the width of the default display in pixels, which is then shared among the
			// indicator segments.
			ac.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int width = displayMetrics.widthPixels;
			// Each indicator segment takes an equal share of the screen width, e.g. 1080 px over 4
			// images gives 270 px. An empty image list has no segments and divides by one.
			linePageIndicator.setLineWidth(width / Math.max(1, exercise.getImagePaths().length()));
		} catch (NullPointerException e) {
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		//actionbar title restoring
		TextView tv = (TextView) ac.findViewById(R.id.textview_actionbar_title);
		if (exercise != null && tv != null) {
			tv.setText(exercise.getTitle());
		}
		// Both right-side action-bar items are hidden on this screen.
		ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
		ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
	}
}
