/*
 * Holds the game's Activity and handles login requests and metadata lookups for MkHelper. init
 * must store the Activity before login or any MkHelper call that uses getActivity. For the default
 * plugin, login sets up the FcmLogin singleton and sends its result back to JS as a JSON string.
 * The lifecycle hooks only log or do nothing.
 */
package org.cocos2dx.javascript.MkFramework;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import app.fcm.login.FcmLogin;

import com.m3839.union.fcm.UnionFcmListener;
import com.m3839.union.fcm.UnionFcmParam;

import org.json.JSONObject;

public class MkSdk {
    private String TAG = "XFXGame_Mk";
    private static MkSdk instance;
    /**
     * The game's id and contact for the SDK login.
     */
    public static final String FCM_GAME_ID = "10086";
    public static final String FCM_CONTACT = "客服邮箱：service@game.example";
    /**
     * Static, so every caller shares it; it stays null until init runs.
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

        // "weixin" and "qq" do nothing, so no login callback ever reaches JS for them.
        switch (plugin) {
            case "weixin":
            case "qq": {
            }break;
            default: {
                // The activity, param and listener fields are set before initialize is called.
                FcmLogin fcmLogin = FcmLogin.InstanceHolder.INSTANCE;
                fcmLogin.activity = main_activity;
                fcmLogin.param = new UnionFcmParam(FCM_GAME_ID,
                        main_activity.getResources().getConfiguration().orientation, 0, "", FCM_CONTACT);
                fcmLogin.listener = new UnionFcmListener() {
                    @Override
                    public void onFcm(int code, String message) {
                        // JSONObject.quote escapes the message, so code 1 with message hi yields
                        // {"code":1,"msg":"hi"}.
                        MkHelper.nativeLoginCallback("{\"code\":" + code + ",\"msg\":" + JSONObject.quote(message) + "}");
                    }
                };
                fcmLogin.initialize();
            } break;
        }
    }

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
