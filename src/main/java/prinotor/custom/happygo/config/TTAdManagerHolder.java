package prinotor.custom.happygo.config;

import com.bykv.vk.openvk.TTVfManager;

/** Holds the ad SDK's one manager. */
public class TTAdManagerHolder {

    private static final TTVfManager sManager = new TTVfManager();

    public static TTVfManager get() {
        return sManager;
    }
}
