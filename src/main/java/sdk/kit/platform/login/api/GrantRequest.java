/*
 * Background task for the grant call. It signs the game id, session user id, path and current time
 * with SignUtil. It then posts them with package name and SDK version headers, plus an encoded
 * user header when LoginManager already holds a user. The reply goes to a GrantCallback that keeps
 * this request to reach its fields.
 */
package sdk.kit.platform.login.api;

import sdk.kit.core.internal.support.util.AppUtils;
import sdk.kit.platform.common.util.SignUtil;
import sdk.core.game.login.LoginManager;
import thirdparty.login.account.user.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class GrantRequest implements Runnable {
    public final String           gameId;
    public final UserInfo     session;
    public final GameLoginApi.LoginCallback callback;

    public GrantRequest(String gameId, UserInfo session, GameLoginApi.LoginCallback callback) {
        this.gameId = gameId;
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The same millisecond timestamp is used in the signature and sent as the time parameter,
        // so the two must stay one value.
        long nowTime = System.currentTimeMillis();
        String sign = SignUtil.sign(gameId, session.userId, "user/grant", String.valueOf(nowTime));
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", gameId);
        params.put("time", nowTime);
        params.put("sign", sign);
        String url = GameLoginApi.grantPath;
        Map<String, String> header = new HashMap<>();
        header.put("packageName",AppUtils.getPackageName());
        header.put("sdkVersion", AppUtils.getSdkVersion());
        // The KBU header comes from LoginManager's current user, which can differ from session; it
        // is left out when that user is null.
        UserInfo user = LoginManager.Holder.instance.userInfo;
        if (user != null) {
            header.put("KBU", AppUtils.encodeKbu(user));
        }
        AppUtils.post(url, params, header, new GrantCallback(this));
    }
}
