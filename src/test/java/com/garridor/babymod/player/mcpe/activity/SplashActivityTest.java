/*
 * Robolectric tests of the splash screen against a local HTTP server that answers at the
 * configured URL. Each test serves a configuration page and builds the splash, then uses await to
 * run the main looper until a SPLASH_ACTIVITY log line or a started intent shows the expected
 * step. The cases cover the cross-promotion with two ads, each network on its own, a promotion
 * already opened, units with empty keys, and the no-connection dialog with retry. Every test must
 * call serve, since the @After hook stops the server it set.
 */
package com.garridor.babymod.player.mcpe.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.garridor.babymod.player.mcpe.R;
import com.garridor.babymod.player.mcpe.utils.ConnectionUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import configserver.ConfigurationServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * One unit, id 1, with the network name and key filled in by String.format; its only order is
     * [1].
     */
    private static final String ONE_UNIT = "{\"adUnits\":[{\"id\":1,\"networkName\":\"%s\",\"key\":\"%s\"}],\"adOrders\":[[1]]}";
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void serve(File root) throws Exception {
        server = ConfigurationServer.serve(context.getString(R.string.url_configuration), root);
    }

    private void serveConfiguration(String json) throws Exception {
        File root = Files.createTempDirectory("config").toFile();
        // Wraps the JSON in an HTML page after a #JSON# marker, the form in which the served page
        // carries it.
        Files.write(new File(root, "config.html").toPath(), ("<html><body>#JSON#" + json + "</body></html>").getBytes(StandardCharsets.UTF_8));
        serve(root);
    }

    /** Runs the main looper, as the app's threads post to it, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms give about ten seconds before the test fails.
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
            // Work from the app's background threads is posted to the main looper and runs only
            // when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
        fail("timed out");
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SPLASH_ACTIVITY")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static Intent awaitMain(SplashActivity splash) throws InterruptedException {
        final Intent[] started = new Intent[1];
        // A one-slot array lets the lambda keep the intent it found, since each
        // getNextStartedActivity call removes that intent.
        await(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    @Test
    public void startShowsCrossPromotionAndAdThenGoesOnToMain() throws Exception {
        serve(new File("stubs/www"));
        String page = new String(Files.readAllBytes(new File("stubs/www/config.html").toPath()), StandardCharsets.UTF_8);
        // The expected extra is the text between the marker, which is 6 characters long, and the
        // first </p> of that page.
        String json = page.substring(page.indexOf("#JSON#") + 6, page.indexOf("</p>"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        await(() -> logged("INTERSTITIAL LOADED"));
        // At the moment the load is logged, nothing has been shown yet.
        assertFalse("the ad waits for the delay", logged("INTERSTITIAL SHOWED"));
        await(() -> logged("INTERSTITIAL CLOSED ADMOB"));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.layoutCrossApp).getVisibility());

        splash.findViewById(R.id.buttonOpenCross).performClick();
        assertEquals("market://details?id=com.garridor.promo.stub", shadowOf(splash).getNextStartedActivity().getDataString());

        // The promotion stays after the ad; its close shows the next loaded ad, then goes on.
        splash.findViewById(R.id.buttonCloseCross).performClick();
        // The first close has shown the second ad but has not left the splash.
        assertTrue(logged("INTERSTITIAL CLOSED FACEBOOK"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        splash.findViewById(R.id.buttonCloseCross).performClick();
        // The second close leaves for main, passing the configuration as the JSON alone, without
        // the HTML around it.
        assertEquals(json, awaitMain(splash).getStringExtra("APP_C_KEY"));
    }

    @Test
    public void eachNetworkShowsItsAdAndItsCloseOpensMain() throws Exception {
        for (String network : new String[]{"ADMOB", "FACEBOOK", "STARTAPP", "APPNEXT"}) {
            String json = String.format(ONE_UNIT, network, "stub-" + network);
            serveConfiguration(json);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(json, awaitMain(splash).getStringExtra("APP_C_KEY"));
            assertTrue(network, logged("INTERSTITIAL SHOWED " + network));
            // Stopped here so the next round's server can take the same URL.
            server.stop(0);
        }
    }

    @Test
    public void skippedPromotionGoesOnToMainAfterTheAd() throws Exception {
        // Recording the package as clicked makes shouldSkipCrossApp true for it, so the promotion
        // stays hidden.
        ConnectionUtils.onCrossAppClicked(context, "com.garridor.promo.stub");
        // replace puts the package after the adUnits array, giving
        // ..."key":"stub"}],"packageName":"com.garridor.promo.stub","adOrders":[[1]]}.
        serveConfiguration(String.format(ONE_UNIT, "ADMOB", "stub").replace("}]", "}],\"packageName\":\"com.garridor.promo.stub\""));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        awaitMain(splash);
        assertTrue(logged("INTERSTITIAL CLOSED ADMOB"));
        assertEquals(View.GONE, splash.findViewById(R.id.layoutCrossApp).getVisibility());
    }

    @Test
    public void unitsWithEmptyKeysFailAndSplashGoesOn() throws Exception {
        // Two empty-key units are queued together, so the splash has to get past both failures.
        String two = "{\"adUnits\":[{\"id\":1,\"networkName\":\"ADMOB\",\"key\":\"\"},{\"id\":2,\"networkName\":\"FACEBOOK\",\"key\":\"\"}],\"adOrders\":[[1,2]]}";
        for (String json : new String[]{String.format(ONE_UNIT, "ADMOB", ""), two}) {
            serveConfiguration(json);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            awaitMain(splash);
            assertTrue(logged("INTERSTITIAL FAILED"));
            assertFalse(logged("INTERSTITIAL SHOWED"));
            server.stop(0);
        }
    }

    @Test
    public void noConnectionShowsDialogAndRetryFetchesOnceConnected() throws Exception {
        serveConfiguration(String.format(ONE_UNIT, "ADMOB", ""));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, isInternetConnected returns false; the old value is kept so it
        // can be restored later.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        View retry = splash.findViewById(R.id.buttonRetry);
        assertEquals(View.VISIBLE, retry.getVisibility());

        retry.performClick();
        // Retrying while still offline leaves the retry button up.
        assertEquals(View.VISIBLE, retry.getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        retry.performClick();
        // Once connected, retry hides the button and the fetch goes on to main.
        assertEquals(View.INVISIBLE, retry.getVisibility());
        awaitMain(splash);
    }
}
