/*
 * Static state and helpers shared across the SDK. It covers the context, game id and orientation
 * that initConfig sets; login storage in the "fcm_sdk" preferences; package, device and network
 * queries; MD5 signing; user serialization; and a blocking form POST. getPackageName, and so
 * ApiConfig.getHeaders, read appContext, so initConfig or finishInit must run first. post builds
 * the form, writes it, and hands the connection to readResponse, which reports the outcome to the
 * HttpCallback.
 */
package sdk.kit.core.internal.support.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import sdk.kit.platform.common.util.HttpCallback;
import thirdparty.login.account.user.model.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;

/**
 * SDK的共享状态与工具方法。
 */
public class AppUtils {

    public static final String SDK_VERSION = "1.0.0";
    /**
     * The app that AuthorizeFragment starts to authorize a login.
     */
    public static final String AUTHORIZE_PACKAGE = "com.xmcy.hykb";

    public static Context appContext;
    public static String gameId;
    public static int orientation;
    /**
     * Time of the last click that isFastClick let through. It starts at 0, so the first call
     * always passes.
     */
    public static long lastClickTime;

    public static String getPrefsName() {
        return "fcm_sdk";
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
    }

    public static void initConfig(Context context, String gameId, int screenOrientation) {
        // getApplicationContext keeps the static field from holding an activity; finishInit later
        // sets it to the Application itself.
        appContext = context.getApplicationContext();
        AppUtils.gameId = gameId;
        orientation = screenOrientation;
    }

    public static void finishInit(Application application) {
        appContext = application;
    }

    public static String getPackageName() {
        return appContext.getPackageName();
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Install time in seconds, or 0 when it cannot be read.
     */
    public static long getInstallTime(Context context) {
        try {
            // firstInstallTime is in milliseconds, and integer division drops the remainder; for
            // example, 12345 ms gives 12.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime / 1000;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * SSAID and model, joined by "|".
     */
    public static String getDeviceInfo(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "|" + Build.MODEL;
    }

    public static int getViewId(Context context, String name) {
        // Resolves a resource by name at runtime, and getIdentifier returns 0 when the name is
        // unknown. getDrawableId does the same for drawables.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network and an active network that is not connected both count as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * True for a second call within 500 ms of the last one that passed.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Blocked calls don't move lastClickTime. After a pass at 1000, a call at 1400 returns
        // true. A call at 1500 passes, because 500 is not below 500, and sets lastClickTime to
        // 1500.
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * True when the authorizing app is installed at minVersion or later.
     */
    public static boolean supportsAppAuthorize(Context context, long minVersion) {
        try {
            // A missing app throws NameNotFoundException and gives false; otherwise its
            // versionCode is compared with minVersion.
            return context.getPackageManager().getPackageInfo(AUTHORIZE_PACKAGE, 0).versionCode >= minVersion;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void setupWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes.
     */
    public static String sign(String input) {
        try {
            // A null input fails inside the try and comes out as IllegalStateException, like any
            // other failure.
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // 0xFF & b undoes sign extension, and | 0x100 forces three hex digits, of which
                // substring(1, 3) keeps the last two. Byte 10 gives "0a", and byte -1 gives "ff".
                hex.append(Integer.toHexString(0xFF & b | 0x100).substring(1, 3));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String serializeUserInfo(UserInfo user) {
        // Joins the fields with "|" as userId, type, token, the same layout getSavedUserInfo
        // returns when this string was saved.
        return user.userId + "|" + user.type + "|" + user.token;
    }

    public static String encodeKbu(UserInfo user) {
        // Takes the bytes in the platform default charset and encodes them with NO_WRAP, so the
        // result has no line breaks.
        return Base64.encodeToString(serializeUserInfo(user).getBytes(), Base64.NO_WRAP);
    }

    public static void saveUserInfo(Context context, String userInfo) {
        // commit writes before returning, so a read right after sees the value; saveNick,
        // saveLoginTime and clearLoginInfo do the same.
        getPrefs(context).edit().putString("user_info", userInfo).commit();
    }

    /**
     * The saved user as userId|type|token, or "" when none is saved.
     */
    public static String getSavedUserInfo(Context context) {
        return getPrefs(context).getString("user_info", "");
    }

    public static void saveNick(Context context, String nick) {
        getPrefs(context).edit().putString("nick", nick).commit();
    }

    /**
     * @param seconds login time in seconds, read back as "timestamp" by InitResponse.
     */
    public static void saveLoginTime(Context context, long seconds) {
        getPrefs(context).edit().putLong("timestamp", seconds).commit();
    }

    public static void clearLoginInfo(Context context) {
        getPrefs(context).edit().remove("user_info").remove("nick").remove("accessToken").remove("timestamp").commit();
    }

    public static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Allows ten seconds each to connect and to read. A timeout is an IOException, which post
        // reports as -4001.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        return connection;
    }

    public static void closeConnection(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Hands a 200 body to onSuccess and any other status to onFailure.
     */
    public static void readResponse(HttpURLConnection connection, HttpCallback callback) throws IOException {
        int status = connection.getResponseCode();
        // Only 200 succeeds. A 201 or 304, for example, goes to onFailure with its code and reason
        // phrase, and the body is not read.
        if (status != HttpURLConnection.HTTP_OK) {
            callback.onFailure(status, connection.getResponseMessage());
            return;
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // Reads 4 KB chunks until the end of the stream and decodes the whole body once, so a
        // UTF-8 character split across chunks still decodes correctly.
        while ((count = in.read(buffer)) != -1) {
            body.write(buffer, 0, count);
        }
        in.close();
        callback.onSuccess(body.toString("UTF-8"));
    }

    /**
     * Sends params form-encoded (null values left out), on the calling thread. Transport errors give -4001, anything
     * else -4000, as in AccessTokenRequest.
     */
    public static void post(String url, Map<String, Object> params, Map<String, String> headers, HttpCallback callback) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // A null value drops the whole pair. Other values go through String.valueOf and
                // URL encoding, in the map's iteration order; for example, {a=1, b=null, c="x y"}
                // gives a=1&c=x+y.
                if (entry.getValue() == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            connection = openConnection(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Headers are set after Content-Type, so a header with that name replaces it; a null
            // map means no extra headers.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            readResponse(connection, callback);
        } catch (IOException e) {
            callback.onFailure(-4001, "请检测网络");
        } catch (Exception e) {
            // Other exceptions report their own message; for example, a null params map throws
            // NullPointerException.
            callback.onFailure(-4000, e.getMessage());
        } finally {
            // Runs on every path, so the connection is disconnected after success and after either
            // failure.
            closeConnection(connection);
        }
    }
}
