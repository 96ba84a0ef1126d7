/*
 * Shows one image page. In belly mode it uses the addimage drawable and forwards every tap to the
 * owning MyBellyFragment's addImage; otherwise it shows the image with noimage_big and ignores
 * taps. The path, mode and owner come only from the constructor, so the no-argument constructor
 * gives a null path and the non-belly mode.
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

public class ImageFragment extends BaseDetailFragment {

    private BaseActivity ac;

    String path;
    boolean isBelly;
    /**
     * Needed only when isBelly is true; the click listeners call it.
     */
    MyBellyFragment myBellyFragment;

    public ImageFragment() {

    }

    /**
     * Passing isBelly as true requires a non-null myBellyFragment, or the first tap fails.
     */
    public ImageFragment(String path, boolean isBelly, MyBellyFragment myBellyFragment) {
        this.path = path;
        this.isBelly = isBelly;
        this.myBellyFragment = myBellyFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ac = (BaseActivity) activity;
    }

    @Override
    public void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadFullscreenBanner();
    }

    @Override
    public View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_image, container, false);

        // Only the drawable argument differs between the modes: addimage in belly mode,
        // noimage_big otherwise.
        if(isBelly)
            ac.loadImage(ac, path, (ImageView) view.findViewById(R.id.imageview_image), R.drawable.addimage);
        else
            ac.loadImage(ac, path, (ImageView) view.findViewById(R.id.imageview_image), R.drawable.noimage_big);

        if(isBelly) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myBellyFragment.addImage();
                }
            });

            // The image view handles its own clicks, so the root listener alone would miss taps on
            // the picture. Both listeners call addImage.
            view.findViewById(R.id.imageview_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myBellyFragment.addImage();
                }
            });
        }


        return  view;
    }


}
