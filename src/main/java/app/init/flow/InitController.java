/*
 * Holds the init state shared by the whole request flow and the maintenance dialog: the caller's
 * activity and listener, the latest GameInfo and a ready flag. Response handling fills info, sets
 * or clears ready, and then either logs in through LoginManager or reports through notifyResult or
 * notifyError. Those two methods always deliver to the listener on the main thread.
 */
package app.init.flow;

import android.app.Activity;

import sdk.kit.platform.common.util.MainThread;
import app.init.exit.ExitListener;
import sdk.core.game.login.LoginManager;
import thirdparty.login.account.user.model.UserInfo;
import app.fcm.core.init.callback.InitListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class InitController {

    /**
     * The holder class is initialised on first access, so the single controller is created lazily
     * and only once, under the JVM's class-initialisation locking.
     */
    public static class InstanceHolder {
        public static final InitController INSTANCE = new InitController();
    }

    public AtomicBoolean ready = new AtomicBoolean(false);
    public Activity activity;
    public ExitListener listener;
    public GameInfo info = new GameInfo();

    private InitController() {
    }

    /**
     * Runs directly when called on the main thread and is posted otherwise. The listener must be
     * an InitListener.
     */
    public void notifyError(final int code, final String message) {
        if (MainThread.isMainThread()) {
            if (listener != null) {
                ((InitListener) listener).onFailure(code, message);
            }
        } else {
            // The posted runnable reads listener only when it runs, so whatever listener is set at
            // that moment receives the call, and none if it was cleared meanwhile.
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        ((InitListener) listener).onFailure(code, message);
                    }
                }
            });
        }
    }

    public void notifyResult(final UserInfo userInfo) {
        if (MainThread.isMainThread()) {
            if (listener != null) {
                ((InitListener) listener).onSuccess(userInfo);
            }
        } else {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        ((InitListener) listener).onSuccess(userInfo);
                    }
                }
            });
        }
    }

    /**
     * Both conditions are needed: a ready flag alone is not enough if no listener was attached to
     * receive the login result.
     */
    public boolean isReady() {
        return ready.get() && listener != null;
    }

    /**
     * Both activity and listener must already be set, because they are passed straight to
     * LoginManager.
     */
    public void launch() {
        LoginManager.Holder.instance.loginWithCallback(activity, listener);
    }

}
