package com.garridor.babymod.player.mcpe.entity;

import java.util.List;

/**
 * The remote configuration: the ad units, the orders in which each page loads them (by unit id),
 * and the cross-promoted app with its image. An empty package name means no cross-promotion.
 */
public class AppConfiguration {
    private List<AdUnit> adUnits;
    private int[][] adOrders;
    private String packageName = "";
    private String imageUrl;

    public List<AdUnit> getAdUnits() {
        return adUnits;
    }

    public int[][] getAdOrders() {
        return adOrders;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
