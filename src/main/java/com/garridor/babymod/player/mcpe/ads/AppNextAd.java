/*
 * Loads one AppNext interstitial, using the unit's key as the placement id, and relays its
 * separate load, error, open, close and click callbacks to the app's AdListener for that unit.
 */
package com.garridor.babymod.player.mcpe.ads;

import android.app.Activity;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.garridor.babymod.player.mcpe.entity.AdUnit;

public class AppNextAd extends BaseAd {
    private Interstitial interstitialAd;

    @Override
    public void load(Activity activity, final AdUnit adUnit) {
        // Built on each load, so show acts on the most recent one.
        interstitialAd = new Interstitial(activity, adUnit.getKey());
        // All callbacks are registered before loadAd, so a load result cannot arrive with no
        // callback set.
        interstitialAd.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String bannerId) {
                adListener.onAdLoaded(adUnit);
            }
        });
        // Any load error, whatever its message, reports the unit as failed.
        interstitialAd.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                adListener.onAdFailed(adUnit);
            }
        });
        // Opened and closed map to started and completed, which BaseActivity records as SHOWED and
        // CLOSED.
        interstitialAd.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
                adListener.onAdStarted(adUnit);
            }
        });
        interstitialAd.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                adListener.onAdCompleted(adUnit);
            }
        });
        interstitialAd.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
                adListener.onAdClicked(adUnit);
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    public void show(AdUnit adUnit) {
        // Needs load to have run first.
        interstitialAd.showAd();
    }
}
