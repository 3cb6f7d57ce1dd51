/*
 * Adds a newline when an unknown tag other than html or body closes, unless the output is empty or
 * already ends in one. Opening tags add nothing, so each pair adds at most one newline.
 */
package app.sdk.core.common.widget.link;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Tags that Html.fromHtml does not know (table rows, hr, ol, center) each end their line; the
 * html and body wrappers it adds do not.
 */
public class LinkTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!opening && !tag.equalsIgnoreCase("html") && !tag.equalsIgnoreCase("body")
                && output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append('\n');
        }
    }
}
