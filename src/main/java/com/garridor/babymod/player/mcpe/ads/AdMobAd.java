/*
 * Loads one AdMob interstitial for a unit's key and turns the SDK's listener events into the app's
 * AdListener calls for that same unit.
 */
package com.garridor.babymod.player.mcpe.ads;

import android.app.Activity;

import com.garridor.babymod.player.mcpe.entity.AdUnit;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobAd extends BaseAd {
    private InterstitialAd interstitialAd;

    @Override
    public void load(Activity activity, final AdUnit adUnit) {
        // A new interstitial is built on each load; a second load replaces the first, and show
        // uses whichever was built last.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adUnit.getKey());
        // The unit is captured here, so every event names the unit that was loaded; opened maps to
        // started and closed to completed.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adListener.onAdLoaded(adUnit);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adListener.onAdFailed(adUnit);
            }

            @Override
            public void onAdOpened() {
                adListener.onAdStarted(adUnit);
            }

            @Override
            public void onAdClosed() {
                adListener.onAdCompleted(adUnit);
            }

            @Override
            public void onAdClicked() {
                adListener.onAdClicked(adUnit);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void show(AdUnit adUnit) {
        // Needs load to have run first, since load is what sets interstitialAd.
        interstitialAd.show();
    }
}
