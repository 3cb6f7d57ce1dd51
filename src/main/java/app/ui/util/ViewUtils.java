package app.ui.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

/**
 * View工具类，提供View相关的工具方法。
 */
public class ViewUtils {

    /**
     * 查找Activity中指定name的View。
     *
     * @param act      Activity。
     * @param res      Resources。
     * @param viewName View名称。
     * @param resType  资源类型，比如id。
     */
    public static View findViewByName(Activity act, Resources res, String viewName, String resType) {
        // getIdentifier returns 0 when the name is not found in the app's own package.
        int id = res.getIdentifier(viewName, resType, act.getPackageName());
        return act.findViewById(id);
    }

    public static StringBuilder newStringBuilder(String value) {
        // Unlike new StringBuilder(value), a null value is appended as the text "null".
        return new StringBuilder().append(value);
    }
}
