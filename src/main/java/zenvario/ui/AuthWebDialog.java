/*
 * Shows a full-screen WebView dialog that loads the identity verification page for the signed-in
 * user. initViews configures the WebView and exposes a JsBridge to page scripts under the name
 * HykbJsInterface. It then builds the page URL from the test or production host, the AppUtils
 * orientation and game id, and the user's id, type and token. The dialog registers itself with the
 * ZenvaRio singleton when created, and it clears that weak reference when destroyed.
 */
package zenvario.ui;

import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import sdk.kit.core.internal.support.util.AppUtils;
import sdk.kit.platform.common.ui.BaseDialogFragment;
import sdk.kit.platform.common.util.Logger;
import sdk.kit.platform.config.server.ServerConfig;
import app.init.flow.InitController;
import sdk.core.game.login.LoginManager;
import sdk.core.game.login.web.JsBridge;
import thirdparty.login.account.user.model.UserInfo;
import app.fcm.core.init.callback.InitListener;

/**
 * Full-screen web page for real-name verification. It registers itself as ZenvaRio's
 * webDialog so dismissDialogs can close it.
 */
public class AuthWebDialog extends BaseDialogFragment {
    public WebView webView;

    @Override
    public void bindViews(View view) {
        // The view id is resolved by name at runtime, so the layout named by getLayoutName must
        // contain a view called "webView" or the field stays null and initViews fails.
        webView = (WebView) view.findViewById(AppUtils.getViewId(getActivity(), "webView"));
    }

    @Override
    public String getLayoutName() {
        return "hykb_addiction_auth_web_dialog_fragment";
    }

    @Override
    public void readArguments() {

    }

    @Override
    public void bindEvents() {

    }

    @Override
    public void setupWindow() {
        Window window = getDialog().getWindow();
        // Hides both the status bar and the navigation bar. The sticky immersive flag lets a swipe
        // reveal the bars briefly without leaving full screen. It needs getDialog() to be
        // non-null, so it can only run once the dialog exists.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void initViews() {
        AppUtils.setupWebView(webView);
        // A transparent colour plus zero alpha on the background drawable lets the host screen
        // show through wherever the page itself draws nothing.
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Logger.log("加载完成");

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Load errors are only logged: the dialog stays open and nothing is reported to
                // ZenvaRio or the init listener. A null error logs the fallback text instead.
                Logger.log("onReceivedError：" + (error != null ? error.toString() : "网页加载失败"));
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding, so the page stays
                // blank rather than showing content from that connection.
                handler.cancel();
            }
        });
        JsBridge bridge = new JsBridge(getActivity());
        webView.addJavascriptInterface(bridge, "HykbJsInterface");
        // The userInfo fields are read directly, so login must have set userInfo before this
        // dialog is shown.
        UserInfo userInfo = LoginManager.Holder.instance.userInfo;
        String url = String.format
                (
                        ServerConfig.isTest ? "http://test.sdk.example/sdk/idcard.php?orientaion=%s&gameId=%s&uid=%s&type=%s&token=%s"
                                : "https://www.sdk.example/sdk/idcard.php?orientaion=%s&gameId=%s&uid=%s&type=%s&token=%s",
                        AppUtils.orientation,
                        AppUtils.gameId,
                        userInfo.userId,
                        userInfo.type,
                        userInfo.token
                );
        webView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZenvaRio.Holder.instance.setWebDialog(this);
    }

    /**
     * Consumes back and reports 2008 to the init listener. The listener must be an InitListener
     * or the cast throws.
     */
    @Override
    public boolean onBackPressed() {
        dismissAllowingStateLoss();
        ((InitListener) InitController.InstanceHolder.INSTANCE.listener).onFailure(2008, "防沉迷弹窗的关闭");
        return true;
    }

    @Override
    public void onDestroy() {
        // The WebView is torn down before super.onDestroy. Passing true also removes disk cache
        // files, and form data and history are cleared, so nothing from this session is left in
        // the WebView.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        webView.destroy();
        // This clears whatever dialog ZenvaRio currently references, so dismissDialogs never tries
        // to dismiss this destroyed fragment.
        if (ZenvaRio.Holder.instance.webDialog != null) {
            ZenvaRio.Holder.instance.webDialog.clear();
            ZenvaRio.Holder.instance.webDialog = null;
        }
        super.onDestroy();
    }
}
