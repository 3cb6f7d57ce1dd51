// Stand-in for the Cocos engine's JavaScript bridge: no JS engine here, so it logs the script it
// was given.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    /**
     * In Cocos2d-x, evalString is a native method that runs the script in the JS engine and
     * returns an int; here it is void and only logs.
     */
    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
