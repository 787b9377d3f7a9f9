/*
 * Shows a bundled help page and leads on to the install screen. The Next button shows an ad first
 * when one is loaded, or opens InstallActivity at once. When an ad finishes, onAdCompleted rewards
 * the user and then opens the same screen, so both paths end on InstallActivity.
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

public class HowToActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate is not called directly here, which the lint suppression covers; setup
        // goes through initPage instead.
        super.initPage(savedInstanceState, R.layout.activity_how_to, 2);
        WebView wv = findViewById(R.id.webview);
        String url ="file:///android_asset/howto.html";
        wv.loadUrl(url);
        Button buttonNext = findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAdLoaded()){
                    showAd();
                }else{
                    openInstallScreen();
                }
            }
        });
        // A failed ad load is only logged, so the page still works and the Next button falls back
        // to opening the install screen.
        try {
            loadAd();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void openInstallScreen(){
        Intent i = new Intent(getApplicationContext(), InstallActivity.class);
        // The app key is passed on in the extra so the next screen receives it too.
        i.putExtra("APP_C_KEY", appKey);
        startActivity(i);
    }

    @Override
    public void onAdCompleted(AdUnit ad) {
        super.onAdCompleted(ad);
        this.rewardUser(ad);
        openInstallScreen();
    }
}
