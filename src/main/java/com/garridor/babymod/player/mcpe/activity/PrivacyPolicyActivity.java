/*
 * Loads the privacy policy from a URL string resource into a WebView, with JavaScript on and
 * automatic window opening off, then starts loading an ad. A failure in either step is only
 * logged.
 */
package com.garridor.babymod.player.mcpe.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.garridor.babymod.player.mcpe.R;

public class PrivacyPolicyActivity extends BaseActivity {
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initPage(savedInstanceState, R.layout.activity_privacy, 2);
        try{
            WebView wv = findViewById(R.id.webview);
            wv.loadUrl(getString(R.string.url_privacy));
            wv.clearCache(true);
            wv.clearHistory();
            wv.getSettings().setJavaScriptEnabled(true);
            wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // A separate try, so the ad still loads even if the WebView setup threw.
        try {
            loadAd();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
