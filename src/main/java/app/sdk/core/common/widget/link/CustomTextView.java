/*
 * Stores text as a spannable buffer, so link spans that Linkify adds through
 * LinkClickHandler.linkify can be attached and clicked.
 */
package app.sdk.core.common.widget.link;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text keeps its spans, so links in it can be clicked.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomText(CharSequence text) {
        setText(text, BufferType.SPANNABLE);
    }
}
