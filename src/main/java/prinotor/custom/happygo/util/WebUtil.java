package prinotor.custom.happygo.util;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import prinotor.custom.happygo.MainActivity;

public class WebUtil {

    /** The page calls the activity's bridge methods under this name, e.g. android.showAd(1, params). */
    public static final String JS_NAME = "android";

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public static void initWebView(WebView webView, MainActivity activity) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(activity, JS_NAME);
        webView.setWebViewClient(new WebViewClient());
    }
}
