// Stand-in for Google Mobile Ads (not served by any registry here): an interstitial that loads at
// once and, when shown, closes at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * A load finishes within loadAd, so none is ever under way.
     */
    public boolean isLoading() {
        return false;
    }

    /**
     * The ad is used up by showing it; its listener hears that it closed.
     */
    public void show() {
        loaded = false;
        Log.i("InterstitialAd", "shown");
        if (adListener != null)
            adListener.onAdClosed();
    }
}
