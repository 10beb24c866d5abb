// Stand-in for the Facebook Audience Network SDK (served only as a shell that loads its code from
// a .dex at run time). It never reaches a network; compiled with the app (see README.md).
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
