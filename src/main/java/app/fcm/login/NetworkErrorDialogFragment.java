/*
 * Dialog that initialize shows when there is no network. Cancel closes it and reports 2005 "Exit
 * Game". Confirm closes it and calls initialize again, which shows a new copy of this dialog if
 * the network is still down. Both buttons act on the FcmLogin singleton, not on whichever instance
 * showed the dialog.
 */
package app.fcm.login;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import sdk.kit.platform.common.ui.BaseDialogFragment;
import sdk.kit.core.internal.support.util.AppUtils;

/**
 * 网络错误对话框。
 */
public class NetworkErrorDialogFragment extends BaseDialogFragment {
    public TextView tvTitle;
    public TextView tvMessage;
    public Button btnNegative;
    public Button btnPositive;

    /**
     * No arguments are needed, because all texts are fixed in initViews.
     */
    @Override
    public void readArguments() {
    }

    @Override
    public void bindViews(View dialogView) {
        // Ids are looked up by name, so each must exist in fcm_net_error_dialog, or initViews
        // throws NullPointerException.
        tvTitle = (TextView) dialogView.findViewById(AppUtils.getViewId(getActivity(), "tv_tip_title"));
        tvMessage = (TextView) dialogView.findViewById(AppUtils.getViewId(getActivity(), "tv_tip_content"));
        btnNegative = (Button) dialogView.findViewById(AppUtils.getViewId(getActivity(), "dlg_btn_negative"));
        btnPositive = (Button) dialogView.findViewById(AppUtils.getViewId(getActivity(), "dlg_btn_positive"));
    }

    @Override
    public String getLayoutName() {
        return "fcm_net_error_dialog";
    }

    @Override
    public void initViews() {
        // Needs bindViews to have run first, since it uses the views found there.
        tvTitle.setText("网络提示");
        tvMessage.setText("当前网络不可用，请检查设备联网状态后重试。");
        btnNegative.setText("取消");
        btnPositive.setText("确定");
    }

    @Override
    public void bindEvents() {
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                // The singleton must already hold a listener, or this exit result is dropped.
                FcmLogin.InstanceHolder.INSTANCE.notifyListener(2005, "Exit Game");
            }
        });
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                FcmLogin.InstanceHolder.INSTANCE.initialize();
            }
        });
    }
}
