// Stand-in for the reward-ad SDK: no ad service here, so every request answers "no ad"
// (onError on the main thread), except one answer a test asks for with nextAnswerReward.
package com.yinli.sspad.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yinli.sspad.sdk.bean.AdInfo;
import com.yinli.sspad.sdk.listener.YLRewardAdAdapter;

import java.util.HashMap;

public class YLAdSdk {
    public static final int NO_AD = 20001;
    private static Boolean nextReward;

    public static void loadRewardAd(Activity activity, String slotId, YLRewardAdAdapter listener) {
        final Boolean reward = take();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (reward != null) {
                    listener.onReward(new AdInfo(slotId), reward, new HashMap<>());
                } else {
                    listener.onError(NO_AD, "no ad");
                }
            }
        });
    }

    // For tests only: the next loadRewardAd (that one alone) answers onReward(isComplete).
    public static synchronized void nextAnswerReward(boolean isComplete) {
        nextReward = isComplete;
    }

    private static synchronized Boolean take() {
        Boolean reward = nextReward;
        nextReward = null;
        return reward;
    }
}
