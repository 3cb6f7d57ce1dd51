/*
 * Reports a LoginManager login result to the game's listener with the original code and a fixed
 * message, "login success" or "login failed". On success it also closes the policy dialog if one
 * was shown, even when no listener is set.
 */
package app.fcm.login;

import sdk.kit.platform.login.listener.LoginResultListener;
import thirdparty.login.account.user.model.UserInfo;

import com.m3839.union.fcm.UnionFcmListener;

/**
 * 登录回调处理。
 */
public class LoginCompleteHandler implements LoginResultListener {

    /**
     * 拥有者对象。
     */
    public final FcmLogin owner;

    /**
     * 登录回调处理。
     *
     * @param owner 拥有者对象。
     */
    public LoginCompleteHandler(FcmLogin owner) {
        this.owner = owner;
    }


    @Override
    public void onLoginResult(boolean isSuccess, int code, UserInfo user) {
        UnionFcmListener listener = owner.listener;
        String message;
        if (isSuccess) {
            message = "login success";
            if (owner.policyDialog != null) {
                owner.policyDialog.dismissAllowingStateLoss();
            }
        } else {
            message = "login failed";
        }
        if (listener != null) {
            listener.onFcm(code, message);
        }
    }
}
