// Stand-in for the reward-ad SDK's listener: default callbacks do nothing, apps override them.
package com.yinli.sspad.sdk.listener;

import com.yinli.sspad.sdk.bean.AdInfo;

import java.util.Map;

public class YLRewardAdAdapter {
    public void onError(int code, String msg) {
    }

    public void onReward(AdInfo adInfo, boolean isComplete, Map<String, Object> extra) {
    }
}
