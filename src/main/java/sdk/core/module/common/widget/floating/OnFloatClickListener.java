/*
 * Receives clicks set through FloatWindow.setOnClickListener, together with the window and the
 * clicked view.
 */
package sdk.core.module.common.widget.floating;

import android.view.View;

/**
 * A click on a view inside a FloatWindow.
 */
public interface OnFloatClickListener {

    void onClick(FloatWindow window, View view);
}
