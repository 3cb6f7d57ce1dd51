/*
 * Shows a network prompt, which ZenvaRio.showTipDialog opens after stopping the play timer. Cancel
 * closes the prompt and sends error 2005 through InitController. Confirm closes it and sends a
 * heartbeat again, with the duration PlayTimer has accumulated. The dialog registers itself in
 * ZenvaRio as netTipDialog when created.
 */
package zenvario.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import sdk.kit.core.internal.support.util.AppUtils;
import sdk.kit.platform.common.ui.BaseDialogFragment;
import app.init.flow.InitController;

/**
 * 网络不可用时的提示弹窗
 * 点确定时重新上报游戏时长
 */
public class TipDialog extends BaseDialogFragment {
    public TextView titleView;
    public TextView contentView;
    public Button cancelButton;
    public Button confirmButton;

    @Override
    public void readArguments() {

    }

    @Override
    public void bindViews(View view) {
        // All four views are looked up by resource name, so the "hykb_tip" layout must define
        // these ids or initViews and bindEvents fail on null fields.
        titleView = (TextView) view.findViewById(AppUtils.getViewId(getActivity(), "tv_tip_title"));
        contentView = (TextView) view.findViewById(AppUtils.getViewId(getActivity(), "tv_tip_content"));
        cancelButton = (Button) view.findViewById(AppUtils.getViewId(getActivity(), "dlg_btn_negative"));
        confirmButton = (Button) view.findViewById(AppUtils.getViewId(getActivity(), "dlg_btn_positive"));
    }

    @Override
    public void initViews() {
        // The texts are set in code, so any text the layout defines for these views is
        // overwritten.
        titleView.setText("网络提示");
        contentView.setText("当前网络不可用，请检查设备联网状态后重试。");
        cancelButton.setText("取消");
        confirmButton.setText("确定");
    }

    @Override
    public String getLayoutName() {
        return "hykb_tip";
    }

    @Override
    public void bindEvents() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the init flow learns of the failure, so it is
                // gone whatever the listener does next.
                dismissAllowingStateLoss();
                InitController.InstanceHolder.INSTANCE.notifyError(2005, "退出游戏或者注销账号");
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                // The timer was stopped when this prompt appeared, so this click is the retry. It
                // reports the duration as it stands at click time rather than when the prompt
                // opened.
                ZenvaRio.Holder.instance.sendHeartbeat(PlayTimer.Holder.instance.duration);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZenvaRio.Holder.instance.setNetTipDialog(this);
    }

    @Override
    public void onDestroy() {
        // Drops the reference so ZenvaRio never holds a destroyed dialog.
        if (ZenvaRio.Holder.instance.netTipDialog != null) {
            ZenvaRio.Holder.instance.netTipDialog.clear();
            ZenvaRio.Holder.instance.netTipDialog = null;
        }
        super.onDestroy();
    }
}
