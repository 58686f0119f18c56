/*
 * Runs the app once under Robolectric and prints whether the WebView loaded a URL, whether a
 * banner sits in its container, and the page the local server serves, reusing MainActivityTest's
 * helpers. It waits with idleUntil for the WebView's URL, and after destroying the activity waits
 * until ROOT stops answering; unlike the tests, it ignores both waits' results and asserts
 * nothing.
 */
package prinotor.custom.happygo;

import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the app under Robolectric (its host here), prints what it shows, and closes it. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        WebView webView = controller.get().findViewById(R.id.web_view);
        MainActivityTest.idleUntil(() -> webView.getUrl() != null);
        ViewGroup banner = controller.get().findViewById(R.id.express_container);
        System.out.println("WebView loaded: " + webView.getUrl());
        System.out.println("Banner shown: " + (banner.getChildCount() > 0));
        System.out.println("Page served there:\n" + MainActivityTest.get(MainActivityTest.ROOT));
        controller.pause().stop().destroy();
        MainActivityTest.idleUntil(() -> MainActivityTest.get(MainActivityTest.ROOT) == null);
    }
}
