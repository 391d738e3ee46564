// Stand-in for the ad SDK: no ad service, no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Empty here, unlike the SDK's initialize.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
