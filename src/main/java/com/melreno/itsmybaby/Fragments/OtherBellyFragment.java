/*
 * Displays one belly image, taken either from a Belly passed in or from one fetched by id through
 * the MyBelly/Get request. Both constructors store their input in the arguments Bundle, and
 * onAttach reads both keys back, so the fields come from the arguments whenever arguments exist.
 * onViewCreated then loads the image at once if a Belly is known; otherwise it calls getBelly,
 * whose callback builds the Belly from the response and loads its image into the same view.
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
import com.melreno.itsmybaby.Models.Belly;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherBellyFragment extends BaseDetailFragment {
	private BaseActivity ac;
	private Belly belly;
	private int id;
	private ImageView iv_belly;

	public OtherBellyFragment() {
	}

	public OtherBellyFragment(Belly _belly) {
		this.belly = _belly;
		Bundle args = new Bundle();
		args.putSerializable("belly", _belly);
		setArguments(args);
	}

	/**
	 * With this constructor belly stays null, so onViewCreated fetches it using this id. The id
	 * (or the Belly above) is also kept in the arguments and read back on attach after a recreation.
	 */
	public OtherBellyFragment(int id) {
		this.id = id;
		Bundle args = new Bundle();
		args.putInt("id", id);
		setArguments(args);
	}

	public static OtherBellyFragment newInstance(Belly _belly) {
		return new OtherBellyFragment(_belly);
	}

	public static OtherBellyFragment newInstance(int id) {
		return new OtherBellyFragment(id);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (getArguments() != null) {
			// getSerializable gives null when the id constructor was used, and getInt gives 0 when
			// the Belly constructor was used, so only one of the two fields carries a value.
			belly = (Belly) getArguments().getSerializable("belly");
			id = getArguments().getInt("id");
		}
		// Cached because the request, image loading and action bar lookups all go through the
		// activity; the host must be a BaseActivity.
		ac = (BaseActivity) activity;
		TextView text = (TextView) ac.findViewById(R.id.textview_actionbar_title);
		if (text != null) {
			text.setText("KARIN GÖRSELİ");
		}
		ac.sendScreenView("Karnım");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadFullscreenBanner();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_otherbelly, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		iv_belly = (ImageView) view.findViewById(R.id.imageview_otherbelly);
		// A known belly skips the network call; otherwise the id read back in onAttach drives the
		// fetch.
		if (belly != null)
			ac.loadImage(ac, belly.getMyImagePath(), iv_belly);
		else
			getBelly();
	}

	private void getBelly() {
		JSONObject j = new JSONObject();
		try {
			// The request body has only the id, for example {"id": 42} after newInstance(42).
			j.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ac.request(true, j, "MyBelly", "Get", new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String result) {
				ImbaResponse r = new ImbaResponse(result);
				if (ac.isEverytingOk(r)) {
					// The whole getItems value is passed to the Belly constructor as one record,
					// and the result is kept in the field.
					belly = new Belly(r.getItems());
					ac.loadImage(ac, belly.getMyImagePath(), iv_belly);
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
			text.setText("KARIN GÖRSELİ");
		}
		ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.GONE);
		ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
	}
}
