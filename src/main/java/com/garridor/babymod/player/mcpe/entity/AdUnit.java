package com.garridor.babymod.player.mcpe.entity;

/**
 * One interstitial of the configuration: its network and that network's ad unit id (key).
 */
public class AdUnit {
    private int id;
    private String networkName;
    private String key;
    private AdUnitState state = AdUnitState.INIT;

    public int getId() {
        return id;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getKey() {
        return key;
    }

    public AdUnitState getState() {
        return state;
    }

    public void setState(AdUnitState state) {
        this.state = state;
    }
}
