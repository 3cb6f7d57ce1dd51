/*
 * Requests the login switch on a background task and parses the JSON reply, handing code, msg and
 * data to SwitchResultTask on the main thread.
 */
package app.fcm.login;

import sdk.kit.platform.common.util.MainThread;
import sdk.kit.platform.common.util.TaskExecutor;
import app.fcm.core.net.api.ApiConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSwitchApi {
    /**
     * The full URL is built once, when the class is loaded.
     */
    public static final String loginSwitchPath = ApiConfig.getUrl("game/init/loginSwitch");

    public static void requestLoginSwitch(String gameId, SwitchCallback switchCallback) {
        TaskExecutor.execute(new SwitchRequestTask(gameId, switchCallback));
    }

    /**
     * A missing code reads as 0 and a missing msg as an empty string. A missing or non-object data
     * reads as null, which SwitchResultTask turns into a default SwitchInfo. Only malformed JSON
     * throws.
     */
    public static void handleResponse(String response, SwitchCallback switchCallback) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        int code = jsonObject.optInt("code");
        String msg = jsonObject.optString("msg");
        JSONObject data = jsonObject.optJSONObject("data");
        MainThread.post(new SwitchResultTask(data, code, switchCallback, msg));
    }

    /**
     * 请求登录开关回调。
     */
    public interface SwitchCallback {
        // 无回调数据
    }
}
