/*
 * Click listener for the tip dialog's positive button. It forwards positiveCode to handleAction
 * only when the tip has positive text, matching initViews, which hides the button otherwise.
 */
package sdk.kit.platform.login.ui;

import android.text.TextUtils;
import android.view.View;

public class TipPositiveClick implements View.OnClickListener {
    public final TipDialogFragment dialog;

    public TipPositiveClick(TipDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(dialog.tip.positiveText)) {
            dialog.handleAction(dialog.tip.positiveCode);
        }
    }
}
