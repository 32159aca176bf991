/*
 * Robolectric tests that run WasabiApi.init against a ConfluenceServer obtained from Host, then
 * inspect the LogoThumbsView and the dialogs that open from it. Each test builds a fresh activity
 * whose content is the view container. init() starts the API and blocks until a success or failure
 * line is logged. Clicks go through logo() or the thumb children, and the dialog's WebView is
 * found by walking its decor view, then read through Robolectric shadows. install() fakes an
 * installed app by registering a launcher activity with the shadow package manager.
 */
package com.zalnonor.wasabi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import confluence.ConfluenceServer;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WasabiTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own device id, and with it
     * its own pending set on the server, which is keyed by device id.
     */
    private final String DEVICE = "wasabi-" + System.nanoTime();
    private ConfluenceServer server;
    private Activity host;
    private LogoThumbsView views;

    @Before
    public void host() throws Exception {
        server = Host.server(DEVICE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        views = new LogoThumbsView(host);
        host.setContentView(views);
    }

    @Test
    public void initShowsTheViewsOnlyWhenTheServerSaysEnabled() throws Exception {
        server.enabled = false;
        init();
        assertEquals(View.INVISIBLE, views.getVisibility());
        server.enabled = true;
        // Nothing is expected to listen on loopback port 1, so this init fails and the views stay
        // invisible even though the server says enabled.
        System.setProperty("syvino.services.url", "http://127.0.0.1:1");
        init();
        assertEquals(View.INVISIBLE, views.getVisibility());
        // The test relies on calling Host.server again before the next init so that it reaches the
        // server; after that, both the container and its two children are shown.
        Host.server(DEVICE);
        init();
        assertEquals(View.VISIBLE, views.getVisibility());
        assertEquals(View.VISIBLE, views.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, views.getChildAt(1).getVisibility());
    }

    @Test
    public void aChosenPackageIsPendingUntilItIsInstalled() throws Exception {
        init();
        GeneralIntentHandler page = (GeneralIntentHandler) shadowOf(webView(logo()))
                .getJavascriptInterface("generalIntentHandler");
        // Choosing an app that is not installed is expected both to report it as pending and to
        // open its store page.
        page.startActivity("com.other.game");
        Host.await(() -> server.pending(DEVICE).contains("com.other.game"));
        assertEquals("market://details?id=com.other.game", shadowOf(host).getNextStartedActivity().getDataString());
        init();
        // Idling the looper lets any posted work from the second init run, and the package, still
        // not installed, stays the only pending entry.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Collections.singletonList("com.other.game"), server.pending(DEVICE));
        // Once a launcher activity exists for the package, the next init is expected to clear it
        // from the server's pending set.
        install("com.other.game");
        init();
        Host.await(() -> server.pending(DEVICE).isEmpty());
    }

    @Test
    public void theBeaconCallsAgainEveryFiveMinutes() throws Exception {
        int before = server.beacons();
        init();
        Host.await(() -> server.beacons() == before + 1);
        // Idling one millisecond short of the interval, plus a short sleep for any background
        // call, proves no second beacon has gone out; the next millisecond sends it.
        ShadowLooper.idleMainLooper(WasabiConfig.BEACON_INTERVAL_MS - 1, TimeUnit.MILLISECONDS);
        Thread.sleep(200);
        assertEquals(before + 1, server.beacons());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        Host.await(() -> server.beacons() == before + 2);
    }

    @Test
    public void logoAndThumbsOpenTheirDialogsOnTheBuiltUrl() throws Exception {
        init();
        // For package p and device wasabi-7, the logo loads
        // URL_WEBVIEW?pkg=p&deviceId=wasabi-7&hookedInstalled=false&rating=0.
        String query = "?pkg=" + host.getPackageName() + "&deviceId=" + DEVICE + "&hookedInstalled=false";
        assertEquals(WasabiConfig.URL_WEBVIEW + query + "&rating=0", url(logo()));
        // The thumbs group is the second child of the container's second child; its first child
        // opens with rating=1, its second with rating=-1.
        ViewGroup thumbs = (ViewGroup) ((ViewGroup) views.getChildAt(1)).getChildAt(1);
        thumbs.getChildAt(0).performClick();
        assertEquals(WasabiConfig.URL_WEBVIEW + query + "&rating=1", url(ShadowDialog.getLatestDialog()));
        thumbs.getChildAt(1).performClick();
        assertEquals(WasabiConfig.URL_WEBVIEW + query + "&rating=-1", url(ShadowDialog.getLatestDialog()));
        // With popup enabled, the logo opens a PopupDialog on URL_POPUP with the same query but no
        // rating.
        server.popupEnabled = true;
        init();
        Dialog popup = logo();
        assertTrue(popup instanceof PopupDialog);
        assertEquals(WasabiConfig.URL_POPUP + query, url(popup));
    }

    @Test
    public void webDialogKeepsItsOriginStepsBackAndCloses() throws Exception {
        init();
        Dialog dialog = logo();
        WebView web = webView(dialog);
        // A link on the same site loads inside the WebView, while a link to another host is handed
        // to a started activity instead.
        web.getWebViewClient().shouldOverrideUrlLoading(web, "https://www.media.example/mobile/wasabi/Other.aspx");
        assertEquals("https://www.media.example/mobile/wasabi/Other.aspx", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(host).getNextStartedActivity());
        web.getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/app");
        assertEquals("https://elsewhere.example/app", shadowOf(host).getNextStartedActivity().getDataString());

        ViewGroup wrapped = (ViewGroup) web.getParent();
        // While progress is below 100, a ProgressBar sits first in the WebView's wrapper; at 100
        // it is removed, leaving one child.
        web.getWebChromeClient().onProgressChanged(web, 99);
        assertTrue(wrapped.getChildAt(0) instanceof ProgressBar);
        web.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(1, wrapped.getChildCount());

        shadowOf(web).setCanGoBack(true);
        // Two back presses in quick succession give only one goBack, and the dialog stays open;
        // after the 250 ms sleep the next press counts and, with no history left, closes the
        // dialog.
        back(dialog);
        back(dialog);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(dialog.isShowing());
        shadowOf(web).setCanGoBack(false);
        Thread.sleep(250);
        back(dialog);
        assertFalse(dialog.isShowing());
        // A dialog built on an empty URL also closes on the first back press.
        WebViewDialog.create(host, "");
        back(ShadowDialog.getLatestDialog());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void closeBridgeDismissesItsDialog() throws Exception {
        init();
        Dialog dialog = logo();
        ((CloseDialogHandler) shadowOf(webView(dialog)).getJavascriptInterface("closeHandler")).close();
        assertFalse(dialog.isShowing());
        // With no dialog, close() is expected to log "dialog is null" under the tag wasabi rather
        // than throw.
        new CloseDialogHandler(null, null).close();
        assertTrue(Host.logged("wasabi", "dialog is null"));
    }

    @Test
    public void packageBridgeLaunchesToroWithFlagAndReferrer() throws Exception {
        init();
        GeneralIntentHandler page = new GeneralIntentHandler(host, WasabiApi.getAppService());
        // An empty package name starts nothing.
        page.startActivity("");
        assertNull(shadowOf(host).getNextStartedActivity());
        // While the app is absent, the store link carries a referrer of _pkgref_ followed by the
        // host package.
        page.startActivity(WasabiConfig.TORO_PACKAGE);
        assertEquals("market://details?id=syvino.apps.toro&referrer=_pkgref_" + host.getPackageName(),
                shadowOf(host).getNextStartedActivity().getDataString());
        install(WasabiConfig.TORO_PACKAGE);
        page.startActivity(WasabiConfig.TORO_PACKAGE);
        // Once installed, the app is launched directly, and the intent carries the WASABI_LAUNCH
        // extra set to true.
        Intent launch = shadowOf(host).getNextStartedActivity();
        assertEquals(WasabiConfig.TORO_PACKAGE, launch.getComponent().getPackageName());
        assertTrue(launch.getBooleanExtra("syvino.services.customintents.flags.WASABI_LAUNCH", false));
    }

    private void init() throws Exception {
        WasabiApi.init(host);
        // Both outcomes are awaited so that a failed init does not hang the test; the log is then
        // reset so the next init cannot match an old line.
        Host.await(() -> Host.logged("wasabi", "intialized") || Host.logged("wasabi", "Unable to initialize"));
        org.robolectric.shadows.ShadowLog.reset();
    }

    private Dialog logo() {
        ((ViewGroup) views.getChildAt(0)).getChildAt(0).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private void install(String packageName) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // A MAIN/LAUNCHER filter on the Main activity lets the package manager resolve a launch
        // intent for the package.
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    private static void back(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static String url(Dialog dialog) {
        return shadowOf(webView(dialog)).getLastLoadedUrl();
    }

    private static WebView webView(Dialog dialog) {
        return find(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first search in child order; it returns the first WebView found, or null if there is
     * none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
