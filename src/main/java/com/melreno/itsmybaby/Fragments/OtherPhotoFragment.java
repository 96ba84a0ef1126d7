/*
 * Displays one photo, taken either from a Photo passed in or from one fetched by id through the
 * PhotoAlbum/Get request. Both constructors store their input in the arguments Bundle, and
 * onAttach reads both keys back, so the fields come from the arguments whenever arguments exist.
 * onViewCreated then loads the image at once if a Photo is known; otherwise it calls getPhoto,
 * whose callback builds the Photo from the response and loads its image path into the same view.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.Models.Photo;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherPhotoFragment extends BaseDetailFragment {
	private BaseActivity ac;
	private Photo photo;
	private int id;
	private ImageView iv_photo;

	public OtherPhotoFragment() {
	}

	public OtherPhotoFragment(Photo _photo) {
		this.photo = _photo;
		Bundle args = new Bundle();
		args.putSerializable("photo", _photo);
		setArguments(args);
	}

	/**
	 * With this constructor photo stays null, so onViewCreated fetches it using this id. The id
	 * (or the Photo above) is also kept in the arguments and read back on attach after a recreation.
	 */
	public OtherPhotoFragment(int id) {
		this.id = id;
		Bundle args = new Bundle();
		args.putInt("id", id);
		setArguments(args);
	}

	public static OtherPhotoFragment newInstance(Photo _photo) {
		return new OtherPhotoFragment(_photo);
	}

	public static OtherPhotoFragment newInstance(int id) {
		return new OtherPhotoFragment(id);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (getArguments() != null) {
			// getSerializable gives null when the id constructor was used, and getInt gives 0 when
			// the Photo constructor was used, so only one of the two fields carries a value.
			photo = (Photo) getArguments().getSerializable("photo");
			id = getArguments().getInt("id");
		}
		// Cached because the request, image loading and action bar lookups all go through the
		// activity; the host must be a BaseActivity.
		ac = (BaseActivity) activity;
		TextView text = (TextView) ac.findViewById(R.id.textview_actionbar_title);
		if (text != null) {
			text.setText("Fotoğraf");
		}
		ac.sendScreenView("Fotoğraf");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadFullscreenBanner();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses the fragment_otherbelly layout, so the photo is shown in that layout's
		// imageview_otherbelly.
		return inflater.inflate(R.layout.fragment_otherbelly, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		iv_photo = (ImageView) view.findViewById(R.id.imageview_otherbelly);
		// A known photo skips the network call; otherwise the id read back in onAttach drives the
		// fetch.
		if (photo != null)
			ac.loadImage(ac, photo.getImagepath(), iv_photo);
		else
			getPhoto();
	}

	private void getPhoto() {
		JSONObject j = new JSONObject();
		try {
			// The request body has only the id, for example {"id": 7} after newInstance(7).
			j.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ac.request(true, j, "PhotoAlbum", "Get", new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String result) {
				ImbaResponse r = new ImbaResponse(result);
				if (ac.isEverytingOk(r)) {
					// The whole getItems value is passed to the Photo constructor as one record,
					// and the result is kept in the field.
					photo = new Photo(r.getItems());
					ac.loadImage(ac, photo.getImagepath(), iv_photo);
				}
			}
		});
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Re-applies the title from onAttach when view state is restored and hides both right-side
		// action bar views.
		TextView text = (TextView) ac.findViewById(R.id.textview_actionbar_title);
		if (text != null) {
			text.setText("Fotoğraf");
		}
		ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
		ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
	}
}
