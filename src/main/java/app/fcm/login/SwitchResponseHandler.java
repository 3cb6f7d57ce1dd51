/*
 * Receives the HTTP reply for the login switch. Transport failures, an empty body and unparsable
 * JSON are each reported to the game through FcmCallbackRunnable on the main thread. A readable
 * body goes to LoginSwitchApi.handleResponse.
 */
package app.fcm.login;

import android.text.TextUtils;

import sdk.kit.platform.common.util.HttpCallback;
import sdk.kit.platform.common.util.Logger;
import sdk.kit.platform.common.util.MainThread;

import org.json.JSONException;

/**
 * 处理登录开关回调。
 *
 * @see HttpCallback
 */
public class SwitchResponseHandler implements HttpCallback {
    /**
     * 发起登录开关请求的任务。
     */
    public final SwitchRequestTask requestTask;

    /**
     * 处理登录开关回调。
     *
     * @param requestTask 发起登录开关请求的任务。
     */
    public SwitchResponseHandler(SwitchRequestTask requestTask) {
        this.requestTask = requestTask;
    }

    @Override
    public void onFailure(int code, String msg) {
        Logger.logError("Init", msg);
        // Posted to the main thread, so the game's listener is called there, as on the success
        // path.
        MainThread.post(new FcmCallbackRunnable(this, code, msg));
    }

    @Override
    public void onSuccess(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                Logger.logError("Init", "服务端异常");
                // An empty body and a JSON error both use code -1, so the game can tell them apart
                // only by the message.
                MainThread.post(new FcmCallbackRunnable(this, -1, "服务端异常"));
                return;
            }
            LoginSwitchApi.handleResponse(result, requestTask.callback);
        } catch (JSONException e) {
            String msg = e.getMessage();
            Logger.logError("Init", msg);
            MainThread.post(new FcmCallbackRunnable(this, -1, msg));
        }
    }
}
