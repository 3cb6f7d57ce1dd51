/*
 * Receives init and login outcomes as a failure, a success or one combined result. Because it
 * extends ExitListener, an implementation also handles exit events.
 */
package app.fcm.core.init.callback;

import app.init.exit.ExitListener;
import thirdparty.login.account.user.model.UserInfo;

/**
 * 初始化与登录结果。
 */
public interface InitListener extends ExitListener {

    void onFailure(int code, String message);

    /**
     * A null user means init finished without logging in.
     */
    void onSuccess(UserInfo user);

    void onResult(boolean success, int code, UserInfo user);
}
