/* Stand-in for the ad SDK (not rebuilt here): the scene constant the app passes to a rewarded video. */
package com.bykv.vk.openvk;

public class TTVfConstant {
    public enum RitScenes {CUSTOMIZE_SCENES}
}
