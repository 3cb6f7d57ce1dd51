/*
 * Dialog that shows a BanInfo tip with one or two buttons and maps each button's numeric action
 * code to an InitController call. The tip arrives as a parcelable argument read in readArguments.
 * initViews fills the text and picks the button background, and the two click listeners pass the
 * tip's negative or positive code to handleAction. LoginManager holds a reference to the dialog
 * from onCreate until onDestroy clears it.
 */
package sdk.kit.platform.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import sdk.kit.core.internal.support.util.AppUtils;
import sdk.kit.platform.common.ui.BaseDialogFragment;
import app.init.flow.InitController;
import sdk.core.game.login.LoginManager;
import thirdparty.login.account.user.model.BanInfo;

public class TipDialogFragment extends BaseDialogFragment {

    public TextView messageView;
    public Button negativeButton;
    public Button positiveButton;
    /**
     * Filled from the tip argument; initViews leaves the views untouched when it is null.
     */
    public BanInfo tip;

    @Override
    public void readArguments() {
        Bundle arg = getArguments();
        tip = arg.getParcelable("tip");
    }

    /**
     * Codes come from the tip's negativeCode or positiveCode; GameLoginApi uses 20003 and 20004.
     * Unknown codes do nothing. Only 20001, 20003 and 20006 dismiss the dialog; 20002, 20004 and
     * 20005 leave it open.
     */
    public final void handleAction(int action) {
        switch (action) {
            case 20001:
                InitController.InstanceHolder.INSTANCE.notifyError(2009, "关闭快爆瞎子啊弹窗");
                dismissAllowingStateLoss();
                break;
            case 20002:
                // A tap that AppUtils.isFastClick flags is ignored, so rapid repeat taps do not
                // open the page again.
                if (AppUtils.isFastClick()) {
                    return;
                }
                AppUtils.openUrl(getActivity(), "https://m.portal.example/qd-pay.html");
                break;
            case 20003:
                if (AppUtils.isFastClick()) {
                    return;
                }
                // Here the dialog is dismissed before the error is reported, the reverse of the
                // order in cases 20001 and 20006.
                dismissAllowingStateLoss();
                InitController.InstanceHolder.INSTANCE.notifyError(2005, "退出游戏或者注销账号");
                break;
            case 20004:
                // Relaunches the init flow and leaves this dialog showing.
                InitController.InstanceHolder.INSTANCE.launch();
                break;
            case 20005:
                InitController.InstanceHolder.INSTANCE.notifyError(2006, "重新登录");
                break;
            case 20006:
                InitController.InstanceHolder.INSTANCE.notifyError(2007, "关闭抢登弹窗");
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void bindViews(View view) {
        Activity activity = getActivity();
        messageView = (TextView) view.findViewById(AppUtils.getViewId(activity, "tv_tip_content"));
        negativeButton = (Button) view.findViewById(AppUtils.getViewId(activity, "dlg_btn_negative"));
        positiveButton = (Button) view.findViewById(AppUtils.getViewId(activity, "dlg_btn_positive"));
    }

    @Override
    public String getLayoutName() {
        return "hykb_login_tip_dialog_fragment";
    }

    @Override
    public void initViews() {
        if (tip != null) {
            messageView.setText(tip.message);
            negativeButton.setText(tip.negativeText);
            // An empty positiveText selects the single-button layout: the positive button is
            // hidden and the negative one takes the single-button background.
            if (!TextUtils.isEmpty(tip.positiveText)) {
                positiveButton.setText(tip.positiveText);
                positiveButton.setVisibility(View.VISIBLE);
                negativeButton.setBackgroundResource(AppUtils.getDrawableId(getActivity(), "hykb_bg_default_dialog_left_btn"));
            } else {
                positiveButton.setVisibility(View.GONE);
                negativeButton.setBackgroundResource(AppUtils.getDrawableId(getActivity(), "hykb_bg_default_dialog_single_btn"));
            }
        }
    }

    @Override
    public void bindEvents() {
        negativeButton.setOnClickListener(new TipNegativeClick(this));
        positiveButton.setOnClickListener(new TipPositiveClick(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with LoginManager here; onDestroy clears the same reference.
        LoginManager.Holder.instance.setLoginDialogRef(this);
    }

    @Override
    public void onDestroy() {
        LoginManager manager = LoginManager.Holder.instance;
        // The null check keeps a repeated destroy, or one after LoginManager has already dropped
        // the reference, from failing.
        if (manager.loginDialogRef != null) {
            manager.loginDialogRef.clear();
            manager.loginDialogRef = null;
        }
        super.onDestroy();
    }
}
