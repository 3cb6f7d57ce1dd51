// Stand-in for the Cocos engine's activity: no engine or GL thread here, so work meant for the GL
// thread runs on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    /**
     * Unlike Cocos2d-x, which queues the runnable to the GL surface view's render thread, this
     * runs it on the UI thread, immediately when called from there.
     */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
