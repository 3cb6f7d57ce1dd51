/*
 * Background task that signs and posts the login-switch request. It passes itself to
 * SwitchResponseHandler so the reply can reach its callback.
 */
package app.fcm.login;

import app.fcm.login.LoginSwitchApi.SwitchCallback;
import sdk.kit.platform.common.util.SignUtil;
import app.fcm.core.net.api.ApiConfig;
import sdk.kit.core.internal.support.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 发起登录开关请求的任务。
 */
public final class SwitchRequestTask implements Runnable {
    /**
     * 请求登录开关回调。
     */
    public final SwitchCallback callback;

    public final String gameId;

    /**
     * 发起登录开关请求的任务。
     *
     * @param gameId   CP游戏ID。
     * @param callback 请求登录开关回调。
     */
    public SwitchRequestTask(String gameId, SwitchCallback callback) {
        this.gameId = gameId;
        this.callback = callback;
    }

    @Override
    public void run() {
        long currentMills = System.currentTimeMillis();
        // A fixed token "0" is part of the signature input.
        String token = "0";
        String sign = SignUtil.sign(gameId, token, "game/init/loginSwitch", String.valueOf(currentMills));
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", gameId);
        // The same timestamp is signed and sent as time, so both must come from the single reading
        // above.
        params.put("time", currentMills);
        params.put("sign", sign);
        AppUtils.post(LoginSwitchApi.loginSwitchPath, params, ApiConfig.getHeaders(), new SwitchResponseHandler(this));
    }
}
