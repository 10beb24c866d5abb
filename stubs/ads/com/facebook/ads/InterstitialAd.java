// Stand-in for the Facebook Audience Network SDK (served only as a shell that loads its code from
// a .dex at run time). It never reaches a network; compiled with the app (see README.md).
package com.facebook.ads;

import android.content.Context;

/**
 * loadAd reports the ad loaded at once, on the calling thread; show tells the listener that the
 * ad was displayed.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
        }
        return true;
    }

    public void destroy() {
        loaded = false;
    }
}
