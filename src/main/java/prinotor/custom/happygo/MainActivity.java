package prinotor.custom.happygo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bykv.vk.openvk.TTAppDownloadListener;
import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTVfConstant;
import com.bykv.vk.openvk.TTVfDislike;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;
import com.yanzhenjie.andserver.Server;

import prinotor.custom.happygo.config.TTAdManagerHolder;
import prinotor.custom.happygo.util.LogUtil;
import prinotor.custom.happygo.util.ServerUtil;
import prinotor.custom.happygo.util.ToastUtil;
import prinotor.custom.happygo.util.WebUtil;

import java.util.List;

public class MainActivity extends Activity {

    /**
     * Ad loader built once from the application context in initAdNative; the banner, rewarded and
     * interstitial requests all go through it, so initAdNative must run before showBanner or
     * showAd.
     */
    private TTVfNative mTTAdNative;//全局
    /**
     * Shared by the download listeners of all three ad kinds: the first onDownloadActive of any ad
     * sets it, and only the rewarded ad's onIdle clears it again.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Current interstitial; a new load destroys the previous one before overwriting it, and
     * onDestroy releases the last one.
     */
    private TTNtExpressObject mTTAd;
    private boolean mIsExpress = false;  //是否请求模板广告
    private WebView webview;
    private FrameLayout mExpressContainer;
    /**
     * Holds the page address while the local server runs; onStopped and onException set it back to
     * null.
     */
    private String mRootUrl;
    private Server andServer;
    /**
     * False from the moment a rewarded ad object arrives until its video is reported cached.
     */
    private boolean mIsLoaded = false;
    /**
     * Rewarded ad waiting between onRdVideoVrLoad and onRdVideoCached; set to null once it has
     * been shown.
     */
    private TTRdVideoObject mttRewardVideoAd;
    /**
     * Stamped when an interstitial loads, so the render callbacks can log elapsed milliseconds.
     */
    long startTime = 0;
    /**
     * Only one rewarded or interstitial request may run at a time. loadAd clears this flag, and
     * only the error, no-fill, close, dismiss, render-fail and video-error callbacks set it back to
     * true. Any path that skips them makes later showAd calls return silently.
     */
    boolean canloadAd = true;//激励和插屏广告加载频率控制


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView must run first because setWeb, initServer and showBanner all use
        // webview or mExpressContainer, and setWeb runs before initServer so the WebView is
        // configured before onStarted loads the page.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initAdNative();
        setWeb();
        initServer();
        showBanner();
    }

    private void initView() {
        webview = findViewById(R.id.web_view);
        mExpressContainer = findViewById(R.id.express_container);
    }

    private void initAdNative() {
        mTTAdNative = TTAdManagerHolder.get().createVfNative(this.getApplicationContext());
    }

    private void initServer() {
        // The listener is passed in before startup is called, so start, stop and failure events
        // are all delivered to it.
        andServer = ServerUtil.initServer(this, new Server.ServerListener() {
            @Override
            public void onStarted() {
                LogUtil.e("启动成功");
                // The page is requested only here, after the server reports it has started, so the
                // WebView never asks for the root before the server is accepting connections.
                mRootUrl = "http://127.0.0.1:8080/";
                webview.loadUrl(mRootUrl);
            }

            @Override
            public void onStopped() {
                mRootUrl = null;
                LogUtil.e("停止服务");
            }

            @Override
            public void onException(Exception e) {
                LogUtil.e("服务异常");
                e.printStackTrace();
                mRootUrl = null;
            }
        });
        andServer.startup();
    }

    private void setWeb() {
        WebUtil.initWebView(webview, this);
    }

    /**
     * adType 1 requests a rewarded video and 0 an interstitial. Any other value still clears
     * canloadAd but starts no request, so no callback will reset it and later showAd calls return
     * at once.
     */
    private void loadAd(int adType, String params) {
        if (!canloadAd) {
            return;
        }
        canloadAd = false;
        if (adType == 1) loadRewardVideo(params);
        else if (adType == 0) loadInterstitial(params);
    }

    //轮播banner
    private void showBanner() {
        LogUtil.e("==================加载banner");
        // Clears any earlier banner before the new request, so a failed or empty load leaves the
        // container blank.
        mExpressContainer.removeAllViews();
        // Requests a single template banner sized 300 by 45 dp.
        VfSlot adSlot = new VfSlot.Builder().setCodeId("945888994")
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 45) //期望模板广告view的大小，单位dp
                .build();
        mTTAdNative.loadBnExpressVb(adSlot, new TTVfNative.NtExpressVfListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e("load error : " + code + ", " + message);
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
                LogUtil.e("onNtExpressVnLoad: ");
                // An empty or null list ends quietly; the container was already cleared before the
                // request.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                LogUtil.e("Banner" + "load成功");
                TTNtExpressObject ad = ads.get(0);
                // 30 * 1000 = 30000 ms between carousel slides.
                ad.setSlideIntervalTime(30 * 1000);
                ad.setExpressInteractionListener(new TTNtExpressObject.ExpressNtInteractionListener() {
                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail:" + System.currentTimeMillis());
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.e("ExpressView", "render suc:" + System.currentTimeMillis());
                        // Removing first keeps at most one rendered banner view in the container.
                        mExpressContainer.removeAllViews();
                        mExpressContainer.addView(view);
                    }

                    @Override
                    public void onClicked(View view, int type) {

                    }

                    @Override
                    public void onShow(View view, int type) {
                    }
                });

                ad.setDislikeCallback(MainActivity.this, new TTVfDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        //用户选择不喜欢原因后，移除广告展示
                        mExpressContainer.removeAllViews();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onRefuse() {

                    }
                });
                // Rendering reports through the listeners set above, so they must be attached
                // before this call.
                ad.render();
                // 4: 下载类广告
                if (ad.getInteractionType() != 4) {
                    return;
                }
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // Marks that a download has started; the banner listener never clears the
                        // flag itself.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
                LogUtil.e("load success!");
            }
        });
    }

    /**
     * Two-step flow: onRdVideoVrLoad stores the ad and its listeners, then onRdVideoCached shows
     * it. The outcome reaches the page from onError or onRdVerify.
     */
    private void loadRewardVideo(String params) {
        LogUtil.e("激励广告获取");
        //创建广告请求参数
        VfSlot adSlot = new VfSlot.Builder()
                .setCodeId("945889000")
                .build();
        //请求广告
        mTTAdNative.loadRdVideoVr(adSlot, new TTVfNative.RdVideoVfListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e("Callback --> " + "onError: " + code + ", " + message);
                // Tells the page the request failed, then reopens the gate so the page can ask
                // again.
                failed();
                canloadAd = true;
            }

            @Override
            public void onRdVideoCached() {
                LogUtil.e("Callback --> " + "onRewardVideoCached");
                // Because mIsLoaded was just set, the check below really depends only on whether
                // mttRewardVideoAd is still set.
                mIsLoaded = true;
                if (mttRewardVideoAd != null && mIsLoaded) {
                    //展示广告，并传入广告展示的场景
                    runOnUiThread(() -> {
                        mttRewardVideoAd.showRdVideoVr(MainActivity.this, TTVfConstant.RitScenes.CUSTOMIZE_SCENES, params);
                        mttRewardVideoAd = null;
                    });
                } else {
                    // No stored ad to show, so the user is told to load first and the gate is
                    // reopened.
                    ToastUtil.show(MainActivity.this, "请先加载广告");
                    canloadAd = true;
                }
            }

            @Override
            public void onRdVideoVrLoad(TTRdVideoObject ad) {
                LogUtil.e("Callback --> " + "onRewardVideoAdLoad");
                // Resets the cached marker for this new ad; onRdVideoCached sets it again.
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRdVrInteractionListener(new TTRdVideoObject.RdVrInteractionListener() {

                    @Override
                    public void onShow() {
                        LogUtil.e("Callback --> " + "rewardVideoAd show");
                    }

                    @Override
                    public void onVideoBarClick() {
                        LogUtil.e("Callback --> " + "rewardVideoAd bar click");
                    }

                    @Override
                    public void onClose() {
                        LogUtil.e("Callback --> " + "rewardVideoAd close");
                        // Closing reopens the gate; success or failure was already sent from
                        // onRdVerify.
                        canloadAd = true;
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.e("Callback --> " + "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        LogUtil.e("Callback --> " + "rewardVideoAd error");
                        // A playback error reopens the gate without telling the page anything.
                        canloadAd = true;
                    }

                    @Override
                    public void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                        // Reward fields are only logged. The page is told of success only when the
                        // reward is verified, and of failure otherwise.
                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName + " errorCode:" + code + " errorMsg:" + msg;
                        LogUtil.e("Callback --> " + logString);
                        if (rewardVerify) success();
                        else failed();
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtil.e("Callback --> " + "rewardVideoAd has onSkippedVideo");
                    }
                });

                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // The only place the shared download flag goes back to false.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                    }
                });
            }
        });
    }

    /**
     * Requests one template interstitial of 640 by 320 dp with deep links enabled; rendering and
     * showing happen in bindAdListener.
     */
    private void loadInterstitial(String params) {
        LogUtil.e("插屏广告获取");
        VfSlot adSlot = new VfSlot.Builder()
                .setCodeId("945888995")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 320) //期望模板广告view的大小，单位dp
                .setImageAcceptedSize(640, 320)
                .build();
        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadItExpressVi(adSlot, new TTVfNative.NtExpressVfListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e("load error : " + code + ", " + message);
                failed();
                canloadAd = true;
            }

            @Override
            public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
                // No ad counts as a failure: the page is told and the gate reopens.
                if (ads == null || ads.size() == 0) {
                    failed();
                    canloadAd = true;
                    return;
                }
                // Releases the previous interstitial before its reference is lost.
                if (mTTAd != null) mTTAd.destroy();
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                // Load time kept so the render callbacks can log how long rendering took.
                startTime = System.currentTimeMillis();
                LogUtil.e("load success !");
            }
        });
    }

    //插屏的监听
    private void bindAdListener(TTNtExpressObject ad) {
        // Dismissal is reported as success and render failure as failure; both reopen the gate. A
        // shown ad that is never dismissed leaves the gate closed.
        ad.setExpressInteractionListener(new TTNtExpressObject.NtInteractionListener() {
            @Override
            public void onDismiss() {
                success();
                canloadAd = true;
            }

            @Override
            public void onClicked(View view, int type) {
                LogUtil.e("广告被点击");
            }

            @Override
            public void onShow(View view, int type) {
                LogUtil.e("广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Logs milliseconds since load; loaded at 1000 and failed at 1450 logs 450.
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
                failed();
                canloadAd = true;
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Shows the stored field, which is the same object passed in as ad, because
                // loadInterstitial assigns mTTAd before calling this.
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                //返回view的宽高 单位 dp
                mTTAd.showInteractionExpress(MainActivity.this);
            }
        });
        // Dislike feedback only shows a thank-you toast and does not remove the ad.
        bindDislike(ad, false);
        // mTTAd is the same object as ad here, so render drives the listener just attached.
        mTTAd.render();
        // 4: 下载类广告
        if (ad.getInteractionType() != 4) return;
        // Download progress is only logged; the shared flag is set on the first active event.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                LogUtil.e("点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    LogUtil.e("下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtil.e("下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtil.e("下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                LogUtil.e("安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                LogUtil.e("点击安装");
            }
        });
    }

    private void bindDislike(TTNtExpressObject ad, boolean customStyle) {
        //使用默认模板中默认dislike弹出样式
            ad.setDislikeCallback(MainActivity.this, new TTVfDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    ToastUtil.show(MainActivity.this, "\t\t\t\t\t\t\t感谢您的反馈!\t\t\t\t\t\t\n我们将为您带来更优质的广告体验");
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onRefuse() {

                }
            }
        );
    }

    /**
     * 激励视频类型的描述文字
     */
    private String getAdType(int type) {
        // Starts from the unknown-type text; for example type 1 gives "Playable激励视频，type=1", while
        // 5 keeps the default.
        String msg = "未知类型+type=" + type;
        switch (type) {
            case 0:
                msg = "普通激励视频，type=" + type;
                break;
            case 1:
                msg = "Playable激励视频，type=" + type;
                break;
            case 2:
                msg = "纯Playable，type=" + type;
                break;
        }
        return msg;
    }

    /**
     * Bridge methods run on the WebView's JavaScript thread, not the main thread. For that reason
     * success and failed post their work back to the WebView.
     */
    @JavascriptInterface
    public void showAd(int adType, String params) {
        // Both showAd overloads run the same request; the extra type argument of the
        // three-argument form is not passed on.
        loadAd(adType, params);
    }

    @JavascriptInterface
    public void checkScreen(int params) {

    }

    @JavascriptInterface
    public void showAd(int adType, String params, String type) {
        // type is accepted from script but has no effect on which ad loads.
        loadAd(adType, params);
    }

    public void success() {
        // loadUrl is posted to the WebView because callers may be on SDK or bridge threads; the
        // page must define senSuccess for the call to do anything.
        webview.post(new Runnable() {
            @Override
            public void run() {
                webview.loadUrl("javascript:senSuccess()");
            }
        });
    }

    public void failed() {
        // Same posting as success, calling the page's senFaild function instead.
        webview.post(new Runnable() {
            @Override
            public void run() {
                webview.loadUrl("javascript:senFaild()");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the local server only if it is still running, then releases the current
        // interstitial; any stored rewarded ad or banner is left to the SDK.
        if (andServer != null && andServer.isRunning()) {
            andServer.shutdown();
        }
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }
}
