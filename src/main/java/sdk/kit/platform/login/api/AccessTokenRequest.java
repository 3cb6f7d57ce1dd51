/*
 * Runs on a worker thread to POST a JSON parameter object to the login server URL from
 * GameLoginApi. When the response has code 100, it stores the returned access token on the shared
 * UserInfo session. GameLoginApi.handleGrantResponse builds the parameters and queues an instance
 * on TaskExecutor after a grant succeeds. AppUtils.readResponse delivers the HTTP result to an
 * inner HttpCallback, and exceptions from opening or writing the connection go to that same
 * callback with negative codes. The caller is notified through MainThread.post, not called
 * directly from the worker thread.
 */
package sdk.kit.platform.login.api;

import android.text.TextUtils;

import sdk.kit.core.internal.support.util.AppUtils;
import sdk.kit.platform.common.util.HttpCallback;
import sdk.kit.platform.common.util.Logger;
import sdk.kit.platform.common.util.MainThread;
import thirdparty.login.account.user.model.UserInfo;

import java.io.EOFException;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

public class AccessTokenRequest implements Runnable {

    /**
     * Sent as the raw POST body through toString, with no other encoding.
     */
    public final JSONObject params;
    /**
     * Changed in place: a code-100 response overwrites its accessToken field, so every other
     * holder of this object sees the new token.
     */
    public final UserInfo session;
    public final GameLoginApi.LoginCallback callback;

    public AccessTokenRequest(JSONObject params, UserInfo session, GameLoginApi.LoginCallback callback) {
        this.params = params;
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void run() {
        String loginUrl = GameLoginApi.getServerUrl();
        // One callback serves both server replies and the network exceptions caught below, so both
        // outcomes reach the caller by the same route.
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(int code, String message) {
                Logger.logError("response", "error-" + code + ",errorMessage=" + message);
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(String response) {
                try {
                    Logger.logError("response", response);
                    // An empty body skips parsing but still reaches the main-thread notification
                    // after the try.
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject rsp = new JSONObject(response);
                        int code = rsp.optInt("code");
                        JSONObject data = rsp.optJSONObject("result");
                        // Only code 100 writes a token; any other code leaves session.accessToken
                        // as it was. The result object is read only in this branch.
                        if (code == 100) {
                            String accessToken = data.optString("access_token");
                            session.accessToken = accessToken;
                            Logger.log("accessToken received");
                        }
                    }
                } catch (Exception e) {
                    Logger.logError("response", "errorMessage=" + e.getMessage());
                }
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }
        };
        PrintWriter writer = null;
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = AppUtils.openConnection(loginUrl);
            // setDoOutput must be true before getOutputStream is called, or HttpURLConnection
            // refuses to provide a request body.
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            writer = new PrintWriter(urlConnection.getOutputStream());
            writer.write(params.toString());
            // Flushing pushes the JSON body to the connection before readResponse starts reading
            // the reply.
            writer.flush();

            AppUtils.readResponse(urlConnection, httpCallback);

            writer.close();
        } catch (Exception e) {
            // Network-type exceptions become code -4001 with a check-your-network message; any
            // other exception becomes -4000 with the exception's own message, which may be null.
            if (e instanceof UnknownHostException ||
                    e instanceof ConnectException ||
                    e instanceof TimeoutException ||
                    e instanceof ProtocolException ||
                    e instanceof IOException ||
                    e instanceof EOFException ||
                    e instanceof SSLException ||
                    e instanceof SSLHandshakeException) {
                httpCallback.onFailure(-4001, "请检测网络");
            } else {
                httpCallback.onFailure(-4000, e.getMessage());
            }
        } finally {
            // Runs whether or not the request threw, so the connection is released on every path.
            AppUtils.closeConnection(urlConnection);
        }
    }
}
