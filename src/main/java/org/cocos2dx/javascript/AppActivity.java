/*
 * Cocos2d-x main activity. onCreate records the activity as the static instance and starts MkSdk
 * and MkAd with it. Each lifecycle callback calls super first, then forwards to MkSdk; resume,
 * pause and destroy also reach MkAd. Start, restart, stop, new intents and activity results reach
 * MkSdk only.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.javascript.MkFramework.MkAd;
import org.cocos2dx.javascript.MkFramework.MkSdk;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: it starts the SDK and the ads with itself and hands them its lifecycle.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Set in onCreate and never cleared here, so getInstance returns null before the first
     * onCreate and still returns this activity after onDestroy.
     */
    private static AppActivity instance;

    public static AppActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before init, so getInstance already returns this activity while MkSdk and MkAd set
        // up.
        instance = this;
        MkSdk.getInstance().init(this);
        MkAd.getInstance().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MkSdk.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MkSdk.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MkSdk.getInstance().onResume();
        MkAd.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MkSdk.getInstance().onPause();
        MkAd.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MkSdk.getInstance().onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MkSdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MkSdk.getInstance().onDestroy();
        MkAd.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MkSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
