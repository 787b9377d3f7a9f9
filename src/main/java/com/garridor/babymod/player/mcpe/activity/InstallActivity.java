/*
 * Shows install instructions and copies a behavior pack from the app's assets into
 * games/com.mojang/behavior_packs on external storage. After that, the install button becomes a
 * launcher for Minecraft PE. A tap shows a loaded ad first or installs at once, and onAdCompleted
 * also leads to the install. On Android M and later, write-storage permission is checked and
 * requested with code 180, and onRequestPermissionsResult finishes the copy once it is granted.
 * finishSetup runs at the end of onCreate, so a pack already on disk switches the button to launch
 * straight away.
 */
package com.garridor.babymod.player.mcpe.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.garridor.babymod.player.mcpe.R;
import com.garridor.babymod.player.mcpe.entity.AdUnit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InstallActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Kept as a field because showLaunchButton later rewrites its text and click listener.
     */
    private Button installButton;
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.initPage(savedInstanceState, R.layout.activity_install, 3);
        WebView wv = findViewById(R.id.webview);
        String url ="file:///android_asset/install.html";
        wv.loadUrl(url);
        installButton = findViewById(R.id.buttonInstall);
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAdLoaded()){
                    showAd();
                }else{
                    installAfterPermission();
                }
            }
        });

        try {
            loadAd();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Must come after installButton is assigned above, because showLaunchButton uses that
        // field.
        finishSetup();
    }

    private void checkPermissionAndInstall() {
        try {
            // Below API 23, storage permission is granted at install time, so the copy runs at
            // once. Above it, the copy runs now only if the permission is held; otherwise a
            // request is made and the copy continues in onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String permissions[] = {
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                if (ContextCompat.checkSelfPermission(this, permissions[0])
                        == PackageManager.PERMISSION_GRANTED) {
                    copyAssetToStorage("BabyPlayerPE.mcpack", "behavior_packs/");
                } else {
                    // After an earlier denial, an indefinite Snackbar explains first. The
                    // request is made only when OK is tapped.
                    if (shouldShowRequestPermissionRationale(permissions[0])) {
                        Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_permissions), Snackbar.LENGTH_INDEFINITE)
                                .setAction(android.R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Uses the same request code 180 that
                                        // onRequestPermissionsResult matches on.
                                        ActivityCompat.requestPermissions(InstallActivity.this, permissions, 180);
                                    }
                                })
                                .show();
                    } else {
                        // No explanation needed; request the permission
                        ActivityCompat.requestPermissions(this,
                                permissions,
                                180);

                    }
                }
            } else {
                copyAssetToStorage("BabyPlayerPE.mcpack", "behavior_packs/");
            }
        } catch (Exception ex) {
            // Any failure here is only logged; the user sees no message.
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any other request code falls through the switch and is ignored.
        switch (requestCode) {
            case 180: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Permission", "Granted");
                    copyAssetToStorage("BabyPlayerPE.mcpack", "behavior_packs/");
                } else {
                    Log.e("Permission", "Denied");
                    // On denial nothing is copied and the button keeps its install role, so a
                    // later tap asks again.
                    Toast.makeText(this, getResources().getString(R.string.no_permissions), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Joins path before dirName. copyAssetToStorage passes the whole directory as dirName and an
     * empty path. mkdirs also creates missing parents, and its result is not checked, so a failure
     * only shows up when the output file is opened.
     */
    private void createDirectory(String dirName, String path){
        File file=new File(path+dirName);
        if(!file.isDirectory())
            file.mkdirs();
    }

    public void copyAssetToStorage(String from, String destinationPath) {
        InputStream in = null;
        FileOutputStream out = null;

        try {
            // open asset as stream
            AssetManager assetManager = getApplicationContext().getAssets();
            in = assetManager.open(from);
            // create output stream
            String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            createDirectory(storagePath + "/games/com.mojang/" + destinationPath, "");
            // from is both the asset name and the target file name, and destinationPath must end
            // in a slash. With from = BabyPlayerPE.mcpack and storage /storage/emulated/0, this
            // gives /storage/emulated/0/games/com.mojang/behavior_packs/BabyPlayerPE.mcpack, the
            // same path finishSetup checks.
            String path = storagePath + "/games/com.mojang/" + destinationPath + from;

            // FileOutputStream truncates and replaces any existing file of that name, so
            // reinstalling overwrites the pack.
            out = new FileOutputStream(path);

            // copy data
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream. Only the count read is written, so a short last
            // chunk copies no stale bytes from the previous pass.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            // write the output file
            out.flush();
            out.close();
            Toast.makeText(this, getResources().getString(R.string.mod_installed), Toast.LENGTH_SHORT).show();
            // Reached only if every step above succeeded; any exception skips it and shows the
            // error toast instead.
            showLaunchButton();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        } finally {
            // Closes the streams again so an exception in the middle of the copy doesn't leave
            // them open; errors while closing are only logged.
            if(in != null){
                try{
                    in.close();
                }catch (IOException ex){
                    Log.e("ERROR INSTALLING", ex.getMessage());
                }
            }
            if(out != null){
                try{
                    out.close();
                }catch (IOException ex){
                    Log.e("ERROR CLOSING FILE", ex.getMessage());
                }
            }
        }
    }

    /**
     * Called last in onCreate: a pack that already stands where the copy puts it needs no install.
     */
    private void finishSetup(){
        // isFile is false both for a missing path and for a directory of that name, and in both
        // cases the button stays in its install role.
        File pack = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/behavior_packs/BabyPlayerPE.mcpack");
        if (pack.isFile()) {
            showLaunchButton();
        }
    }

    private void showLaunchButton(){
        installButton.setText(getString(R.string.launch_mcpe));
        // Replaces the earlier ad-or-install listener, so from here on the button only launches
        // the game.
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMinecraft();
            }
        });
    }

    private void launchMinecraft(){
        try {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity, and the toast reports that case.
            Intent launcher = getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
            if (launcher != null) {
                startActivity(launcher);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.mcpe_not_found), Toast.LENGTH_LONG).show();
            }
        }catch (Exception ex){
            Log.e("INSTALLMOD", ex.getMessage());
        }
    }

    @Override
    public void onAdCompleted(AdUnit ad) {
        super.onAdCompleted(ad);
        this.rewardUser(ad);
        // The ad path ends in the same permission check and copy as the path without an ad.
        installAfterPermission();
    }

    private void installAfterPermission(){
        checkPermissionAndInstall();
    }
}
