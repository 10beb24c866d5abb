package com.lansania.status.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.lansania.status.Activity.SecondActivity;
import com.lansania.status.R;
import com.lansania.status.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsClassTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @Test
    public void fillsTheNativeAdContainerAndShowsTheFullScreenAd() {
        Activity activity = Robolectric.buildActivity(SecondActivity.class).setup().get();
        AdsClass ads = new AdsClass(activity);
        LinearLayout container = new LinearLayout(activity);

        // Two loads into one container: the checks below expect one child per call, in call order,
        // with the media view visible for true and gone for false.
        ads.loadFacebookNativeAds(container, activity, 0, true);
        ads.loadFacebookNativeAds(container, activity, 1, false);
        assertEquals(2, container.getChildCount());
        View video = container.getChildAt(0);
        LinearLayout adChoices = video.findViewById(R.id.ad_choices_container);
        assertTrue(adChoices.getChildAt(0) instanceof AdChoicesView);
        assertEquals("", ((TextView) video.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals(View.INVISIBLE, video.findViewById(R.id.native_ad_call_to_action).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.native_ad_media).getVisibility());
        assertEquals(View.GONE, container.getChildAt(1).findViewById(R.id.native_ad_media).getVisibility());

        ads.loadFBFullScreenAds();
        ads.showFacebookFullscreenAds();
        assertTrue(ShadowLog.getLogsForTag("AdsClass").stream().anyMatch(log -> log.msg.equals("Interstitial Facebook ad displayed.")));
    }
}
