/*
 * Runs the app's splash screen: it downloads a remote configuration, may show a cross-promotion
 * panel, and loads interstitial ads before opening MainActivity with the raw configuration JSON.
 * onCreate starts ConfigFetchTask, or shows a retry button when offline. The task's post-execute
 * step (showCrossPromo) calls onAdDismissed, which builds the ad queue through buildAdOrder and
 * starts loadAd for every queued unit. Ad callbacks record each unit's state in adUnits. The first
 * onAdLoaded starts DelayTask, which calls showAd after 1200 ms, while the all-failed,
 * ad-completed and close-button paths lead to startMainActivity.
 */
package com.garridor.babymod.player.mcpe.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.garridor.babymod.player.mcpe.R;
import com.garridor.babymod.player.mcpe.listener.AdDismissListener;
import com.garridor.babymod.player.mcpe.listener.AdListener;
import com.garridor.babymod.player.mcpe.ads.AdMobAd;
import com.garridor.babymod.player.mcpe.ads.AdNetworkName;
import com.garridor.babymod.player.mcpe.ads.AppNextAd;
import com.garridor.babymod.player.mcpe.ads.BaseAd;
import com.garridor.babymod.player.mcpe.ads.FacebookAd;
import com.garridor.babymod.player.mcpe.ads.StartAppAd;
import com.garridor.babymod.player.mcpe.utils.ConnectionUtils;
import com.garridor.babymod.player.mcpe.entity.AdUnit;
import com.garridor.babymod.player.mcpe.entity.AdUnitState;
import com.garridor.babymod.player.mcpe.entity.AppConfiguration;

