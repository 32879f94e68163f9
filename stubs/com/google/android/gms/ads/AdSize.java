// Stand-in for Google Mobile Ads (not served by any registry here): AdSize, with only what the app calls.
package com.google.android.gms.ads;

public class AdSize {

    /**
     * Full width of the screen.
     */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
