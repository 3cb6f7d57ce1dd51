package app.init.maintenance;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * Colors link text while suppressing the underline that links would otherwise draw.
 */
public class ColorLinkSpan extends ForegroundColorSpan {

    /**
     * Constructs a {@link ForegroundColorSpan} from a color integer
     * containing alpha as well as red, green, and blue color components.
     * {@See Color} for more information on color components.
     *
     * @param color The color of the text.
     */
    public ColorLinkSpan(MaintenanceDialogFragment maintenanceDialogFragment,int color) {
        super(color);

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Cleared after super so the color stays applied and no underline is drawn.
        ds.setUnderlineText(false);
    }
}
