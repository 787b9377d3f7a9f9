package com.garridor.babymod.player.mcpe.listener;

/**
 * Callback with one method, run when an ad is dismissed.
 */
public interface AdDismissListener {
    void onAdDismissed();
}
