// Stand-in for the reward-ad SDK's ad description: only the slot the ad was asked for.
package com.yinli.sspad.sdk.bean;

public class AdInfo {
    private final String slotId;

    public AdInfo(String slotId) {
        this.slotId = slotId;
    }

    public String getSlotId() {
        return slotId;
    }
}
