/*
 * Delivers a grant failure to the original LoginCallback, reached through the GrantCallback's
 * request. GrantCallback posts it to the main thread with either the HTTP error code or -1 for an
 * empty or unparsable grant reply.
 */
package sdk.kit.platform.login.api;

public class CallbackErrorTask implements Runnable {
    public final GrantCallback    grantCallback;
    public final int              code;
    public final String           message;

    public CallbackErrorTask(GrantCallback grantCallback, int code, String message) {
        this.grantCallback = grantCallback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        GameLoginApi.LoginCallback callback = grantCallback.request.callback;
        if (callback != null) {
            callback.onFailure(code, message);
        }
    }
}
