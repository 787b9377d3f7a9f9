package com.garridor.babymod.player.mcpe.ads;

import android.app.Activity;

import com.garridor.babymod.player.mcpe.entity.AdUnit;
import com.garridor.babymod.player.mcpe.listener.AdListener;

/**
 * One network's interstitial. Its events reach adListener with the unit that was loaded.
 */
public abstract class BaseAd {
    public AdListener adListener;

    public abstract void load(Activity activity, AdUnit adUnit);

    public abstract void show(AdUnit adUnit);
}
