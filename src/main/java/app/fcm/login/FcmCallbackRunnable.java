/*
 * Holds a code and message from a failed or unreadable login-switch reply and, when run, passes
 * them to the game's UnionFcmListener. It reaches the listener through the handler's request task.
 * If the callback or the listener is null, the result is dropped.
 */
package app.fcm.login;

import app.fcm.login.LoginSwitchApi.SwitchCallback;

import com.m3839.union.fcm.UnionFcmListener;

/**
 * FCM方法的回调。
 */
public class FcmCallbackRunnable implements Runnable {
    /**
     * 处理登录开关回调。
     */
    public final SwitchResponseHandler responseHandler;
    /**
     * 回调码。
     */
    public final int code;
    /**
     * 回调消息。
     */
    public final String message;

    /**
     * 把回调码和消息转发给游戏侧的任务。
     *
     * @param responseHandler 处理登录开关回调。
     * @param code            回调码。
     * @param message         回调消息。
     */
    public FcmCallbackRunnable(SwitchResponseHandler responseHandler, int code, String message) {
        this.responseHandler = responseHandler;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        SwitchCallback callback = responseHandler.requestTask.callback;
        if (callback != null) {
            // The callback must be a FcmLogin.SwitchHandler, or this cast throws
            // ClassCastException.
            UnionFcmListener listener = ((FcmLogin.SwitchHandler) callback).owner.listener;
            if (listener != null) {
                listener.onFcm(code, message);
            }
        }
    }
}
