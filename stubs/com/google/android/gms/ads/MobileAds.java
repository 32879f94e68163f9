// Stand-in for Google Mobile Ads (not served by any registry here): MobileAds, with only what the app calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * The stand-in serves no ads, so there is nothing to set up.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