import org.jsoup.Jsoup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends AppCompatActivity implements AdListener, AdDismissListener{

    /**
     * Written by fetchConfiguration on the background thread and read on the UI thread only after
     * onPostExecute. It stays null when the fetch fails, and buildAdOrder's call on it then throws
     * and is caught there.
     */
    private AppConfiguration configuration;
    /**
     * Queue for this launch in the order of the chosen ad-order row, rebuilt by buildAdOrder.
     * Callbacks change the state of these same elements, and showAd, hasLoadedAd and onAdFailed
     * read it.
     */
    private List<AdUnit> adUnits;
    /**
     * Maps unit id to unit for buildAdOrder. If two units share an id, HashMap.put keeps the later
     * one.
     */
    private Map<Integer, AdUnit> adUnitsById;
    /**
     * One field per network, and loadAd replaces it each time. When the queue holds two units of
     * the same network, the field keeps the last created ad, and showAd calls show on that
     * instance.
     */
    private BaseAd admobAd, facebookAd, startAppAd, appNextAd;
    /**
     * Text after the "#JSON#" marker, sent to MainActivity as "APP_C_KEY". It stays "" if the
     * fetch throws before assignment.
     */
    private String configJson = "";
    public AdListener adEventListener = null;
    public AdDismissListener startListener = null;
    /**
     * Makes only the first onAdLoaded start DelayTask. Later loads just record LOADED, and showAd
     * picks by queue order when the delay ends.
     */
    private boolean waitingForDelay = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before any content is set, so it runs ahead of
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cross);

        adEventListener = this;
        startListener = this;

        // Failures of the Facebook SDK setup are printed and ignored, so the splash flow goes on.
        try {
			FacebookSdk.sdkInitialize(this.getApplicationContext());
			AppEventsLogger.activateApp(this);
		} catch (Exception e) {e.printStackTrace();}
        

        try {
            //If is internet connected, load the config, if not, show the dialog and a retry button
            if (ConnectionUtils.isInternetConnected(this) && !ConnectionUtils.isConnectionBlocked()){
            	
            	ConfigFetchTask configFetchTask = new ConfigFetchTask();
            	configFetchTask.listener = this;
            	// The configuration URL is the task's only parameter. The task later calls
            	// onAdDismissed on this activity.
            	configFetchTask.execute(new String[]{getString(R.string.url_configuration)});
            	
            }else {
            	showNoInternetDialog();
            	// Each tap checks the connection again. The button is hidden before the fetch
            	// starts, so an invisible button cannot start a second fetch.
            	final Button retryButton = findViewById(R.id.buttonRetry);
            	retryButton.setVisibility(Button.VISIBLE);
            	retryButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	//Check until user uses internet or download configuration 
                    	if (ConnectionUtils.isInternetConnected(SplashActivity.this) && !ConnectionUtils.isConnectionBlocked()){
                    		retryButton.setVisibility(Button.INVISIBLE);
                    		ConfigFetchTask configFetchTask = new ConfigFetchTask();
                        	configFetchTask.listener = SplashActivity.this;
                        	configFetchTask.execute(new String[]{getString(R.string.url_configuration)});
                    	}else{
                    		showNoInternetDialog();
                    	}
                    }
                });
            }
            
        }catch (Exception e){
        	// Any setup exception skips the configuration and ads and opens MainActivity with
        	// configJson still "".
        	startMainActivity();
        }

    }
    
    
    /**
     * The dialog only informs the user; OK cancels it, and retrying happens through the button.
     */
    public void showNoInternetDialog () {
    	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
			.setTitle(getString(R.string.dialog_internet_mandatory_title))
			.setMessage(getString(R.string.noInternetConnection))
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
		});
		
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		
    }


    /**
     * Called once the configuration download has finished
     */
    @Override
    public void onAdDismissed(){

        // Reached from showCrossPromo on the UI thread whether or not the fetch succeeded.
        // Exceptions here are only printed.
        try{

            //Build AdUnits queue
            buildAdOrder(0);

            //start the load of ads
            if (adUnits.size()> 0){
                // Every unit starts loading at once. Queue order matters only later, when showAd
                // chooses.
                for (AdUnit adUnit : adUnits){
                    loadAd(adUnit);
                }
            }else{
                //Continue
                startMainActivity();
            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }


    /**
     * finish removes the splash from the back stack, so Back from MainActivity does not return
     * here.
     */
    private void startMainActivity(){
        Intent main = new Intent(this.getApplicationContext(), MainActivity.class);
        main.putExtra("APP_C_KEY", configJson);
        startActivity(main);
        finish();
    }


    /**
     * iteration picks a row of getAdOrders, and values past the end wrap to row 0. For example,
     * with rows [[3,1],[2]] and iteration 5, row 0 gives the units with ids 3 then 1. With no
     * rows, index 0 throws ArrayIndexOutOfBoundsException, a subclass of the caught
     * IndexOutOfBoundsException, and adUnits stays empty.
     */
    private void buildAdOrder(int iteration) {

        adUnitsById = new HashMap<Integer, AdUnit>();
        adUnits = new ArrayList<AdUnit>();

        try {

            for (AdUnit unit : configuration.getAdUnits()) {
                adUnitsById.put(unit.getId(), unit);
            }

            if (iteration >= configuration.getAdOrders().length){
                iteration = 0;
            }
            for (int id : configuration.getAdOrders()[iteration]) {
                adUnits.add(adUnitsById.get(id));
            }

        }catch (IndexOutOfBoundsException iobe){
            Log.e("SPLASH_ACTIVITY", "Add at least one interstitialOrder");
        }catch (Exception e){
            Log.e("SPLASH_ACTIVITY", e.getMessage());
        }

    }


    /**
     * Creates the ad for the unit's network and starts loading it
     *
     * @param adUnit the unit to load
     */
    protected void loadAd (AdUnit adUnit){

        // Names that are not AdNetworkName constants become DUMMY, and the default branch creates
        // no ad for them. Such a unit is not loaded here, so it never becomes FAILED through this
        // code and keeps onAdFailed's all-failed check false.
        AdNetworkName adName = null;
        try{
            adName = AdNetworkName.valueOf(adUnit.getNetworkName());
        }catch (IllegalArgumentException iae){
            adName = AdNetworkName.DUMMY;
        }

        // The unit's state must be non-null here and in every later state comparison.
        Log.d("SPLASH_ACTIVITY", "Loading " + adUnit.getNetworkName() + " - " + adUnit.getState().getLabel());

        switch(adName){
            case FACEBOOK:
                facebookAd = new FacebookAd();
                facebookAd.adListener = this;
                facebookAd.load(this, adUnit);
                break;
            case APPNEXT:
                appNextAd = new AppNextAd();
                appNextAd.adListener = this;
                appNextAd.load(this, adUnit);
                break;
            case STARTAPP:
                startAppAd = new StartAppAd();
                startAppAd.adListener = this;
                startAppAd.load(this, adUnit);
                break;
            case ADMOB:
                admobAd = new AdMobAd();
                admobAd.adListener = this;
                admobAd.load(this, adUnit);
                break;
            default :
                break;
        }

    }


    /**
     * Iterates the ads loaded (adUnits) and show the first one that is LOADED
     */
    protected void showAd(){

        Log.d("SPLASH_ACTIVITY", "Showing AdUnit! :)");

        // Walks the queue in order and shows only the first LOADED unit, then returns. Units that
        // loaded later than an earlier-queued one lose to it.
        for (AdUnit adUnit : adUnits){
            if (adUnit.getState().equals(AdUnitState.LOADED)){
                AdNetworkName adName = AdNetworkName.valueOf(adUnit.getNetworkName());
                switch(adName){
                    case FACEBOOK:
                        facebookAd.show(adUnit);
                        break;
                    case APPNEXT:
                        appNextAd.show(adUnit);
                        break;
                    case STARTAPP:
                        startAppAd.show(adUnit);
                        break;
                    case ADMOB:
                        admobAd.show(adUnit);
                    default :
                        break;
                }

                return;
            }
        }


        //NO INTERSTITIALS LOADED, START THE APP
        Log.d("SPLASH_ACTIVITY", "There are not insterstitial loaded to show. Starting MainActivity... ");
        // Reached when no unit is LOADED at the moment the delay ends or the close button is
        // pressed.
        startMainActivity();

    }


    /**
     * These callbacks only record a state and write it back; only onAdLoaded, onAdFailed and
     * onAdCompleted also drive the splash flow.
     */
    @Override
    public void onAdStarted(AdUnit adUnit) {
        // onAdStarted marks the unit SHOWED, so showAd and hasLoadedAd no longer treat it as
        // available.
        adUnit.setState(AdUnitState.SHOWED);
        updateAdUnit(adUnit);
        Log.d("SPLASH_ACTIVITY", "On AdUnit Showed - INTERSTITIAL SHOWED "  + adUnit.getNetworkName() + " - " + adUnit.getState().getLabel());
    }


    @Override
    public void onAdLoaded(AdUnit adUnit) {
        adUnit.setState(AdUnitState.LOADED);
        updateAdUnit(adUnit);
        Log.d("SPLASH_ACTIVITY", "On AdUnit Loaded - INTERSTITIAL LOADED "  + adUnit.getNetworkName() + " - " + adUnit.getState().getLabel());

        // Example: if the first load arrives at time t, showAd runs at about t+1200 ms. Units that
        // load inside that window still compete by queue order.
        if (waitingForDelay) {
            waitingForDelay = false;
            DelayTask delayTask = new DelayTask();
            delayTask.execute(new Integer[]{1200});
        }
    }


    @Override
    public void onAdFailed(AdUnit adUnit) {
        adUnit.setState(AdUnitState.FAILED);
        updateAdUnit(adUnit);
        Log.d("SPLASH_ACTIVITY", "On AdUnit Failed - INTERSTITIAL FAILED " + adUnit.getNetworkName() + " - " + adUnit.getState().getLabel());

        // Once every queued unit has failed, the splash goes on; a loaded unit is shown after the delay.
        boolean allFailed = true;
        // allFailed is the AND over every queued unit. Queue [A FAILED, B INIT] gives false; once
        // B fails it gives true and the app moves on.
        for (AdUnit unit : adUnits){
            allFailed = allFailed && unit.getState().equals(AdUnitState.FAILED);
        }
        if (allFailed){
            startMainActivity();
        }

    }


    @Override
    public void onAdCompleted(AdUnit adUnit) {
        adUnit.setState(AdUnitState.CLOSED);
        updateAdUnit(adUnit);
        Log.d("SPLASH_ACTIVITY", "On AdUnit Closed - INTERSTITIAL CLOSED "  + adUnit.getNetworkName() + " - " + adUnit.getState().getLabel());

        // While the cross promo is shown, the splash stays on it and its close button continues.
        if (findViewById(R.id.layoutCrossApp).getVisibility() != View.VISIBLE){
            startMainActivity();
        }
    }


    @Override
    public void onAdExpired(AdUnit adUnit) {
        // Resetting to INIT takes an expired unit out of the LOADED set checked by showAd and
        // hasLoadedAd.
        adUnit.setState(AdUnitState.INIT);
        updateAdUnit(adUnit);
        Log.d("SPLASH_ACTIVITY", "On AdUnit OutTime - INTERSTITIAL NOT LOADED IN TIME " + adUnit.getNetworkName() + " - " + adUnit.getState().getLabel());
    }


    @Override
    public void onAdClicked(AdUnit adUnit) {
        adUnit.setState(AdUnitState.OPENED);
        updateAdUnit(adUnit);
        Log.d("SPLASH_ACTIVITY", "On AdUnit Clicked - INTERSTITIAL CLICKED "  + adUnit.getNetworkName() + " - " + adUnit.getState().getLabel());
    }


    private void updateAdUnit(AdUnit adUnit){
        // Puts the passed unit back at the position of the first list element equal to it.
        int index = adUnits.indexOf(adUnit);
        adUnits.set(index, adUnit);
    }


    /**
     * Used by the cross-promo close button to choose between showing an ad and opening
     * MainActivity.
     */
    protected boolean hasLoadedAd(){


        for (AdUnit adUnit : adUnits){
            if (adUnit.getState().equals(AdUnitState.LOADED)){
                return true;
            }
        }

        return false;

    }


    /**
     * These listener methods intentionally do nothing here.
     */
    @Override
    public void onAdImpression(AdUnit adUnit) {

    }


    @Override
    public void onAdClosed(AdUnit adUnit) {

    }


    @Override
    public void onAdReady(AdUnit adUnit) {

    }


    @Override
    public void onAdPaused(AdUnit adUnit) {

    }


    @Override
    public void onAdResumed(AdUnit adUnit) {

    }


    @Override
    public void onAdRewarded(AdUnit adUnit) {

    }


    /**
     * Download Cross config from server
     */
    class ConfigFetchTask extends AsyncTask {

        /**
         * Must be set before execute, because showCrossPromo ends by calling it unconditionally.
         */
        private AdDismissListener listener;

        @Override
        protected Object doInBackground(Object[] params) {
        	// Runs off the UI thread. The cast holds because callers pass a String[] as the
        	// parameter array.
        	return fetchConfiguration((String[])params);
        }
        
		@Override
		protected void onPostExecute(Object result) {

			// Runs on the UI thread; result is null when the fetch failed.
			showCrossPromo((AppConfiguration)result);

		}
        
		
        protected AppConfiguration fetchConfiguration(String... urls) {

            try {
                // The 10-second timeout bounds the wait, and ignoreContentType accepts non-HTML
                // responses. text() flattens the page, and index 1 of the split is the text
                // between the first and second markers. For example, "x#JSON#{..}#JSON#y" gives
                // "{..}". Without a marker, index 1 throws and the method returns null.
                String response = Jsoup.connect(urls[0])
                        .userAgent("Google Chrome")
                        .ignoreContentType(true).timeout(10000).get()
                        .text().split("#JSON#")[1];

                Type type = new TypeToken<AppConfiguration>(){}.getType();
                Gson gson = new Gson();

                // configJson is set before parsing, so a Gson failure leaves it filled while
                // configuration keeps its previous value.
                configJson = response;
                configuration = gson.fromJson(response, type);

                return configuration;

            }catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }

        
        protected void showCrossPromo(AppConfiguration response){

            super.onPostExecute(response);

            // The panel appears only with a configuration, a non-empty package name, and a false
            // result from shouldSkipCrossApp.
            if (response != null && response.getPackageName().length()>0 && !ConnectionUtils.shouldSkipCrossApp(SplashActivity.this, response.getPackageName())){

                RelativeLayout crossLayout = findViewById(R.id.layoutCrossApp);
                Button buttonOpen = findViewById(R.id.buttonOpenCross);
                Button buttonClose = findViewById(R.id.buttonCloseCross);
                ImageView imageView = findViewById(R.id.imageViewImageCross);
                // Picasso loads the configured image into the panel asynchronously.
                Picasso.with(getApplicationContext()).load(configuration.getImageUrl()).into(imageView);

                buttonOpen.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The click is recorded before the store is opened.
                        ConnectionUtils.onCrossAppClicked(SplashActivity.this, configuration.getPackageName());

                        // The market: scheme targets an installed store app. If nothing handles
                        // it, startActivity throws, and the https store page is opened instead.
                        try{
                            Uri uri = Uri.parse("market://details?id="+configuration.getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(goToMarket);
                        }catch (Exception e){
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+configuration.getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(goToMarket);
                        }

                    }
                });


                buttonClose.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Shows a loaded ad if one exists; otherwise leaves for MainActivity at
                        // once.
                        if (hasLoadedAd()){
                            showAd();
                        }else{
                            startMainActivity();
                        }


                    }
                });

                // The layout is made visible before onAdDismissed runs, so onAdCompleted's
                // visibility check sees the panel from the start of ad loading.
                crossLayout.setVisibility(RelativeLayout.VISIBLE);
            }


            // Called whether or not the panel was shown or the fetch succeeded, so the ad flow
            // always starts here.
            listener.onAdDismissed();

        }

    }



    /**
     * Delay Task
     */
    class DelayTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {

            // startDelay only launches a separate thread, so this background step returns at once.
            startDelay((Integer[])params);

            return null;
        }


        protected String startDelay(final Integer... delay) {

            Log.d("SPLASH_ACTIVITY", "Waiting for " + delay[0] + " miliseconds");

            // The sleep runs off the UI thread. An interrupted sleep is printed and showAd then
            // runs early.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(delay[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // showAd touches ad objects and may start an activity, so it is posted back to
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAd();
                        }
                    });

                }
            }).start();

            return null;

        }
    }

}
