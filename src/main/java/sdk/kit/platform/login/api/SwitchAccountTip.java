/*
 * Main-thread task that GameLoginApi posts for grant code 2002. It forwards the code and the
 * switch-account BanInfo to LoginCallback.onTip, and does nothing when the callback is null.
 */
package sdk.kit.platform.login.api;

import thirdparty.login.account.user.model.BanInfo;

public class SwitchAccountTip implements Runnable {
    public final GameLoginApi.LoginCallback        callback;
    public final int                  code;
    public final BanInfo          tip;

    public SwitchAccountTip(GameLoginApi.LoginCallback callback, int code, BanInfo tip) {
        this.callback = callback;
        this.code = code;
        this.tip = tip;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onTip(code, tip);
        }
    }
}
