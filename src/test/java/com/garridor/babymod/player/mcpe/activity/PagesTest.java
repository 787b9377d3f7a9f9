/*
 * Robolectric tests of the drawer pages, all started with the one CONFIG string. They check that
 * Next on the main page goes to the how-to page without a reward toast. Next on the how-to page
 * shows its loaded ad, rewards the user and opens the install page. Each drawer item opens its
 * page with the configuration passed on, and the privacy page loads its URL.
 */
package com.garridor.babymod.player.mcpe.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.webkit.WebView;

import com.garridor.babymod.player.mcpe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    // Unit 1 loads and unit 2 (no key) fails. Page 1 takes order 1; pages 2 and 3 are past the
    // last order and take order 0.
    static final String CONFIG = "{\"adUnits\":[{\"id\":1,\"networkName\":\"STARTAPP\",\"key\":\"stub-startapp\"},"
            + "{\"id\":2,\"networkName\":\"APPNEXT\",\"key\":\"\"}],\"adOrders\":[[1],[2]]}";

    /** Starts a page as the app does, with the configuration under APP_C_KEY, its ads delivered. */
    static <T extends Activity> T start(Class<T> page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("APP_C_KEY", CONFIG);
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        // Runs what was posted to the main looper during setup, so ad load results have reached
        // the page before the test clicks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Takes the next started intent, consuming it, and checks both its target and that CONFIG
     * travelled unchanged.
     */
    private static void assertOpened(Activity from, Class<?> page) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        assertEquals(CONFIG, next.getStringExtra("APP_C_KEY"));
    }

    @Test
    public void mainNextWithoutLoadedAdOpensHowTo() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.buttonNext).performClick();
        assertNull(ShadowToast.getLatestToast());
        assertOpened(main, HowToActivity.class);
    }

    @Test
    public void howToNextShowsLoadedAdThenRewardsAndOpensInstall() {
        HowToActivity howTo = start(HowToActivity.class);
        // Loading alone starts no page.
        assertNull(shadowOf(howTo).getNextStartedActivity());
        howTo.findViewById(R.id.buttonNext).performClick();
        assertEquals(howTo.getString(R.string.reward), ShadowToast.getTextOfLatestToast());
        assertOpened(howTo, InstallActivity.class);
    }

    @Test
    public void drawerItemsOpenTheirPages() {
        MainActivity main = start(MainActivity.class);
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Items and pages pair by index. Each action consumes one started intent, so the main item
        // reopening the main page is checked too.
        int[] items = {R.id.nav_main, R.id.nav_how_to, R.id.nav_install, R.id.nav_privacy};
        Class<?>[] pages = {MainActivity.class, HowToActivity.class, InstallActivity.class, PrivacyPolicyActivity.class};
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            assertOpened(main, pages[i]);
        }
    }

    @Test
    public void privacyPageLoadsPrivacyUrl() {
        PrivacyPolicyActivity privacy = start(PrivacyPolicyActivity.class);
        WebView webView = privacy.findViewById(R.id.webview);
        assertEquals(privacy.getString(R.string.url_privacy), shadowOf(webView).getLastLoadedUrl());
    }
}
