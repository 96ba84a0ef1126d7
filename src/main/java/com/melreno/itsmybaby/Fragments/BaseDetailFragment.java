/*
 * Gives detail fragments their ads. A MoveControl made in onCreate is passed each lifecycle step.
 * A banner PublisherAdView found in onViewCreated is loaded with a custom targeting value, and a
 * cell ad can be loaded on request. Each ad view is made visible only once its listener reports a
 * loaded ad. Subclasses must call super.onCreate before loadFullscreenBanner, because moveControl
 * is null until then.
 */
package com.melreno.itsmybaby.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.melreno.itsmybaby.Models.User;
import com.melreno.itsmybaby.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.move.android.control.MoveControl;

public abstract class BaseDetailFragment extends Fragment {
    private PublisherAdView mAdView;
    /**
     * Package-visible, unlike mAdView, and null when the layout has no adCellView.
     */
    PublisherAdView cellView;

    private MoveControl moveControl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        moveControl = new MoveControl(getActivity());
        moveControl.onCreate();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdView = (PublisherAdView)view.findViewById(R.id.adView);
        cellView = (PublisherAdView)view.findViewById(R.id.adCellView);
        loadBannerAd();
    }

    /**
     * settings for cell place add
     */
    protected void loadCellAdd() {
        // Only works after onViewCreated has run, since that is the only place cellView is set.
        if (cellView != null) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            cellView.loadAd(adRequest);
            cellView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    cellView.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });
        }
    }

    /**
     * settings for banner place add
     */
    protected void loadBannerAd() {
        if (mAdView != null) {
            User user = User.getInstance(getActivity());

            // The targeting value joins the pregnancy state and the subclass's simple name. For
            // example, an ArticlesFragment for a user who is not pregnant gives
            // "Baby_ArticlesFragment".
            String s = "";
            if (user.getIsPregnant())
                s += "Pregnant";
            else
                s += "Baby";

            s += "_" + getClass().getSimpleName();

            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addCustomTargeting("itsmybaby_kategori", s).build();

            // Giving two sizes lets the slot be filled with either banner size.
            mAdView.setAdSizes(AdSize.BANNER, AdSize.LARGE_BANNER);
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });
        }
    }

    protected void loadFullscreenBanner(){
        moveControl.displayInterstitial();
    }

    @Override
    public void onStart() {
        super.onStart();//Bu kalacak
        moveControl.onStart();
    }

    @Override
    public void onPause() {
        super.onPause(); //Bu kalacak
        moveControl.onPause();
    }

    @Override
    public void onStop() {
        super.onStop(); //Bu kalacak
        moveControl.onStop();
    }

    @Override
    public void onDestroy() {
        // moveControl is shut down before super.onDestroy, the reverse of the other callbacks,
        // which call super first.
        moveControl.onDestroy();
        super.onDestroy(); //Bu kalacak
    }
}
