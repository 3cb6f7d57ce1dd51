/*
 * Thin wrapper over android.util.Log with a fixed default tag; debug lines depend on a static
 * switch, and String.valueOf prints a null message as "null" instead of failing.
 */
package sdk.kit.platform.common.util;

import android.util.Log;

/**
 * SDK日志。log只在debug打开时输出，logError总是输出。
 */
public class Logger {

    public static final String TAG = "FcmSdk";

    /**
     * Static and false until something sets it, so log stays silent by default.
     */
    public static boolean debug;

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
