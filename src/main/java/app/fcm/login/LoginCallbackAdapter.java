/*
 * Turns the notice dialog's result into a game callback: code 1000 is reported as 2005 "Exit
 * Game", and any other code is forwarded unchanged with its message when a listener is set.
 */
package app.fcm.login;

import app.fcm.ui.notice.NoticeCallback;

import com.m3839.union.fcm.UnionFcmListener;

/**
 * 提示框结果回调。
 */
public class LoginCallbackAdapter implements NoticeCallback {
    /**
     * 拥有者对象。
     */
    public final FcmLogin owner;

    /**
     * 提示框结果回调。
     *
     * @param owner 拥有者对象。
     */
    public LoginCallbackAdapter(FcmLogin owner) {
        this.owner = owner;
    }

    public void onResult(int code, String message) {
        if (code == 1000) {
            owner.notifyListener(2005, "Exit Game");
        } else {
            UnionFcmListener listener = owner.listener;
            if (listener != null) {
                listener.onFcm(code, message);
            }
        }
    }
}
