package com.garridor.babymod.player.mcpe.listener;

import com.garridor.babymod.player.mcpe.entity.AdUnit;

/**
 * Callback with twelve ad lifecycle events, from loading and readiness through playing, clicks,
 * rewards and closing, each given the AdUnit it concerns.
 */
public interface AdListener {
    public void onAdLoaded(AdUnit ad);
    public void onAdFailed(AdUnit ad);
    public void onAdStarted(AdUnit ad);
    public void onAdCompleted(AdUnit ad);
    public void onAdClicked(AdUnit ad);
    public void onAdClosed(AdUnit ad);
    public void onAdImpression(AdUnit ad);
    public void onAdExpired(AdUnit ad);
    public void onAdReady(AdUnit ad);
    public void onAdPaused(AdUnit ad);
    public void onAdResumed(AdUnit ad);
    public void onAdRewarded(AdUnit ad);
}
