/*
 * Loads and shows one StartApp interstitial for a unit, splitting its callbacks between the load
 * request and the show call.
 */
package com.garridor.babymod.player.mcpe.ads;

import android.app.Activity;

import com.garridor.babymod.player.mcpe.entity.AdUnit;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppAd extends BaseAd {
    /**
     * Fully qualified because this class has the same simple name as the SDK's class.
     */
    private com.startapp.sdk.adsbase.StartAppAd interstitialAd;

    @Override
    public void load(Activity activity, final AdUnit adUnit) {
        interstitialAd = new com.startapp.sdk.adsbase.StartAppAd(activity);
        // Only load results are reported here; the unit's key goes with the request.
        interstitialAd.loadAd(adUnit.getKey(), new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                adListener.onAdLoaded(adUnit);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                adListener.onAdFailed(adUnit);
            }
        });
    }

    @Override
    public void show(final AdUnit adUnit) {
        // Display events are bound at show time, so they report the unit passed to show, not the
        // one captured at load; hidden maps to completed.
        interstitialAd.showAd(new AdDisplayListener() {
            @Override
            public void adDisplayed(Ad ad) {
                adListener.onAdStarted(adUnit);
            }

            @Override
            public void adHidden(Ad ad) {
                adListener.onAdCompleted(adUnit);
            }

            @Override
            public void adClicked(Ad ad) {
                adListener.onAdClicked(adUnit);
            }
        });
    }
}
