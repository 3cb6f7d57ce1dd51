/*
 * Shares one Handler bound to the main Looper for handing work to the UI thread, plus a check that
 * compares the caller's Looper with it.
 */
package sdk.kit.platform.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程工具。
 */
public class MainThread {

    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Always queued, even when called on the main thread.
     */
    public static void post(Runnable runnable) {
        handler.post(runnable);
    }
}
