/*
 * Loads a device id from private preferences; on the first sync it makes a random UUID without
 * dashes and commits it. getOpenUDID returns null until sync has run.
 */
package org.cocos2dx.javascript.MkFramework.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A device id made once and kept in the app's preferences.
 */
public class OpenUDID_manager {

    private static String openUDID;

    public static void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
        openUDID = prefs.getString("openudid", null);
        if (openUDID == null) {
            // A UUID's 36 characters minus its four dashes leave 32 hex digits.
            openUDID = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("openudid", openUDID).commit();
        }
    }

    public static boolean isInitialized() {
        return openUDID != null;
    }

    public static String getOpenUDID() {
        return openUDID;
    }
}
