// Stand-in for Facebook Audience Network's interstitial (an ad service, not rebuilt): it fetches nothing,
// reports the ad loaded at once and, when shown, displays nothing but tells its listener it did.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        listener.onAdLoaded(this);
    }

    public void show() {
        listener.onInterstitialDisplayed(this);
    }
}
