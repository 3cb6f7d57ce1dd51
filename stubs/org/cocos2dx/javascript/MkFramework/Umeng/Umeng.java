// Stand-in for the analytics SDK: logs each event and its data.
package org.cocos2dx.javascript.MkFramework.Umeng;

import android.util.Log;

import java.util.Map;

public class Umeng {

    public static final String TAG = "Umeng";

    public static void postEvent(String event, Map<String, Object> data) {
        Log.i(TAG, event + " " + data);
    }
}
