/*
 * Adapts init failures into updates on the shared controller.
 */
package app.init.flow;

import android.app.Activity;

import app.init.exit.ExitListener;

public class InitDialogCallback implements InitRequest.InitCallback {

    public final InitController session;
    public final Activity activity;
    public final ExitListener listener;

    public InitDialogCallback(InitController session, Activity activity, ExitListener listener) {
        this.session = session;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Clears ready before notifying, so a listener that checks isReady inside onFailure already
     * sees false.
     */
    public void onResult(int code, String message) {
        session.ready.set(false);
        session.notifyError(code, message);
    }

}
