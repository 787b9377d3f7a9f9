/*
 * Entry screen that shows a bundled HTML page and moves on to HowToActivity. The Next button shows
 * a loaded ad first or opens the help screen directly. onAdCompleted rewards the user and then
 * opens the help screen, so either path reaches it.
 */
package com.garridor.babymod.player.mcpe.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.garridor.babymod.player.mcpe.R;
import com.garridor.babymod.player.mcpe.entity.AdUnit;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup runs through initPage rather than a direct super.onCreate call, as the lint
        // suppression notes.
        super.initPage(savedInstanceState, R.layout.activity_main, 1);
        WebView wv = findViewById(R.id.webview);
        String url ="file:///android_asset/main.html";
        wv.loadUrl(url);
        Button buttonNext = findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAdLoaded()){
                    showAd();
                }else{
                    openHowToScreen();
                }
            }
        });
        // Ad loading errors are only logged, leaving the button on its direct path.
        try {
            loadAd();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void openHowToScreen(){
        Intent i = new Intent(getApplicationContext(), HowToActivity.class);
        // Forwards the app key so the next screen receives it.
        i.putExtra("APP_C_KEY", appKey);
        startActivity(i);
    }

    @Override
    public void onAdCompleted(AdUnit ad) {
        super.onAdCompleted(ad);
        this.rewardUser(ad);
        openHowToScreen();
    }
}
