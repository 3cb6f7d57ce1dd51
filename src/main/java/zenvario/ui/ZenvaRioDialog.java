/*
 * A non-cancelable dialog fragment that shows one rule from the "config" list in its arguments.
 * onCreate registers it with ZenvaRio. readArguments copies the list and the nick, uid and
 * platform strings, and picks the first rule of type 1. bindViews finds the views by resource
 * name. initViews fills them from that rule: HTML content and details, an optional link, and one
 * or two buttons. bindEvents wires the link and both buttons. Each button click goes through
 * perform, which maps the button's action to close, real-name web page or exit. initViews depends
 * on the rule chosen in readArguments and on the views found in bindViews.
 */
package zenvario.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.init.flow.InitController;
import sdk.core.module.antiaddiction.bean.ButtonBean;
import sdk.core.module.antiaddiction.bean.RuleBean;
import sdk.kit.core.internal.support.util.AppUtils;
import sdk.kit.platform.common.ui.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The rule dialog: shows the first type 1 rule of its list, with one or two buttons.
 */
public class ZenvaRioDialog extends BaseDialogFragment {

    public List<RuleBean> beans = new ArrayList<>();
    public RuleBean bean;
    public String nick;
    public String uid;
    public String platform;
    public TextView tipView;
    public TextView detailView;
    public TextView linkView;
    public Button leftButton;
    public Button rightButton;
    public View divider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches cannot dismiss the dialog, so only a button action or
        // the code can close it.
        setCancelable(false);
        // Registers this instance so ZenvaRio.Holder.instance can reach the dialog that is
        // showing.
        ZenvaRio.Holder.instance.setDialog(this);
    }

    @Override
    public void readArguments() {
        Bundle args = getArguments();
        List<RuleBean> config = args.getParcelableArrayList("config");
        // The "config" list must be present; addAll on a missing list throws NullPointerException.
        beans.addAll(config);
        nick = args.getString("nick");
        uid = args.getString("uid");
        platform = args.getString("platform");
        for (RuleBean rule : beans) {
            // Only type 1 rules qualify, and the break keeps the first one. initViews needs such a
            // rule here, because it reads bean without a null check.
            if (rule != null && rule.type == 1) {
                bean = rule;
                break;
            }
        }
    }

    @Override
    public void bindViews(View view) {
        // Ids are looked up by name at runtime through AppUtils.getViewId, so these names must
        // match the "zenvario_dialog" layout.
        tipView = (TextView) view.findViewById(AppUtils.getViewId(getActivity(), "tv_anti_tip"));
        detailView = (TextView) view.findViewById(AppUtils.getViewId(getActivity(), "tv_anti_detail"));
        linkView = (TextView) view.findViewById(AppUtils.getViewId(getActivity(), "tv_anti_link"));
        leftButton = (Button) view.findViewById(AppUtils.getViewId(getActivity(), "dlg_btn_left"));
        rightButton = (Button) view.findViewById(AppUtils.getViewId(getActivity(), "dlg_btn_right"));
        divider = view.findViewById(AppUtils.getViewId(getActivity(), "v_divider"));
    }

    @Override
    public String getLayoutName() {
        return "zenvario_dialog";
    }

    @Override
    public void initViews() {
        tipView.setText(Html.fromHtml(bean.content));
        // Details become HTML lines: ["a", "b"] joins to "a<br/>b" and shows as two lines.
        detailView.setText(Html.fromHtml(joinDetails(bean.details)));
        detailView.setVisibility(bean.details.isEmpty() ? View.GONE : View.VISIBLE);
        // The link is shown only when it exists and has both a non-empty text and a non-empty url.
        boolean hasLink = bean.link != null && !TextUtils.isEmpty(bean.link.text) && !TextUtils.isEmpty(bean.link.url);
        linkView.setText(hasLink ? bean.link.text : "");
        linkView.setVisibility(hasLink ? View.VISIBLE : View.GONE);
        // Buttons past the second are never shown. With no buttons the left button stays visible
        // with empty text.
        boolean two = bean.buttons.size() > 1;
        leftButton.setText(bean.buttons.isEmpty() ? "" : bean.buttons.get(0).text);
        rightButton.setText(two ? bean.buttons.get(1).text : "");
        rightButton.setVisibility(two ? View.VISIBLE : View.GONE);
        divider.setVisibility(two ? View.VISIBLE : View.GONE);
        // The left button takes the left-half background when two buttons share the row, and the
        // single-button background when it stands alone.
        leftButton.setBackgroundResource(AppUtils.getDrawableId(getActivity(),
                two ? "hykb_bg_default_dialog_left_btn" : "hykb_bg_default_dialog_single_btn"));
    }

    @Override
    public void bindEvents() {
        // The link listener is set even when the link is hidden; a GONE view receives no clicks.
        linkView.setOnClickListener(new LinkClickListener(this));
        leftButton.setOnClickListener(new LeftClickListener(this));
        rightButton.setOnClickListener(new RightClickListener(this));
    }

    public String joinDetails(List<String> details) {
        return TextUtils.join("<br/>", details);
    }

    /**
     * Does what the button's action says; a missing button does nothing.
     */
    public void perform(int index) {
        // Index 0 comes from the left button and 1 from the right, so a click on a button the rule
        // does not define returns here.
        if (index >= bean.buttons.size()) {
            return;
        }
        // An action that matches none of the three cases does nothing, and the dialog stays open.
        switch (bean.buttons.get(index).action) {
            case ButtonBean.ACTION_CLOSE:
                dismissAllowingStateLoss();
                break;
            case ButtonBean.ACTION_REAL_NAME:
                ZenvaRio.Holder.instance.showAuthWeb(getActivity());
                break;
            case ButtonBean.ACTION_EXIT:
                // Dismisses first, then reports code 2005 with "退出游戏" through InitController.
                dismissAllowingStateLoss();
                InitController.InstanceHolder.INSTANCE.notifyError(2005, "退出游戏");
                break;
        }
    }

    /**
     * Static nested listeners that hold the dialog explicitly instead of capturing it as inner
     * classes.
     */
    public static class LinkClickListener implements View.OnClickListener {
        public final ZenvaRioDialog dialog;

        public LinkClickListener(ZenvaRioDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            AppUtils.openUrl(dialog.getActivity(), dialog.bean.link.url);
        }
    }

    public static class LeftClickListener implements View.OnClickListener {
        public final ZenvaRioDialog dialog;

        public LeftClickListener(ZenvaRioDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.perform(0);
        }
    }

    public static class RightClickListener implements View.OnClickListener {
        public final ZenvaRioDialog dialog;

        public RightClickListener(ZenvaRioDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.perform(1);
        }
    }
}
