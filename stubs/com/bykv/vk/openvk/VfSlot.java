/* Stand-in for the ad SDK (not rebuilt here): an ad request; only the express view size is used. */
package com.bykv.vk.openvk;

public class VfSlot {
    float width;
    float height;

    public static class Builder {
        private final VfSlot slot = new VfSlot();

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public VfSlot build() {
            return slot;
        }
    }
}
