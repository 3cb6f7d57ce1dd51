/*
 * Starts the init call on a background executor and turns the raw reply into an InitResponse that
 * runs on the main thread.
 */
package app.init.flow;

import app.fcm.core.net.api.ApiConfig;
import sdk.kit.platform.common.util.MainThread;
import sdk.kit.platform.common.util.TaskExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public class InitRequest {

    /**
     * Resolved once, when the class is first loaded.
     */
    public static final String INIT_PATH = ApiConfig.getUrl("game/init");

    public static void start(String gameId, InitCallback callback) {
        TaskExecutor.execute(new InitTask(gameId, callback));
    }

    /**
     * Missing fields fall back to defaults: code 0, msg "" and data null. A body that is not a
     * JSON object throws, and InitResponseHandler reports that as code -1.
     */
    public static void handleResponse(String body, InitCallback callback) throws JSONException {
        JSONObject response = new JSONObject(body);
        int code = response.optInt("code");
        String message = response.optString("msg");
        JSONObject payload = response.optJSONObject("data");
        MainThread.post(new InitResponse(payload, code, callback, message));
    }

    public interface InitCallback {
    }

}
