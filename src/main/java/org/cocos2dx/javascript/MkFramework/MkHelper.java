/*
 * Static bridge between the game's JavaScript and Android. The JS_ methods read package metadata
 * and version info, share or save images, open URLs, send analytics events and forward login and
 * reward-ad calls. The native methods push results back by evaluating JS calls on the GL thread
 * through Cocos2dxJavascriptJavaBridge. Almost every method reaches the Activity through
 * MkSdk.getInstance().getActivity(), so MkSdk.init must have run first.
 */
package org.cocos2dx.javascript.MkFramework;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MkFramework.Umeng.Umeng;
import org.cocos2dx.javascript.MkFramework.Utils.OpenUDID_manager;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class MkHelper {
    public static String TAG = "XFXGame_MkHelper";

    public static void JS_login(String parameter)
    {
        Log.v(TAG,"Login === plugin " + parameter);
        // The plugin name passes through unchanged; for the default plugin the result comes back
        // later through nativeLoginCallback, not as a return value.
        MkSdk.getInstance().login(parameter);
    }

    public static String JS_getUniqueId() {
        // sync needs the Activity stored by MkSdk.init.
        OpenUDID_manager.sync(MkSdk.getInstance().getActivity());
        if (OpenUDID_manager.isInitialized()) {
            return OpenUDID_manager.getOpenUDID();
        }
        // If the manager still reports not initialized after sync, JS gets the literal string
        // "undefined" rather than null.
        return "undefined";
    }


    public static String JS_getPF() {
        String pf;

        try {
            ApplicationInfo appInfo = MkSdk.getInstance().getActivity().getPackageManager()
                    .getApplicationInfo(MkSdk.getInstance().getActivity().getPackageName(), PackageManager.GET_META_DATA);
            // Reads the "pf" meta-data entry from the manifest; a missing package gives "", and a
            // missing key gives null from Bundle.getString.
            pf = appInfo.metaData.getString("pf");
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            pf = "";
        }

        return pf;
    }

    public static void postException(final String message, final  String stacktrace) {
        Log.v(MkHelper.TAG, message);
        // Reports the JS error to CrashReport under the name "JSError" with the JS-side stack
        // text; nothing is thrown back to the caller.
        CrashReport.postException(5, "JSError", message, stacktrace, null);
    }


    public static void JS_postEvent(String event, String data) {
        Log.v("XFXGame_MKHelper", "JS_postEvent");

        // Copies only top-level keys; nested values stay JSONObject or JSONArray. For example
        // '{"level":3}' becomes level→3 (Integer). Malformed JSON prints a stack trace and the
        // event is not posted, while "{}" posts an empty map.
        Map<String, Object> dataMap = new HashMap<>();
        try {
            JSONObject dataJson = new JSONObject(data);
            Iterator iterator = dataJson.keys();
            while (iterator.hasNext()) {
                String key  = iterator.next().toString();
                dataMap.put(key, dataJson.get(key));
            }
            Umeng.postEvent(event, dataMap);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public static void JS_shareImage(final String imagePath) {
        File imageFile = new File(imagePath);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // >= 24 使用 FileProvider 共享文件
            Uri uri = FileProvider.getUriForFile( MkSdk.getInstance().getActivity(), MkSdk.getInstance().getActivity().getPackageName()+ ".fileprovider",
                    imageFile);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            // Lets the receiving app read the content URI without holding storage permission.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
        }

        shareIntent.setType("image/*");
        Intent chooser = Intent.createChooser(shareIntent, "分享到");
        // The chooser is started only if some app handles the send intent; otherwise the call does
        // nothing.
        if (shareIntent.resolveActivity(MkSdk.getInstance().getActivity().getPackageManager()) != null) {
            MkSdk.getInstance().getActivity().startActivity(chooser);
        }

    }

    public static void JS_saveToAlbum(final String path, final String name) {
        Log.v(TAG, path);
        Log.v(TAG, name);

        File file = new File(path, name );
        String filePath = file.getAbsolutePath();
        try {
            // insertImage copies the file into the media store; if the file is missing, only a
            // stack trace is printed and the scan broadcast below is still sent.
            MediaStore.Images.Media.insertImage(MkSdk.getInstance().getActivity().getContentResolver(), filePath, name, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Asks the media scanner to index the original file at path/name.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        MkSdk.getInstance().getActivity().sendBroadcast(intent);
    }

    public static String JS_getVersionName() {
        String version = "";
        try {
            PackageManager manager = MkSdk.getInstance().getActivity().getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(MkSdk.getInstance().getActivity().getPackageName(), 0);
            version = info.versionName;
        }catch (
                PackageManager.NameNotFoundException e) {
            // On failure the empty initial value is returned.
            Log.e("", e.getMessage());
        }

        return version;
    }

    public static int JS_getVersionCode() {
        int versionCode = 0;

        try {
            PackageManager manager = MkSdk.getInstance().getActivity().getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(MkSdk.getInstance().getActivity().getPackageName(), 0);
            // From API 28 the long version code is read and cast to int; below that the int field
            // is used, and a lookup failure returns 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = (int)info.getLongVersionCode();
            } else {
                versionCode = info.versionCode;
            }
        }catch (
                PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionCode;
    }

    public static String JS_getAdSupport() {
        String adsupport = "";

        try {
            ApplicationInfo appInfo = MkSdk.getInstance().getActivity().getPackageManager()
                    .getApplicationInfo(MkSdk.getInstance().getActivity().getPackageName(), PackageManager.GET_META_DATA);
            // Gives "" when the package lookup fails and null when the key is absent.
            adsupport = appInfo.metaData.getString("adsupport"); //获得Value即可
            Log.v(TAG, "Ad PF = " + adsupport);
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return adsupport;
    }

    // 创建激励广告
    public static void JS_createRewardAd(String adId)
    {
        Log.v(TAG, "创建激励广告" + adId);
        // The ad calls only forward to the MkAd singleton.
        MkAd.getInstance().createRewardAd(adId);
    }

    // 展示广告
    public static void JS_showRewardAd()
    {
        Log.v(TAG, "显示激励广告");
        MkAd.getInstance().showRewardAd();
    }

    public static void JS_loadRewardAd()
    {
        Log.v(TAG, "加载激励广告");
        MkAd.getInstance().loadRewardAd();
    }

    public static void JS_skip(final String EncodeUrl) {
        Log.v(TAG, EncodeUrl);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URL is parsed as given, and startActivity is posted to the UI thread.
        intent.setData(Uri.parse(EncodeUrl));//加载encodeurl地址
        MkSdk.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MkSdk.getInstance().getActivity().startActivity(intent);
            }
        });
    }

    // 转义字符串，使其可安全放入单引号包裹的 JS 字符串字面量
    private static String escapeJs(String value) {
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again; for example it's becomes it\'s. Line breaks are escaped because a JS
        // string literal cannot span lines, and a null input becomes "null" through
        // String.valueOf.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    public static void nativeLoginCallback(final String result) {
        Log.v("XFXGame_MKHelper", "登录" + result);

        // JS code runs on the GL thread, so evalString is posted there; a result
        // {"code":0,"msg":"ok"} turns into mk.Sdk.loginCallback('{"code":0,"msg":"ok"}').
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("mk.Sdk.loginCallback('" + escapeJs(result) +"')");
            }
        });
    }

    public static void nativeRewardVideoAdError(final String error) {
        Log.v("XFXGame_MKHelper", error);
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("mk.Ad.jniRewardVideoAdError('" + escapeJs(error) +"')");
            }
        });
    }

    public static void nativeVerifyRewardAd() {
        Log.v("XFXGame_MKHelper", "奖励广告");
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The no-argument callbacks below only signal an event to mk.Ad.
                Cocos2dxJavascriptJavaBridge.evalString("mk.Ad.jniRewardAdVerify()");
            }
        });
    }

    public static void nativeCloseRewardAd()
    {
        Log.v("XFXGame_MKHelper", "关闭广告");
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("mk.Ad.jniRewardAdClose()");
            }
        });
    }


    public static void nativeCreateRewardAdSuccess() {
        Log.v("XFXGame_MKHelper", "广告创建成功");
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("mk.Ad.jniCreateRewardAdSuccess()");
            }
        });
    }

    public static void nativeLoadRewardAdSuccess() {
        Log.v("XFXGame_MKHelper", "广告加载成功");
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("mk.Ad.jniLoadRewardVideoAdSuccess()");
            }
        });
    }

    public static void nativeLoadRewardAdError(final String error, final String reason) {
        Log.v("XFXGame_MKHelper", "广告加载失败 = " + error);
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Only reason reaches JS; error is just logged.
                Cocos2dxJavascriptJavaBridge.evalString("mk.Ad.jniLoadRewardVideoAdError('" + escapeJs(reason) +"')");
            }
        });
    }
    public static void nativeAdError(final String error) {
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the other callbacks, this one logs nothing on the Java side.
                Cocos2dxJavascriptJavaBridge.evalString("mk.Ad.jniAdError('" + escapeJs(error) +"')");
            }
        });
    }
}
