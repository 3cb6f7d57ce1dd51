/*
 * Shows a dialog with the configured content, adding the contact on its own line when it is set,
 * and one exit button. Pressing the button dismisses the dialog, clears state through release, and
 * reports 1000 "exit" to the callback given to show.
 */
package app.fcm.ui.notice.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import app.fcm.ui.notice.NoticeCallback;
import app.fcm.ui.notice.NoticeConfig;

/**
 * Shows the notice that stands in for login; the player can only leave it, which reports 1000.
 */
public class NoticeManager {

    /**
     * One shared instance, so only one dialog and one callback are tracked at a time.
     */
    public static final NoticeManager INSTANCE = new NoticeManager();

    public boolean debug;
    public AlertDialog dialog;
    public NoticeCallback callback;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void show(Activity activity, NoticeConfig config, NoticeCallback callback) {
        this.callback = callback;
        String message = config.content;
        if (!TextUtils.isEmpty(config.contact)) {
            message = message + "\n" + config.contact;
        }
        // With debug set, the full message including the contact line is logged under the tag
        // Notice.
        if (debug) {
            Log.d("Notice", message);
        }
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Read before release clears the field, so the result still reaches this
                        // callback.
                        NoticeCallback callback = NoticeManager.this.callback;
                        release();
                        if (callback != null) {
                            callback.onResult(1000, "exit");
                        }
                    }
                })
                .show();
    }

    public void release() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        callback = null;
    }
}
