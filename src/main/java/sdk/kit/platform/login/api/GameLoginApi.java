/*
 * Entry point and dispatcher for the login grant step. requestGrant queues a GrantRequest on
 * TaskExecutor, and that request's GrantCallback hands the raw reply back to handleGrantResponse.
 * handleGrantResponse branches on the reply code: it either queues an AccessTokenRequest or posts
 * a tip or a failure to LoginCallback on the main thread. getServerUrl supplies the access-token
 * endpoint, and LoginCallback is the contract every step reports through.
 */
package sdk.kit.platform.login.api;

import sdk.kit.platform.common.util.MainThread;
import sdk.kit.platform.common.util.TaskExecutor;
import app.fcm.core.net.api.ApiConfig;
import sdk.kit.platform.config.server.ServerConfig;
import thirdparty.login.account.user.model.BanInfo;
import thirdparty.login.account.user.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GameLoginApi {
    /**
     * Resolved once, when the class initializes, so later changes to ApiConfig do not change this
     * path.
     */
    public static final String grantPath = ApiConfig.getUrl("user/grant");

    public static void requestGrant(String gameId, UserInfo session, GameLoginApi.LoginCallback callback) throws JSONException {
        TaskExecutor.execute(new GrantRequest(gameId, session, callback));
    }

    /**
     * Runs on whatever thread delivered the HTTP reply. Caller-facing results are posted through
     * MainThread, except the success path, which hands off to another background task. Malformed
     * JSON throws JSONException back to the caller.
     */
    public static void handleGrantResponse(String response, String appId, UserInfo session, LoginCallback callback) throws JSONException {
        JSONObject rsp = new JSONObject(response);
        int code = rsp.optInt("code");
        String msg = rsp.optString("msg");
        JSONObject data = rsp.optJSONObject("data");
        switch (code) {
            case 1000:
                // Grant accepted: exchange the user token for an access token
                JSONObject params = new JSONObject();
                params.put("c", "authgame");
                params.put("a", "getAccessToken");
                params.put("v", "1546");
                params.put("app_id", appId);
                params.put("uid", session.userId);
                params.put("type", session.type);
                params.put("user_token", session.token);
                TaskExecutor.execute(new AccessTokenRequest(params, session, callback));
                break;
            // Code 2002 takes its message from the content field of data, while 2003 uses the
            // top-level msg.
            case 2002:
                BanInfo tip = new BanInfo();
                tip.message = data.optString("content");
                tip.negativeText = "退出游戏";
                // These button codes are the action ids that TipDialogFragment.handleAction
                // switches on: 20003 dismisses the dialog and reports an exit, and 20004
                // relaunches InitController.
                tip.negativeCode = 20003;
                tip.positiveText = "切换账号";
                tip.positiveCode = 20004;
                MainThread.post(new SwitchAccountTip(callback, code, tip));
                break;
            case 2003:
                tip = new BanInfo();
                tip.message = msg;
                tip.negativeText = "退出游戏";
                tip.negativeCode = 20003;
                tip.positiveText = "重新登录";
                tip.positiveCode = 20004;
                MainThread.post(new ExitTip(callback, code, tip));
                break;
            // Any other code, including 0 when the reply has no code field, is reported as a
            // failure carrying the server's code and msg.
            default:
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(code, msg);
                        }
                    }
                });
        }
    }

    /**
     * The test flag is read on every call, so toggling ServerConfig.isTest affects the next
     * access-token request.
     */
    public static String getServerUrl() {
        return ServerConfig.isTest ? "http://test-api.example/kuaibao/android/devsdk.php"
                : "https://api.example/kuaibao/android/devsdk.php";
    }

    /**
     * The tasks in this package post these methods through MainThread. onTip carries the BanInfo
     * that fills the tip dialog's text and button codes.
     */
    public interface LoginCallback {
        void onSuccess();

        void onFailure(int errorCode, String errorMessage);

        void onTip(int errorCode, BanInfo tip);
    }
}
