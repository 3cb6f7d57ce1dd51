/*
 * Takes over LinkMovementMethod's clicks when a finger lifts: it finds the URL span under the
 * touch and offers its URL to the listener. With no listener, no span at that point, or a false
 * return, the event goes to the default handling, which opens the link.
 */
package app.sdk.core.common.widget.link;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Hands a tapped link's URL to onLinkClickListener; a link it does not take opens as usual.
 */
public class LinkClickHandler extends LinkMovementMethod {

    /**
     * Shared handler; it never holds a listener.
     */
    public static final LinkClickHandler instance = new LinkClickHandler();

    public OnLinkClickListener onLinkClickListener;

    public interface OnLinkClickListener {
        /**
         * @return true when the click was handled.
         */
        boolean onClick(TextView textView, String url);
    }

    /**
     * Turns the web addresses in the text into links handled by this handler.
     */
    public void linkify(TextView textView) {
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        textView.setMovementMethod(this);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onLinkClickListener != null) {
            // Moves the touch point into layout space by subtracting padding and adding scroll;
            // for example, x 50 with 10 padding and 0 scroll gives 40.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            // Finds the line from y, then the character offset on that line nearest to x.
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            URLSpan[] spans = buffer.getSpans(offset, offset, URLSpan.class);
            // Only the first span at that offset is offered to the listener.
            if (spans.length > 0 && onLinkClickListener.onClick(widget, spans[0].getURL())) {
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
