/*
 * Receives calls from the login and real-name web pages through the WebView JavaScript interface
 * and routes them to the LoginManager singleton or to ZenvaRio. A successful login payload is
 * parsed and passed to loginWithCredentials after the web dialog closes, while other codes and a
 * closed dialog become failure results for the listener. Real-name events close the anti-addiction
 * dialogs and send a heartbeat with the current play duration, posted to the main thread because
 * interface methods run on a WebView background thread.
 */
package sdk.core.game.login.web;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import sdk.kit.core.internal.support.util.AppUtils;
import zenvario.ui.ZenvaRio;
import zenvario.ui.PlayTimer;
import sdk.kit.platform.common.util.Logger;
import sdk.kit.platform.common.util.MainThread;
import sdk.core.game.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    /**
     * Used only to open links.
     */
    public Context context ;

    public JsBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void onLoginCallback(String userInfo, int code, String msg) {
        Logger.log("H5", "code= " + code + "json=" + userInfo + "====msg==" + msg);

        handleLoginResult(userInfo, code, msg);

    }

    public void handleLoginResult(String userInfo, int code, String msg) {
        // Code 100 is success, but an empty payload is ignored and no result is reported.
        if (code == 100) {
            if (TextUtils.isEmpty(userInfo)) {
                return;
            }
            //登录成功

            try {
                // The payload needs the string keys userId, nick, token and loginType, e.g.
                // {"userId":"u1","nick":"n","token":"t","loginType":"phone"}; a missing key
                // throws, is only printed, and the listener gets no result.
                JSONObject json = new JSONObject(userInfo);
                String userId = json.getString("userId");
                String nick = json.getString("nick");
                String token = json.getString("token");
                String loginType = json.getString("loginType");
                //关闭登录框
                LoginManager.Holder.instance.dismissWebDialog();
                // The dialog closes before the grant starts, and the grant's result arrives later
                // through notifyResult.
                LoginManager.Holder.instance.loginWithCredentials(userId, nick, loginType, token);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Any other code is passed on unchanged as a failure.
            LoginManager.Holder.instance.notifyResult(false, code);

        }
    }

    //登录框关闭
    @JavascriptInterface
    public void onLoginClose() {
        Log.e("H5", "onLoginClose");

        //通知外部登录框关闭了
        LoginManager.Holder.instance.dismissWebDialog();
        // 2003 tells the listener that the user closed the dialog.
        LoginManager.Holder.instance.notifyResult(false, 2003);

    }

    //跳转到下载app
    @JavascriptInterface
    public void onJumpToDownloadApp() {
        Logger.log("H5", "onJumpToDownloadApp= " );
        AppUtils.openUrl(context, "https://m.gamebox.example/qd-pay.html");

    }
    @JavascriptInterface
    public void onJumpToWeb(String url) {
        Logger.log("H5", "onJumpToWeb= " + url);
        // Opens whatever URL the page supplies.
        AppUtils.openUrl(context, url);

    }

    //实名制关闭
    @JavascriptInterface
    public void onRealNameClose(int code,String msg){
        // Unlike closeRealNameDialogs, only dismissDialogs is called here, and antiDialog and
        // baseDialog are left alone.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                //关闭防沉迷弹窗
                ZenvaRio.Holder.instance.dismissDialogs();

                //执行心跳检查
                ZenvaRio.Holder.instance.sendHeartbeat(PlayTimer.Holder.instance.duration);

            }
        });

    }
    //实名制回调
    @JavascriptInterface
    public void onRealNameCallback(int code, String msg) {
        Logger.log("H5", "onRealNameCallback= " + code + "===msg=" + msg);

        // code and msg are only logged, and the dialogs close whatever the outcome.
        closeRealNameDialogs(code, msg);



    }

    public void closeRealNameDialogs(int code, String msg) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                //关闭防沉迷弹窗
                if (ZenvaRio.Holder.instance.antiDialog != null &&ZenvaRio.Holder.instance.antiDialog.isVisible()){
                    ZenvaRio.Holder.instance.antiDialog.dismissAllowingStateLoss();
                }
                ZenvaRio.Holder.instance.dismissDialogs();
                if (ZenvaRio.Holder.instance.baseDialog != null && ZenvaRio.Holder.instance.baseDialog.isVisible()){
                    ZenvaRio.Holder.instance.baseDialog.dismissAllowingStateLoss();
                }

                //执行心跳检查
                ZenvaRio.Holder.instance.sendHeartbeat(PlayTimer.Holder.instance.duration);

            }
        });

    }


}
