/*
 * Drives MainActivity under Robolectric with the stub ad SDK and checks what the page would see.
 * Each test calls start(), which builds the activity and waits until the WebView has loaded ROOT
 * from the activity's local server. finish() then resets the stub's fill flag, destroys any live
 * activity and waits until the server stops answering. Ad tests call the bridge method showAd, run
 * the main looper so the stub's posted load answers, and read the outcome as the last URL the
 * WebView loaded, SUCCESS or FAILED. offline() removes the active network, so later stub loads in
 * that test report onError.
 */
package prinotor.custom.happygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.bykv.vk.openvk.TTVfNative;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import prinotor.custom.happygo.util.WebUtil;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String ROOT = "http://127.0.0.1:8080/";
    /**
     * The page callbacks the activity loads; the tests compare whole URLs, so these strings must
     * match exactly.
     */
    private static final String SUCCESS = "javascript:senSuccess()";
    private static final String FAILED = "javascript:senFaild()";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    private ViewGroup banner;

    /** Starts the activity and waits until its server is up and the page is loaded. */
    private void start() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.web_view);
        banner = activity.findViewById(R.id.express_container);
        assertTrue(idleUntil(() -> ROOT.equals(shadowOf(webView).getLastLoadedUrl())));
    }

    @After
    public void finish() throws InterruptedException {
        // fill is static, so a test that leaves it false would make later tests' banner and
        // interstitial loads return no ad.
        TTVfNative.fill = true;
        // Skipped when the test has already destroyed the activity itself.
        if (!activity.isDestroyed()) controller.pause().stop().destroy();
        // Every server binds port 8080, so the next test's start() needs this one stopped.
        assertTrue(idleUntil(() -> get(ROOT) == null));
    }

    /**
     * Checks up to 100 times, sleeping 20 ms and draining the main looper between checks, so it
     * gives up after about 2 s; the sleep gives the server thread time and the idle runs what was
     * posted to the main thread. Returns the last check.
     */
    static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    /**
     * Returns the response body as UTF-8, or null on any IOException, such as a refused connection
     * once the server is down; the 1 s timeouts bound each call.
     */
    static String get(String url) {
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(1000);
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A null active NetworkInfo makes the stub's online() false, so loads after this answer
     * onError.
     */
    private static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /**
     * Idles so the stub's posted load answers and any dialog opens; returns the latest dialog,
     * which is an earlier one if this call opened none.
     */
    private Dialog showAd(int adType) {
        activity.showAd(adType, "p");
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private String lastUrlAfterIdle() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Clicks the "×" of the ad that the container holds; it sits over the ad's "AD" label. */
    private static void clickClose(ViewGroup container) {
        ((ViewGroup) container.getChildAt(0)).getChildAt(1).performClick();
    }

    @Test
    public void startServesAndLoadsThePageWithTheBridge() throws Exception {
        start();
        String page = get(ROOT);
        assertTrue(page.contains("function senSuccess()") && page.contains("function senFaild()"));
        assertTrue(page.contains(WebUtil.JS_NAME + ".showAd(1"));
        assertSame(activity, shadowOf(webView).getJavascriptInterface(WebUtil.JS_NAME));
    }

    @Test
    public void bannerIsShownRemovedByDislikeAndAbsentOffline() throws Exception {
        start();
        assertEquals(1, banner.getChildCount());
        clickClose(banner);
        assertEquals(0, banner.getChildCount());

        // Stops this activity and its server before starting a second one with no network, whose
        // banner load fails and leaves the container empty.
        finish();
        offline();
        start();
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void rewardedVideoRewardsOnCloseAndFailsOffline() throws Exception {
        start();
        Dialog video = showAd(1);
        assertTrue(video.isShowing());
        // Dismissing runs the stub's video-complete, reward and close callbacks, which the
        // activity answers with SUCCESS.
        video.dismiss();
        assertEquals(SUCCESS, lastUrlAfterIdle());

        offline();
        activity.showAd(1, "p", "t");
        assertEquals(FAILED, lastUrlAfterIdle());
    }

    @Test
    public void interstitialSucceedsOnCloseThanksOnDislikeAndFailsUnfilledOrOffline() throws Exception {
        start();
        // With fill off the interstitial load returns an empty list, which the activity reports as
        // FAILED.
        TTVfNative.fill = false;
        showAd(0);
        assertEquals(FAILED, lastUrlAfterIdle());

        TTVfNative.fill = true;
        Dialog interstitial = showAd(0);
        assertTrue(interstitial.isShowing());
        // The dialog's content view holds the placeholder; its "×" reports the dislike, which
        // brings the thanks toast, and dismisses the dialog, which brings SUCCESS.
        clickClose((ViewGroup) interstitial.findViewById(android.R.id.content));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("感谢您的反馈"));
        assertFalse(interstitial.isShowing());
        assertEquals(SUCCESS, lastUrlAfterIdle());

        offline();
        showAd(0);
        assertEquals(FAILED, lastUrlAfterIdle());
    }

    @Test
    public void oneAdRequestAtATime() throws Exception {
        start();
        // No idle here, so this video request is still pending when showAd(0) idles; only the
        // video's dialog appears, so the interstitial request was dropped.
        activity.showAd(1, "p");
        Dialog video = showAd(0);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        video.dismiss();
        assertEquals(SUCCESS, lastUrlAfterIdle());
        // Once the first request has finished, a new one is accepted again.
        assertTrue(showAd(0).isShowing());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void destroyStopsTheServerAndTheInterstitial() throws Exception {
        start();
        Dialog interstitial = showAd(0);
        // Destroying the activity is expected to dismiss the open interstitial and stop the
        // server.
        controller.pause().stop().destroy();
        assertFalse(interstitial.isShowing());
        assertTrue(idleUntil(() -> get(ROOT) == null));
    }
}
