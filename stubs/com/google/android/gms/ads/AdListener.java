// Stand-in for the ad SDK: no ad service, no network.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
