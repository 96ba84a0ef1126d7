/*
 * Shows a single game image as one pager page. The path from the constructor is loaded into the
 * image view through the activity, with noimage_big passed as the drawable argument.
 */
package com.melreno.itsmybaby.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.R;

public class GameImageFragment extends BaseDetailFragment {

    private BaseActivity ac;

    /**
     * Set only by the constructor; null when the no-argument constructor is used.
     */
    String path;

    public GameImageFragment() {

    }

    public GameImageFragment(String path) {
        this.path = path;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Must be set before onCreateView, which uses it to load the image; the fragment lifecycle
        // attaches before it creates the view.
        ac = (BaseActivity) activity;
    }

    @Override
    public void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadFullscreenBanner();
    }

    @Override
    public View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_image_game, container, false);

        // The load is started while the view is inflated, so each new view loads the image again.
        ac.loadImage(ac, path, (ImageView) view.findViewById(R.id.imageview_image), R.drawable.noimage_big);

        return  view;
    }

    @Override
    public void onViewStateRestored(Bundle b) {
        super.onViewStateRestored(b);

    }

}
