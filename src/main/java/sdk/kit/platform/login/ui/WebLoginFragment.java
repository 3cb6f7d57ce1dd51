/*
 * Full-screen dialog that hosts the web login page in a WebView with a JavaScript bridge. It picks
 * the test or production page from ServerConfig.isTest and passes AppUtils.orientation as a query
 * parameter. It registers itself with LoginManager on creation; on destroy it tears down the
 * WebView and clears LoginManager's references. A back press closes it and reports a failed login
 * with code 2003, the same code AuthorizeFragment reports for a cancelled authorization.
 */
package sdk.kit.platform.login.ui;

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
import sdk.core.game.login.LoginManager;
import sdk.core.game.login.web.JsBridge;

public class WebLoginFragment extends BaseDialogFragment {

    public WebView webView;

    @Override
    public void readArguments() {

    }

    @Override
    public void bindViews(View view) {
        webView = (WebView) view.findViewById(AppUtils.getViewId(getActivity(), "webView"));
    }

    @Override
    public String getLayoutName() {
        return "hykb_login_web_fragment";
    }

    @Override
    public void initViews() {
        AppUtils.setupWebView(webView);
        // A transparent color plus zero alpha on the background drawable lets the dialog behind
        // show wherever the page draws nothing.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(0);
        // These overrides only call super, so progress and title handling match a default
        // WebChromeClient.
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
        webView.setWebChromeClient(chromeClient);
        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.log("加载完成");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Load errors only log and show a toast; the dialog stays open and no login result
                // is reported.
                Logger.log(error.toString());
                AppUtils.showToast(WebLoginFragment.this.getActivity(), "加载失败");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }
        };
        webView.setWebViewClient(client);

        JsBridge javascriptBridge = new JsBridge(getActivity());
        // Pages loaded here can call the JsBridge methods under this JavaScript name; the bridge
        // is built from the host activity.
        webView.addJavascriptInterface(javascriptBridge, "HykbJsInterface");
        // The %s placeholder is filled with the string form of AppUtils.orientation.
        String url = String.format(ServerConfig.isTest ? "http://test.portal.example/sdk/login.php?orientaion=%s"
                : "https://www.portal.example/sdk/login.php?orientaion=%s", AppUtils.orientation);
        webView.loadUrl(url);
    }

    @Override
    public void bindEvents() {

    }

    @Override
    public void setupWindow() {
        Window window = getDialog().getWindow();
        // Immersive sticky mode hides the navigation and status bars and lets them reappear
        // briefly on a swipe; LAYOUT_STABLE keeps the layout from shifting when they do.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press; the dialog is dismissed before the failure is
        // reported.
        dismissAllowingStateLoss();
        LoginManager.Holder.instance.notifyResult(false, 2003);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginManager.Holder.instance.setWebDialogRef(this);
    }

    @Override
    public void onDestroy() {
        // WebView cleanup runs before the LoginManager references are cleared and before
        // super.onDestroy.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        webView.destroy();
        LoginManager manager = LoginManager.Holder.instance;
        if (manager.webDialogRef != null) {
            manager.webDialogRef.clear();
            manager.webDialogRef = null;
            // webLoginDialog is cleared only when webDialogRef was set, together with that
            // reference.
            manager.webLoginDialog = null;
        }
        super.onDestroy();
    }
}
