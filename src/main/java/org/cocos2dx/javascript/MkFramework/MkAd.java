/*
 * Forwards reward-ad requests (create with an ad id, load, show) and SDK init to the
 * GroMoreFactory singleton, logging each call. MkAd is a lazily created singleton and holds no ad
 * state of its own.
 */
package org.cocos2dx.javascript.MkFramework;

import android.app.Activity;
import android.util.Log;

import org.cocos2dx.javascript.MkFramework.GroMore.GroMoreFactory;

public class MkAd {
    private String TAG = "XFXGame_MKAd";
    private static MkAd instance;

    public static MkAd getInstance() {
        if (instance == null) {
            instance = new MkAd();
        }
        return instance;
    }

    public MkAd() {

    }

    public void createRewardAd(String adId)
    {
        Log.v(TAG, "createRewardAd");
        GroMoreFactory.getInstance().createRewardAd(adId);
    }

    public void showRewardAd()
    {
        Log.v(TAG, "showRewardAd");
        GroMoreFactory.getInstance().showRewardAd();
    }

    public void loadRewardAd()
    {
        Log.v(TAG, "loadRewardAd");
        GroMoreFactory.getInstance().loadRewardAd();
    }

    public void init(Activity activity)
    {
        Log.v(TAG, "初始化广告SDK");
        GroMoreFactory.getInstance().init(activity);
    }

    /**
     * The lifecycle hooks are empty, so pause, resume and destroy events reach no ad code through
     * this class.
     */
    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }
}
