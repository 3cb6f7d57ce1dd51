/*
 * Contract for reporting whether login succeeded, with an error code and the resulting session.
 */
package sdk.kit.platform.login.listener;

import thirdparty.login.account.user.model.UserInfo;

public interface LoginResultListener {
    void onLoginResult(boolean success, int errorCode, UserInfo session);
}
