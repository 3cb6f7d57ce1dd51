/*
 * Posted by FloatWindow.show when a duration is set; run calls cancel, which does nothing once the
 * window is hidden.
 */
package sdk.core.module.common.widget.floating;

/**
 * Cancels its window when its duration is up.
 */
public class AutoCancelRunnable implements Runnable {

    public final FloatWindow window;

    public AutoCancelRunnable(FloatWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.cancel();
    }
}
