/*
 * Click listener for the tip dialog's negative button; it sends the current tip's negativeCode to
 * TipDialogFragment.handleAction.
 */
package sdk.kit.platform.login.ui;

import android.view.View;

public class TipNegativeClick implements View.OnClickListener {
    public final TipDialogFragment dialog;

    public TipNegativeClick(TipDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.handleAction(dialog.tip.negativeCode);
    }
}
