/*
 * Stand-in for the ad SDK (not rebuilt here): a rewarded video shown as the "AD" placeholder in a
 * dialog; closing the dialog, or its "×", ends it: video complete, reward verified, close.
 */
package com.bykv.vk.openvk;

import android.app.Activity;
import android.app.Dialog;

public class TTRdVideoObject {
    private RdVrInteractionListener listener;

    public interface RdVrInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onVideoError();

        void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);

        void onSkippedVideo();
    }

    public void setRdVrInteractionListener(RdVrInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRdVideoVr(Activity activity, TTVfConstant.RitScenes scenes, String scenesName) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(TTNtExpressObject.placeholder(activity, 0, 0, v -> dialog.dismiss()));
        dialog.setOnDismissListener(d -> {
            listener.onVideoComplete();
            listener.onRdVerify(true, 0, "", 0, "");
            listener.onClose();
        });
        dialog.show();
        listener.onShow();
    }
}
