/*
 * Loads one Facebook interstitial by the unit's key and relays its listener events to the app's
 * AdListener for that unit.
 */
package com.garridor.babymod.player.mcpe.ads;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.garridor.babymod.player.mcpe.entity.AdUnit;

public class FacebookAd extends BaseAd {
    private InterstitialAd interstitialAd;

    @Override
    public void load(Activity activity, final AdUnit adUnit) {
        interstitialAd = new InterstitialAd(activity, adUnit.getKey());
        // One listener covers every event: displayed maps to started, dismissed maps to completed,
        // and any AdError counts as a failure.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                adListener.onAdLoaded(adUnit);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                adListener.onAdFailed(adUnit);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                adListener.onAdStarted(adUnit);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                adListener.onAdCompleted(adUnit);
            }

            @Override
            public void onAdClicked(Ad ad) {
                adListener.onAdClicked(adUnit);
            }
        });
        // The listener is in place before the load starts.
        interstitialAd.loadAd();
    }

    @Override
    public void show(AdUnit adUnit) {
        // Needs load to have run first, since load is what sets interstitialAd.
        interstitialAd.show();
    }
}
