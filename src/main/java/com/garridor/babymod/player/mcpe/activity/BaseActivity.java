/*
 * Sets up each drawer page and drives its interstitials. A subclass's onCreate calls initPage,
 * which builds the toolbar and drawer and keeps the raw configuration JSON from the intent; drawer
 * picks start another page with that same JSON. loadAd parses the JSON, picks this page's order
 * and starts one network ad for each matching unit. The ad callbacks below record each unit's
 * state on the AdUnit itself. isAdLoaded and showAd read those states in queue order, so they find
 * nothing until loadAd has run and a load callback has arrived.
 */
package com.garridor.babymod.player.mcpe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.garridor.babymod.player.mcpe.R;
import com.garridor.babymod.player.mcpe.ads.AdMobAd;
import com.garridor.babymod.player.mcpe.ads.AdNetworkName;
import com.garridor.babymod.player.mcpe.ads.AppNextAd;
import com.garridor.babymod.player.mcpe.ads.BaseAd;
import com.garridor.babymod.player.mcpe.ads.FacebookAd;
import com.garridor.babymod.player.mcpe.ads.StartAppAd;
import com.garridor.babymod.player.mcpe.entity.AdUnit;
import com.garridor.babymod.player.mcpe.entity.AdUnitState;
import com.garridor.babymod.player.mcpe.entity.AppConfiguration;
import com.garridor.babymod.player.mcpe.listener.AdListener;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A page of the guided flow: its layout in a drawer, the configuration handed on under APP_C_KEY,
 * and the interstitials of the page's own ad order.
 */
public abstract class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, AdListener {

    /**
     * Raw JSON of the configuration as received; it is parsed again on every loadAd and passed on
     * unchanged to the next page.
     */
    protected String appKey;
    /**
     * Index into adOrders; a page at or past the order count falls back to order 0.
     */
    private int page;
    // The page's queue in order, each unit with the ad that loads it.
    private final Map<AdUnit, BaseAd> ads = new LinkedHashMap<AdUnit, BaseAd>();

    /**
     * Takes the place of super.onCreate in a subclass and calls it itself, then sets the layout
     * before any findViewById, since the toolbar, drawer and menu views come from that layout.
     */
    protected void initPage(Bundle savedInstanceState, int layout, int page) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        this.page = page;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        appKey = getIntent().getStringExtra("APP_C_KEY");
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Class<?> target;
        switch (item.getItemId()) {
            case R.id.nav_main:
                target = MainActivity.class;
                break;
            case R.id.nav_how_to:
                target = HowToActivity.class;
                break;
            case R.id.nav_install:
                target = InstallActivity.class;
                break;
            case R.id.nav_privacy:
                target = PrivacyPolicyActivity.class;
                break;
            // Returning false leaves any other menu id unhandled and starts nothing.
            default:
                return false;
        }
        Intent intent = new Intent(getApplicationContext(), target);
        // Forwarding the JSON lets the next page call loadAd with the same configuration.
        intent.putExtra("APP_C_KEY", appKey);
        startActivity(intent);
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
        return true;
    }

    /**
     * Loads every unit of this page's order; past the last order, order 0, as the splash does.
     */
    protected void loadAd() {
        AppConfiguration configuration = new Gson().fromJson(appKey, AppConfiguration.class);
        int[][] orders = configuration.getAdOrders();
        // Example with orders [[1],[2]]: page 1 takes [2], and page 3 is past the end and takes
        // [1].
        for (int id : orders[page < orders.length ? page : 0]) {
            // Every unit whose id matches is loaded, so two units sharing an id both load. Units
            // are map keys by identity, so a repeated id in the order puts the same unit again,
            // replacing its ad but keeping its first place in the queue.
            for (AdUnit adUnit : configuration.getAdUnits()) {
                BaseAd ad = adUnit.getId() == id ? newAd(adUnit.getNetworkName()) : null;
                if (ad != null) {
                    ads.put(adUnit, ad);
                    // The listener is set before load, so no network callback runs with it unset.
                    ad.adListener = this;
                    ad.load(this, adUnit);
                }
            }
        }
    }

    /**
     * A name that is not an enum constant, or DUMMY, yields null, so such units are skipped rather
     * than loaded.
     */
    private BaseAd newAd(String networkName) {
        try {
            switch (AdNetworkName.valueOf(networkName)) {
                case FACEBOOK:
                    return new FacebookAd();
                case APPNEXT:
                    return new AppNextAd();
                case STARTAPP:
                    return new StartAppAd();
                case ADMOB:
                    return new AdMobAd();
                default:
                    return null;
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    protected boolean isAdLoaded() {
        return loadedUnit() != null;
    }

    /**
     * Shows the first LOADED unit of the queue.
     */
    protected void showAd() {
        AdUnit adUnit = loadedUnit();
        if (adUnit != null) {
            ads.get(adUnit).show(adUnit);
        }
    }

    /**
     * The map keeps the configured order, so the earliest loaded unit wins. A shown unit moves to
     * SHOWED and then CLOSED, so the next call picks the following loaded one.
     */
    private AdUnit loadedUnit() {
        for (AdUnit adUnit : ads.keySet()) {
            if (adUnit.getState() == AdUnitState.LOADED) {
                return adUnit;
            }
        }
        return null;
    }

    /**
     * Shows the same toast whichever unit earned it.
     */
    protected void rewardUser(AdUnit ad) {
        Toast.makeText(this, getString(R.string.reward), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdLoaded(AdUnit ad) {
        ad.setState(AdUnitState.LOADED);
    }

    @Override
    public void onAdFailed(AdUnit ad) {
        ad.setState(AdUnitState.FAILED);
    }

    @Override
    public void onAdStarted(AdUnit ad) {
        ad.setState(AdUnitState.SHOWED);
    }

    @Override
    public void onAdCompleted(AdUnit ad) {
        ad.setState(AdUnitState.CLOSED);
    }

    @Override
    public void onAdClicked(AdUnit ad) {
        ad.setState(AdUnitState.OPENED);
    }

    @Override
    public void onAdExpired(AdUnit ad) {
        // Back to INIT, so showAd no longer offers the unit until a new onAdLoaded.
        ad.setState(AdUnitState.INIT);
    }

    /**
     * The remaining events leave the unit's state unchanged.
     */
    @Override
    public void onAdClosed(AdUnit ad) {
    }

    @Override
    public void onAdImpression(AdUnit ad) {
    }

    @Override
    public void onAdReady(AdUnit ad) {
    }

    @Override
    public void onAdPaused(AdUnit ad) {
    }

    @Override
    public void onAdResumed(AdUnit ad) {
    }

    @Override
    public void onAdRewarded(AdUnit ad) {
    }
}
