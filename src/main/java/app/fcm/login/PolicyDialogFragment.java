/*
 * Shows the server's policy text passed in by handleSwitch, with one button that starts login on
 * the FcmLogin singleton. The dialog stays open while login runs. It is closed by startLogin's
 * success path or by LoginCompleteHandler once a login succeeds.
 */
package app.fcm.login;

import android.view.View;
import android.widget.TextView;

import sdk.kit.platform.common.ui.BaseDialogFragment;
import sdk.kit.core.internal.support.util.AppUtils;

/**
 * 未实名提示政策框框。
 */
public class PolicyDialogFragment extends BaseDialogFragment {

    public TextView tvContent;
    public TextView tvKnow;
    public String content;


    @Override
    public void readArguments() {
        // getArguments must not be null, so the dialog has to be created with a Bundle holding
        // "content", as handleSwitch does.
        content = getArguments().getString("content");
    }

    @Override
    public void bindViews(View dialogView) {
        tvContent = (TextView) dialogView.findViewById(AppUtils.getViewId(getActivity(), "tv_content"));
        tvKnow = (TextView) dialogView.findViewById(AppUtils.getViewId(getActivity(), "tv_know"));
    }

    @Override
    public String getLayoutName() {
        return "fcm_login_policy";
    }

    @Override
    public void initViews() {
        tvContent.setText(content);
        tvKnow.setText("去认证");
    }

    @Override
    public void bindEvents() {
        tvKnow.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          FcmLogin.InstanceHolder.INSTANCE.startLogin();
                                      }
                                  }

        );
    }
}
