/*
 * Stand-in for the ad SDK (not rebuilt here): a banner or interstitial whose view is a placeholder
 * of the slot's size labelled "AD". Its "×" is the user's dislike and also closes a shown
 * interstitial; closing the interstitial's dialog dismisses it.
 */
package com.bykv.vk.openvk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTNtExpressObject {
    private final Context context;
    private final VfSlot slot;
    private ExpressNtInteractionListener listener;
    private TTVfDislike.DislikeInteractionCallback dislike;
    private View view;
    private Dialog dialog;

    TTNtExpressObject(Context context, VfSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public interface ExpressNtInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface NtInteractionListener extends ExpressNtInteractionListener {
        void onDismiss();
    }

    /**
     * Empty in this stub, so the interval is ignored, whereas the ad SDK uses it to rotate banner
     * ads.
     */
    public void setSlideIntervalTime(int intervalTime) {
    }

    public void setExpressInteractionListener(ExpressNtInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTVfDislike.DislikeInteractionCallback callback) {
        dislike = callback;
    }

    /**
     * Ignored in this stub, which never reports download progress, unlike the ad SDK for download
     * ads.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** 2: opens a page; this stand-in has no download ads (4). */
    public int getInteractionType() {
        return 2;
    }

    /**
     * In this stub rendering always succeeds at once and onRenderFail is never called, whereas the
     * ad SDK renders asynchronously and can fail.
     */
    public void render() {
        view = placeholder(context, slot.width, slot.height, v -> {
            dislike.onSelected(0, "×");
            if (dialog != null) dialog.dismiss();
        });
        listener.onRenderSuccess(view, slot.width, slot.height);
    }

    public void showInteractionExpress(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> ((NtInteractionListener) listener).onDismiss());
        dialog.show();
        listener.onShow(view, getInteractionType());
    }

    public void destroy() {
        if (dialog != null) dialog.dismiss();
    }

    /** A size of 0 dp fills the parent. */
    static View placeholder(Context context, float widthDp, float heightDp, View.OnClickListener onClose) {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout ad = new FrameLayout(context);
        ad.setBackgroundColor(Color.LTGRAY);
        ad.setLayoutParams(new ViewGroup.LayoutParams(widthDp > 0 ? (int) (widthDp * density) : -1,
                heightDp > 0 ? (int) (heightDp * density) : -1));
        TextView label = new TextView(context);
        label.setText("AD");
        label.setTextColor(Color.BLACK);
        ad.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setOnClickListener(onClose);
        ad.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        return ad;
    }
}
