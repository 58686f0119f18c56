/* Stand-in for the ad SDK (not rebuilt here): the dislike callback of an ad's "×". */
package com.bykv.vk.openvk;

public interface TTVfDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
