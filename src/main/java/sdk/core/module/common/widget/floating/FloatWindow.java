/*
 * Adds a content view to the activity's window manager as an application window that never takes
 * focus and lets touches outside it reach the activity. contentView must be set before setText,
 * setOnClickListener or show. show adds the view, or updates its layout if it is already shown.
 * With a nonzero duration, show restarts an auto-cancel timer on the shared main handler, and
 * cancel removes both the view and the timer.
 */
package sdk.core.module.common.widget.floating;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A small window over the activity. With a duration it cancels itself that many milliseconds
 * after each show. Setters return the window so calls can be chained.
 */
public class FloatWindow {

    /**
     * Every window's delayed work is posted here with the window as its token.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public final Context context;
    public final WindowManager windowManager;
    public final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    public View contentView;
    public int duration;
    /**
     * True between addView and removal; update and cancel rely on it.
     */
    public boolean showing;

    public FloatWindow(Activity activity) {
        context = activity;
        windowManager = activity.getWindowManager();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        // Using this window as the token lets removeCallbacksAndMessages(this) drop only this
        // window's tasks from the shared handler.
        handler.postAtTime(runnable, this, SystemClock.uptimeMillis() + delayMillis);
    }

    public void update() {
        windowManager.updateViewLayout(contentView, params);
    }

    public FloatWindow setGravity(int gravity) {
        params.gravity = gravity;
        // Before show, the gravity is only stored in params and takes effect at addView.
        if (showing) {
            update();
        }
        return this;
    }

    public FloatWindow setText(int viewId, CharSequence text) {
        ((TextView) contentView.findViewById(viewId)).setText(text);
        return this;
    }

    public FloatWindow setOnClickListener(int viewId, final OnFloatClickListener listener) {
        contentView.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(FloatWindow.this, v);
            }
        });
        return this;
    }

    public FloatWindow show() {
        if (showing) {
            update();
        } else {
            windowManager.addView(contentView, params);
            showing = true;
        }
        // A duration of 0 keeps the window up until cancel.
        if (duration != 0) {
            // Each show restarts the countdown. With duration 3000, showing again 2000 ms after
            // the first show keeps the window up until 3000 ms after the second show.
            handler.removeCallbacksAndMessages(this);
            postDelayed(new AutoCancelRunnable(this), duration);
        }
        return this;
    }

    public void cancel() {
        if (showing) {
            handler.removeCallbacksAndMessages(this);
            windowManager.removeViewImmediate(contentView);
            showing = false;
        }
    }
}
