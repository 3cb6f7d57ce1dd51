/*
 * Runs on the main thread with a parsed login-switch reply. A server code of 1000 stores the
 * SwitchInfo on the owning FcmLogin and calls handleSwitch. Any other code is passed to the game's
 * listener with the server message. The callback must be a FcmLogin.SwitchHandler, since it is
 * cast to reach the owner.
 */
package app.fcm.login;

import app.fcm.login.LoginSwitchApi.SwitchCallback;

import com.m3839.union.fcm.UnionFcmListener;

import org.json.JSONObject;

/**
 * 处理登录开关回调。
 */
public final class SwitchResultTask implements Runnable {
    public final JSONObject data;
    public final int code;
    /**
     * 请求登录开关回调。
     */
    public final SwitchCallback callback;
    public final String message;

    /**
     * 处理登录开关回调。
     *
     * @param data     登录开关数据。
     * @param code     回调码。
     * @param callback 请求登录开关回调。
     * @param message  回调消息。
     */
    public SwitchResultTask(JSONObject data, int code, SwitchCallback callback, String message) {
        this.data = data;
        this.code = code;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        SwitchInfo info;
        // Absent data gives a default SwitchInfo with status 0, which handleSwitch treats as the
        // notice case unless mode is 1.
        if (data == null) {
            info = new SwitchInfo();
        } else {
            int status = data.optInt("status");
            String content = data.optString("content");
            int validity = data.optInt("validity");
            info = new SwitchInfo(status, content, validity);
        }
        if (code == 1000) {
            if (callback != null) {
                FcmLogin.SwitchHandler handler = (FcmLogin.SwitchHandler) callback;
                handler.owner.switchInfo = info;
                // Mode 1 forces status 1, so even a server status of 0 takes the direct-login or
                // policy-dialog path.
                if (handler.owner.param.getMode() == 1) {
                    FcmLogin.handleSwitch(handler.owner, 1, info.content);
                } else {
                    FcmLogin.handleSwitch(handler.owner, info.status, info.content);
                }
            }
        } else {
            if (callback != null) {
                UnionFcmListener listener = ((FcmLogin.SwitchHandler) callback).owner.listener;
                if (listener != null) {
                    listener.onFcm(code, message);
                }
            }
        }
    }
}
