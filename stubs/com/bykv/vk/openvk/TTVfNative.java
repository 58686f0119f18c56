/*
 * Stand-in for the ad SDK (not rebuilt here): every load answers on the main thread with one ad,
 * or with onError while ConnectivityManager has no connected network. While fill is false, banner
 * and interstitial loads answer with no ad (no fill).
 */
package com.bykv.vk.openvk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class TTVfNative {
    public static boolean fill = true;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTVfNative(Context context) {
        this.context = context;
    }

    public interface NtExpressVfListener {
        void onError(int code, String message);

        void onNtExpressVnLoad(List<TTNtExpressObject> ads);
    }

    public interface RdVideoVfListener {
        void onError(int code, String message);

        void onRdVideoVrLoad(TTRdVideoObject ad);

        void onRdVideoCached();
    }

    public void loadBnExpressVb(VfSlot slot, NtExpressVfListener listener) {
        loadExpress(slot, listener);
    }

    public void loadItExpressVi(VfSlot slot, NtExpressVfListener listener) {
        loadExpress(slot, listener);
    }

    public void loadRdVideoVr(VfSlot slot, RdVideoVfListener listener) {
        handler.post(() -> {
            if (!online()) {
                listener.onError(-1, "no network");
                return;
            }
            listener.onRdVideoVrLoad(new TTRdVideoObject());
            listener.onRdVideoCached();
        });
    }

    private void loadExpress(VfSlot slot, NtExpressVfListener listener) {
        handler.post(() -> {
            if (!online()) listener.onError(-1, "no network");
            else if (!fill) listener.onNtExpressVnLoad(Collections.emptyList());
            else listener.onNtExpressVnLoad(Collections.singletonList(new TTNtExpressObject(context, slot)));
        });
    }

    private boolean online() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
