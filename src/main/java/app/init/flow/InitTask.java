/*
 * Builds and sends the signed init POST for one game id and hands the response to
 * InitResponseHandler.
 */
package app.init.flow;

import sdk.kit.core.internal.support.util.AppUtils;
import app.fcm.core.net.api.ApiConfig;
import sdk.kit.platform.common.util.SignUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs on a TaskExecutor thread and sends the signed init request.
 */
public class InitTask implements Runnable {

    public final String gameId;

    public final InitRequest.InitCallback callback;

    public InitTask(String gameId, InitRequest.InitCallback callback) {
        this.gameId = gameId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The same millisecond value is signed and sent as time, so the two always match.
        long timestamp = System.currentTimeMillis();
        // The signature covers the game id, the constant "0", the path and the timestamp string,
        // in that order.
        String signature = SignUtil.sign(gameId, "0", "game/init", String.valueOf(timestamp));
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", gameId);
        params.put("time", timestamp);
        params.put("sign", signature);
        AppUtils.post(InitRequest.INIT_PATH, params, ApiConfig.getHeaders(), new InitResponseHandler(this));
    }

}
