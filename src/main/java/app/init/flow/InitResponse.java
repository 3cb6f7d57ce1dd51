/*
 * Acts on a parsed init reply on the main thread. Code 1000 stores the game info, marks the
 * session ready and either logs in or finishes init. Code 1102 shows the maintenance dialog. Any
 * other code goes to the callback as a failure. The callback must be an InitDialogCallback,
 * because every branch casts it to that type.
 */
package app.init.flow;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import sdk.kit.core.internal.support.util.AppUtils;
import app.init.maintenance.MaintenanceDialogFragment;
import sdk.core.game.login.LoginManager;

import org.json.JSONObject;

public class InitResponse implements Runnable {

    public final JSONObject data;
    public final int code;
    public final InitRequest.InitCallback callback;
    public final String message;

    public InitResponse(JSONObject data, int code, InitRequest.InitCallback callback, String message) {
        this.data = data;
        this.code = code;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        GameInfo info = new GameInfo();
        // Only the two known codes read data. For any other code the GameInfo stays empty.
        if (code == 1000) {
            info.gameName = data.optString("gameName");
            info.gameIcon = data.optString("gameIcon");
            info.validity = data.optInt("validity");
        } else if (code == 1102) {
            info.maintenanceContent = data.optString("maintenanceContent");
        }
        switch (code) {
            case 1000:
                if (callback != null) {
                    InitDialogCallback dialogCallback = (InitDialogCallback) callback;
                    // Replaces the session's info object as a whole, so no fields from an earlier
                    // response remain.
                    dialogCallback.session.info = info;
                    dialogCallback.session.ready.set(true);
                    boolean fromPaid = dialogCallback.activity.getSharedPreferences(
                            AppUtils.getPrefsName(), Context.MODE_PRIVATE
                    ).getBoolean("from_paid", false);
                    Log.i("jsmith", "fromPaid" + fromPaid);
                    // A true from_paid preference skips the validity check and logs in directly.
                    // It uses the callback's listener, while the timestamp path below uses the
                    // session's listener.
                    if (fromPaid) {
                        LoginManager.Holder.instance.login(dialogCallback.session.activity, dialogCallback.listener);
                    } else {
                        InitController session = dialogCallback.session;
                        // Zero or negative validity means no cached login window, so init ends and
                        // the listener gets a null user.
                        if (session.info.validity <= 0) {
                            AppUtils.finishInit(
                                    session.activity.getApplication());
                            session.notifyResult(null);
                        } else {
                            SharedPreferences preferences = session.activity.getSharedPreferences(AppUtils.getPrefsName(), Context.MODE_PRIVATE);
                            long timestamp = preferences.getLong("timestamp", 0);
                            // Example: timestamp 1,000,000 s and validity 3 give 1,000,000 +
                            // 259,200 = 1,259,200 s. The check below then logs in directly only
                            // while now lies between 1,000,000,000 and 1,259,200,000 ms.
                            long targetTime = timestamp + session.info.validity * 24L * 60 * 60;
                            long now = System.currentTimeMillis();
                            // 记录的时间戳（秒）仍在有效期内时直接登录
                            if (timestamp > 0 && targetTime * 1000 > now && timestamp * 1000 < now) {
                                LoginManager.Holder.instance.login(session.activity, session.listener);
                            } else {
                                AppUtils.finishInit(
                                        session.activity.getApplication());
                                session.notifyResult(null);
                            }
                        }
                    }
                }
                break;
            case 1102:
                if (callback != null) {
                    InitDialogCallback dialogCallback = (InitDialogCallback) callback;
                    // Maintenance counts as not ready. The dialog is shown only when an activity
                    // is available, and it receives the text under the argument key it reads in
                    // readArguments.
                    dialogCallback.session.ready.set(false);
                    if (dialogCallback.session.activity != null) {
                        String content = info.maintenanceContent;
                        MaintenanceDialogFragment dialog = new MaintenanceDialogFragment();
                        Bundle arguments = new Bundle();
                        arguments.putString("maintenance_content", content);
                        dialog.setArguments(arguments);
                        dialog.show(dialogCallback.session.activity.getFragmentManager(), "com.hykb.sdk:initial.maintenance");
                    }
                }
                break;
            // This also covers code 0, which optInt returns when the reply has no code field.
            default:
                if (callback != null) {
                    ((InitDialogCallback) callback).onResult(this.code, this.message);
                }
                break;
        }
    }

}
