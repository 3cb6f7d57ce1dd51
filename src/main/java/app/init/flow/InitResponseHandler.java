/*
 * Receives the HTTP result of InitTask and routes it. A successful body goes to
 * InitRequest.handleResponse. Failures are posted to the main thread as ResultDispatcher runs,
 * which report them through the callback.
 */
package app.init.flow;

import android.text.TextUtils;

import sdk.kit.platform.common.util.HttpCallback;
import sdk.kit.platform.common.util.Logger;
import sdk.kit.platform.common.util.MainThread;

import org.json.JSONException;

public class InitResponseHandler implements HttpCallback {

    public final InitTask task;

    public InitResponseHandler(InitTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(int code, String message) {
        Logger.log("Init", message);
        MainThread.post(new ResultDispatcher(this, code, message));
    }

    @Override
    public void onSuccess(String body) {
        try {
            // An empty body counts as a failure with code -1 and a fixed message, not as a parse
            // attempt.
            if (TextUtils.isEmpty(body)) {
                Logger.log("Init", "服务端异常");
                MainThread.post(new ResultDispatcher(this, -1, "服务端异常"));
                return;
            }
            InitRequest.handleResponse(body, task.callback);
        } catch (JSONException e) {
            String message = e.getMessage();
            Logger.log("Init", message);
            MainThread.post(new ResultDispatcher(this, -1, message));
        }
    }

}
