// Stand-in for the ad SDK: an ad loads at once, no network; show() closes it later, on the main loop.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Nothing shows here and onAdClosed is posted at once; the SDK waits for dismissal.
     */
    public void show() {
        loaded = false;
        if (adListener != null) {
            new Handler(Looper.getMainLooper()).post(adListener::onAdClosed);
        }
    }
}
