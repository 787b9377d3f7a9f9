/*
 * Robolectric tests of the install page's button. With write permission granted, one click copies
 * the bundled pack into the game's behavior pack folder, toasts, and relabels the button to launch
 * the game. A denied request toasts and writes nothing. A pack already on storage makes the button
 * a launcher from the start.
 */
package com.garridor.babymod.player.mcpe.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Button;

import com.garridor.babymod.player.mcpe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstallActivityTest {
    /**
     * Where the copy is expected in external storage; it is checked after the click and written
     * ahead of start in the last test.
     */
    private final File pack = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/behavior_packs/BabyPlayerPE.mcpack");

    @Test
    public void grantedInstallCopiesPackAndButtonLaunchesGame() throws Exception {
        // Granted before the page starts, so the click copies at once instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InstallActivity install = PagesTest.start(InstallActivity.class);
        Button button = install.findViewById(R.id.buttonInstall);
        button.performClick();

        // Reads the whole asset in 1024-byte chunks so it can be compared byte for byte with the
        // copy.
        ByteArrayOutputStream asset = new ByteArrayOutputStream();
        try (InputStream in = install.getAssets().open("BabyPlayerPE.mcpack")) {
            byte[] buffer = new byte[1024];
            for (int read; (read = in.read(buffer)) != -1; ) {
                asset.write(buffer, 0, read);
            }
        }
        assertArrayEquals(asset.toByteArray(), Files.readAllBytes(pack.toPath()));
        assertEquals(install.getString(R.string.mod_installed), ShadowToast.getTextOfLatestToast());
        assertEquals(install.getString(R.string.launch_mcpe), button.getText().toString());

        // With no activity registered for the game yet, launching only toasts.
        button.performClick();
        assertEquals(install.getString(R.string.mcpe_not_found), ShadowToast.getTextOfLatestToast());

        // Registers a MAIN/LAUNCHER activity for the game package, after which the third click
        // starts it.
        ComponentName game = new ComponentName("com.mojang.minecraftpe", "com.mojang.minecraftpe.MainActivity");
        ShadowPackageManager packageManager = shadowOf(install.getPackageManager());
        packageManager.addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(game, launcher);
        button.performClick();
        assertEquals(game, shadowOf(install).getNextStartedActivity().getComponent());
    }

    @Test
    public void deniedPermissionToastsAndCopiesNothing() {
        InstallActivity install = PagesTest.start(InstallActivity.class);
        install.findViewById(R.id.buttonInstall).performClick();
        // Without a grant, the click asks for the permission under request code 180.
        assertEquals(180, shadowOf(install).getLastRequestedPermission().requestCode);

        // The denial is delivered by hand, as the system would answer the request.
        install.onRequestPermissionsResult(180, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(install.getString(R.string.no_permissions), ShadowToast.getTextOfLatestToast());
        assertFalse(pack.exists());
    }

    @Test
    public void packAlreadyInStorageMakesTheButtonTheLauncherOnStart() throws Exception {
        // A one-byte file is written so that it exists before the page starts.
        pack.getParentFile().mkdirs();
        Files.write(pack.toPath(), new byte[]{1});
        InstallActivity install = PagesTest.start(InstallActivity.class);
        Button button = install.findViewById(R.id.buttonInstall);
        assertEquals(install.getString(R.string.launch_mcpe), button.getText().toString());
    }
}
