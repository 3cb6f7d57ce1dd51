// Stand-in for the ad mediation SDK: no ads are fetched or shown. It keeps a rewarded ad's state
// and reports each step through MkHelper's native callbacks, as the ad SDK would.
package org.cocos2dx.javascript.MkFramework.GroMore;

import android.app.Activity;
import android.text.TextUtils;

import org.cocos2dx.javascript.MkFramework.MkHelper;

public class GroMoreFactory {

    private static GroMoreFactory instance;

    public Activity activity;
    public String adId;
    public boolean loaded;

    public static GroMoreFactory getInstance() {
        if (instance == null) {
            instance = new GroMoreFactory();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void createRewardAd(String adId) {
        if (TextUtils.isEmpty(adId)) {
            MkHelper.nativeAdError("empty ad id");
            return;
        }
        this.adId = adId;
        loaded = false;
        MkHelper.nativeCreateRewardAdSuccess();
    }

    public void loadRewardAd() {
        if (adId == null) {
            MkHelper.nativeLoadRewardAdError("-1", "reward ad not created");
            return;
        }
        loaded = true;
        MkHelper.nativeLoadRewardAdSuccess();
    }

    /**
     * A shown ad is watched to the end: the reward is verified, the ad closes and must be loaded
     * again.
     */
    public void showRewardAd() {
        if (!loaded) {
            MkHelper.nativeRewardVideoAdError("reward ad not loaded");
            return;
        }
        loaded = false;
        MkHelper.nativeVerifyRewardAd();
        MkHelper.nativeCloseRewardAd();
    }
}
