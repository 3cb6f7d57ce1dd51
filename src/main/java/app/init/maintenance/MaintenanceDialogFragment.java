/*
 * Shows the maintenance notice from an init reply. The text arrives as HTML in the fragment
 * arguments and its links are recoloured and made clickable. Only URLs that AppUtils accepts are
 * opened. The dismiss button closes the dialog and reports code 1102 to the shared controller's
 * listener, so the caller learns that the game cannot continue.
 */
package app.init.maintenance;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import sdk.kit.core.internal.support.util.AppUtils;
import sdk.kit.platform.common.ui.BaseDialogFragment;
import app.sdk.core.common.widget.link.CustomTextView;
import app.sdk.core.common.widget.link.LinkClickHandler;
import app.sdk.core.common.widget.link.LinkTagHandler;
import app.init.flow.InitController;
import app.init.exit.ExitListener;
import app.fcm.core.init.callback.InitListener;

/**
 * 游戏维护
 */
public class MaintenanceDialogFragment extends BaseDialogFragment {

    public CustomTextView contentView;
    public Button negativeButton;

    public String content;

    @Override
    public void readArguments() {
        // Uses the same key that InitResponse puts. getArguments() must be non-null, so the
        // fragment has to be created with arguments.
        content = getArguments().getString("maintenance_content");
    }

    @Override
    public void bindViews(View containerView) {
        // Views are looked up by resource name at runtime. initViews and bindEvents assume both
        // are found here first.
        contentView = (CustomTextView) containerView.findViewById(AppUtils.getViewId(getActivity(), "tv_maintenance_content"));
        negativeButton = (Button) containerView.findViewById(AppUtils.getViewId(getActivity(), "dlg_btn_negative"));
        // A fully transparent highlight keeps pressed links and selected text from drawing a
        // coloured background.
        contentView.setHighlightColor(Color.parseColor("#00000000"));

    }

    @Override
    public String getLayoutName() {
        return "hykb_init_maintenance_dialog_fragment";
    }

    @Override
    public void initViews() {
        // Empty or missing content leaves the text view as the layout defines it.
        if (!TextUtils.isEmpty(content)) {

            TextView[] linkTextViews = {contentView};
            LinkClickHandler linkClickHandler = new LinkClickHandler();
            for (TextView textView : linkTextViews) {
                textView.setMovementMethod(linkClickHandler);
            }
            LinkClickHandler.OnLinkClickListener onLinkClickListener = new LinkClickHandler.OnLinkClickListener() {
                @Override
                public boolean onClick(TextView textView, String url) {
                    // Links that fail the URL check are swallowed. The listener returns true in
                    // both branches, and only accepted URLs are opened.
                    if (!AppUtils.isUrl(url)) {
                        return true;
                    }
                    AppUtils.openUrl(textView.getContext(), url);
                    return true;
                }
            };
            if (linkClickHandler == LinkClickHandler.instance) {
                throw new UnsupportedOperationException("Setting a click listener on the instance returned by getInstance() is not supported to avoid memory leaks. Please use newInstance() or any of the linkify() methods instead.");
            }
            linkClickHandler.onLinkClickListener = onLinkClickListener;
            linkClickHandler.linkify(contentView);
            Spanned spanned = Html.fromHtml(content, null, new LinkTagHandler());

            //一开始就改变要显示的颜色
            SpannableStringBuilder spbuilder = new SpannableStringBuilder(spanned);
            // Every URLSpan in the parsed HTML gets an extra ColorLinkSpan over the same range,
            // which sets the link colour and turns off underlining.
            URLSpan[] spans = spbuilder.getSpans(0, spanned.length(), URLSpan.class);

            int color = Color.parseColor("#23c268");

            for (URLSpan span : spans) {
                int start = spbuilder.getSpanStart(span);
                int end = spbuilder.getSpanEnd(span);
                // With EXCLUSIVE_INCLUSIVE, text inserted at the span's end takes the colour,
                // while text inserted at its start does not.
                spbuilder.setSpan(new ColorLinkSpan(this, color), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


            }
            // The movement method is applied again after the text is set, so the new spans stay
            // clickable.
            contentView.setCustomText(spbuilder);
            contentView.setMovementMethod(linkClickHandler);

        }
    }

    @Override
    public void bindEvents() {
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                // Reads the listener from the singleton, not from the fragment, so the dialog
                // reports to whatever listener the controller holds at click time.
                ExitListener listener = InitController.InstanceHolder.INSTANCE.listener;
                if (listener != null) {
                    ((InitListener) listener).onFailure(1102, "退出游戏");
                }
            }
        });
    }

}
