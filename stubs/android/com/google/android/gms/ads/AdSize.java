// Stand-in for Google Mobile Ads' AdSize: names the banner sizes an ad view may take; shows/loads nothing.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize LARGE_BANNER = new AdSize();

    private AdSize() {
    }
}
