package com.garridor.babymod.player.mcpe.ads;

/**
 * The ad networks a configuration may name; DUMMY stands for any other name.
 */
public enum AdNetworkName {
    FACEBOOK, APPNEXT, STARTAPP, ADMOB, DUMMY
}
