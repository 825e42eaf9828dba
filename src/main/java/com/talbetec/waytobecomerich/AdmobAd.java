/*
 * Creates a smart-size banner ad view, appends it to a caller-supplied layout and starts loading
 * an ad, and offers null-safe helpers to pause or destroy a banner. showBannerAd is static and
 * keeps no reference to the view it adds, so the pause and destroy helpers need that view passed
 * in.
 */
package com.talbetec.waytobecomerich;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobAd {

    // Admob banner add show method
    public static void showBannerAd(Context con,
                                    LinearLayout adViewHolder, String BANNER_ADD_UNIT) {
        AdView adView = new AdView(con);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(BANNER_ADD_UNIT);
        adViewHolder.addView(adView);

        // Requests made from an emulator are tagged as test devices, so they get test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("")
                .build();
        adView.loadAd(adRequest);
    }

    // add paused
    public void onPauseAd(AdView adView) {
        if (adView != null) {
            adView.pause();
        }
    }

    //add destroy will pass add view object
    public void onDestroyAd(AdView adView) {
        if (adView != null) {
            adView.destroy();
        }
    }


}
