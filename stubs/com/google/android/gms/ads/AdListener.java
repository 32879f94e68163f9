// Stand-in for Google Mobile Ads (not served by any registry here): AdListener, with only what the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * Called when a shown interstitial is closed.
     */
    public void onAdClosed() {
    }
}
