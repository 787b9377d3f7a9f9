package com.garridor.babymod.player.mcpe.entity;

/**
 * Where an ad unit is in its lifecycle, as the ad callbacks record it.
 */
public enum AdUnitState {
    INIT, LOADED, SHOWED, FAILED, CLOSED, OPENED;

    public String getLabel() {
        return name().toLowerCase();
    }
}
