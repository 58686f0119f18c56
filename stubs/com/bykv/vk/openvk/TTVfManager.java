/* Stand-in for the ad SDK (not rebuilt here): the manager that makes the ad loader. */
package com.bykv.vk.openvk;

import android.content.Context;

public class TTVfManager {
    public TTVfNative createVfNative(Context context) {
        return new TTVfNative(context);
    }
}
