// Stand-in for Google Mobile Ads' AdListener: callbacks for an ad view; the stand-in views never load an ad, so they never call it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
