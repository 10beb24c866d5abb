/*
 * Loads and shows ads from the ad library for a given Activity: a full-screen interstitial, and a
 * native ad placed into a caller's LinearLayout. The interstitial is loaded by loadFBFullScreenAds
 * and shown by showFacebookFullscreenAds when ready, and each dismissal starts the next load.
 * loadFacebookNativeAds requests a native ad; once it loads, inflateAd builds the ad layout, fills
 * its text and registers its views for clicks. Each ad kind keeps one live instance and destroys
 * the previous one before a new request.
 */
package com.lansania.status.Util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.lansania.status.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Built as a plain helper around an Activity, which supplies the resources, ad unit ids and
 * inflater.
 */
public class AdsClass extends AppCompatActivity {
    private static final String TAG = "AdsClass";
    public static final String PREFERENCE_NAME = "PREFERENCE_DATA";
    SharedPreferences sharedpreferences1;
    private InterstitialAd mInterstitialAd;
    private Activity activity;
    private int pos;
    private InterstitialAd facebookFullscreenAds;
    private NativeAd nativeAd;

    private String type;
    private Preferen preferenc;

    public AdsClass(Activity activity) {
        this.activity = activity;
        // Built from the activity given to the constructor, even if loadFacebookNativeAds later
        // replaces the stored activity.
        preferenc = new Preferen(activity);
    }


    /**
     * Each call builds a new InterstitialAd and destroys the previous one.
     */
    public void loadFBFullScreenAds() {
        if (facebookFullscreenAds != null) {
            facebookFullscreenAds.destroy();
        }
        // The ad unit id comes from the facebookfullscreen string resource.
        facebookFullscreenAds = new InterstitialAd(activity, activity.getResources().getString(R.string.facebookfullscreen));
        facebookFullscreenAds.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e(TAG, "Interstitial Facebook ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
                // Dismissal starts a fresh load, which destroys the ad just shown and requests the
                // next one, so a later show usually finds one ready.
                loadFBFullScreenAds();

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.e(TAG, "facebook Interstitial loaded ");


            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });
        facebookFullscreenAds.loadAd();
    }

    public void showFacebookFullscreenAds() {
        // Needs a prior loadFBFullScreenAds call, since facebookFullscreenAds is null until then.
        // If no ad is ready, nothing is shown and a fresh load starts, which destroys any request
        // still pending.
        if (facebookFullscreenAds.isAdLoaded()) {

            facebookFullscreenAds.show();
        } else {
            loadFBFullScreenAds();
        }
    }


    /**
     * This replaces the stored activity, and inflateAd uses that activity for inflation and views.
     * The previous native ad is destroyed.
     */
    public void loadFacebookNativeAds(LinearLayout fbnativeAdView, Activity activity, int pos, boolean isVideo) {
        this.activity = activity;
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // The ad unit id comes from the facebooknative string resource.
        nativeAd = new NativeAd(activity, activity.getResources().getString(R.string.facebooknative));

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e(TAG, "onMediaDownloaded: ");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "onError: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e(TAG, "facebook Native ads loaded ");

                // Ignores a callback from an ad that a newer loadFacebookNativeAds call has
                // replaced, so only the latest ad is inflated.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // pos and isVideo are the values from the call that requested this ad.
                inflateAd(nativeAd, fbnativeAdView, pos, isVideo);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "onAdClicked: ");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "onLoggingImpression: ");
            }
        });
        nativeAd.loadAd();
    }



    /**
     * Each load appends a new ad layout to fbnativeAdView and leaves any views already in it.
     */
    private void inflateAd(NativeAd nativeAd, LinearLayout fbnativeAdView, int pos, boolean isVideo) {
        // Drops any earlier view registration of this ad before it is registered again below.
        nativeAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(activity);
        // attachToRoot is false, so inflate returns the new LinearLayout itself, which is then
        // added by hand.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.facebook_native_proper, fbnativeAdView, false);
        fbnativeAdView.addView(adView);

        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
        // Index 0 puts the AdChoices view first in its container.
        adChoicesContainer.addView(adChoicesView, 0);

        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);


        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // The media view is hidden unless isVideo is true, but it is passed to
        // registerViewForInteraction either way.
        nativeAdMedia.setVisibility(View.GONE);
        if (isVideo) {
            nativeAdMedia.setVisibility(View.VISIBLE);
        }

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // Without a call to action the button is INVISIBLE rather than GONE, so it keeps its space
        // in the layout.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());


        // Only the title and the call-to-action button are passed as clickable views.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

    }



}
