// Stand-in for the Facebook Audience Network SDK (served only as a shell that loads its code from
// a .dex at run time). It never reaches a network; compiled with the app (see README.md).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * loadAd reports the ad loaded at once, on the calling thread. Every text of the ad is empty and
 * it has no call to action.
 */
public class NativeAd implements Ad {
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void unregisterView() {
    }

    public void destroy() {
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView, List<View> clickableViews) {
    }

    public String getAdvertiserName() {
        return "";
    }

    public String getAdBodyText() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return "";
    }

    public String getSponsoredTranslation() {
        return "";
    }
}
