package org.cocos2dx.javascript.MkFramework;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Holds the activity that every MkHelper call uses.
 */
public class MkSdk {
    private String TAG = "XFXGame_Mk";
    private static MkSdk instance;
    /**
     * Static and null until init is called, so getActivity returns null before that.
     */
    private static Activity main_activity;

    public MkSdk() {

    }
    public static MkSdk getInstance() {
        if (instance == null) {
            instance = new MkSdk();
        }

        return instance;
    }

    public void init(Activity activity) {
        main_activity = activity;
    }

    public Activity getActivity() {
        return main_activity;
    }

    public void login(String plugin) {
        Log.v(TAG, "登录 " + plugin);

        switch (plugin) {
            case "weixin":
            case "qq": {
            }break;
            default: {
            } break;
        }
    }

    /**
     * Both getters just forward to MkHelper, which reads manifest meta-data.
     */
    public String getPF() {
        return MkHelper.JS_getPF();
    }



    public String getAdSupport() {
        return MkHelper.JS_getAdSupport();
    }


    public void onStart() {
    }

    public void onRestart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onNewIntent(Intent intent) {
        Log.v(TAG, "onNewIntent");
    }

    public void onDestroy() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(TAG, String.valueOf(requestCode));
    }

}
