/*
 * Routes the grant HTTP reply back into GameLoginApi. A non-empty body goes to handleGrantResponse
 * with the originating request's game id, session and callback. Transport failures, empty bodies
 * and JSON errors each become a CallbackErrorTask posted to the main thread.
 */
package sdk.kit.platform.login.api;

import android.text.TextUtils;

import sdk.kit.platform.common.util.HttpCallback;
import sdk.kit.platform.common.util.Logger;
import sdk.kit.platform.common.util.MainThread;

import org.json.JSONException;

public class GrantCallback implements HttpCallback {

    public final GrantRequest request;

    public GrantCallback(GrantRequest request) {
        this.request = request;
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        Logger.logError("Login", errorMessage);
        MainThread.post(new CallbackErrorTask(this, errorCode, errorMessage));
    }

    @Override
    public void onSuccess(String response) {
        try {
            // An empty body counts as a server error with code -1 and is never parsed.
            if (TextUtils.isEmpty(response)) {
                String errorMessage = "服务端异常";
                Logger.logError("Login", errorMessage);
                MainThread.post(new CallbackErrorTask(this, -1, errorMessage));
            } else {
                GameLoginApi.handleGrantResponse(response, request.gameId, request.session, request.callback);
            }
        } catch (JSONException e) {
            String errorMessage = e.getMessage();
            Logger.logError("Login", errorMessage);
            MainThread.post(new CallbackErrorTask(this, -1, errorMessage));
        }
    }
}
