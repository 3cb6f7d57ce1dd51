/*
 * Drives account login end to end against a local HTTP back end: the policy dialog, the web login
 * page and its JavaScript bridge, the authorizing app started for result, the grant and
 * access-token requests, saved-user auto login and the tip dialogs shown when a grant is refused.
 * Each test primes server answers through answers(), starts login via start() or
 * MkHelper.JS_login, then uses await-based helpers so main-looper tasks and background requests
 * finish before it checks dialogs, requests, preferences and the strings the game listener
 * collected. The listener records "code message" and tags any callback made off the main thread,
 * so an exact match in awaitGot also proves the callback ran on the main looper.
 */
package sdk.core.game.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import app.fcm.login.FcmLogin;
import app.fcm.login.LoginCompleteHandler;
import app.fcm.login.PolicyDialogFragment;
import app.fcm.ui.notice.manager.NoticeManager;
import app.init.flow.InitController;
import backend.BackendServer;
import sdk.core.game.login.web.JsBridge;
import sdk.kit.core.internal.support.util.AppUtils;
import sdk.kit.platform.common.util.Logger;
import sdk.kit.platform.common.util.SignUtil;
import sdk.kit.platform.login.ui.TipDialogFragment;
import sdk.kit.platform.login.ui.WebLoginFragment;
import zenvario.ui.ZenvaRio;

import com.m3839.union.fcm.UnionFcmListener;
import com.m3839.union.fcm.UnionFcmParam;
import com.m3839.union.fcm.UnionFcmUser;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.MkFramework.MkHelper;
import org.json.JSONObject;
import org.junit.Test;

import support.SdkTest;

public class AccountLoginTest extends SdkTest {

    /**
     * Fragment tags of the web login dialog and the refusal tip dialog, looked up through the
     * activity's FragmentManager by find() and dialog().
     */
    static final String WEB = "com.hykb.sdk:login.web", TIP = "com.hykb.sdk:tip.banned";
    /**
     * Login page payload for JsBridge.onLoginCallback; its userId, loginType and token reappear
     * joined by "|" as "u|phone|tk" in the saved user_info and in the Base64 KBU header checked by
     * grantKbu.
     */
    static final String USER = "{\"userId\":\"u\",\"nick\":\"n\",\"token\":\"tk\",\"loginType\":\"phone\"}";
    /**
     * Listener results in arrival order; cleared between phases so a later awaitGot cannot match
     * an earlier callback.
     */
    final List<String> got = new ArrayList<>();
    /**
     * A call from another thread gets " off the main thread" appended, so "100 login success" only
     * matches a main-thread callback.
     */
    final UnionFcmListener game = (c, m) -> got.add(c + " " + m
            + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the main thread"));
    /**
     * Shared singleton; its activity, param and listener fields are reassigned in start() and
     * otherwise carry over between tests except where SdkTest resets them.
     */
    final FcmLogin fcm = FcmLogin.InstanceHolder.INSTANCE;

    @Test
    public void loginPageLogsInThroughGrantAndAccessToken() throws Exception {
        // Login switch status 1; with this answer JS_login is expected to open the policy dialog
        // before the web page.
        server.answer("/sdk/game/init/loginSwitch", "{\"code\":1000,\"data\":{\"status\":1,\"content\":\"c\"}}");
        answers(0, "{\"code\":1000}");
        MkHelper.JS_login("");
        PolicyDialogFragment policy = (PolicyDialogFragment) dialog("com.fcm.sdk:login。policy");
        // Set after JS_login and before the policy button is clicked, so the login results reach
        // this test's list.
        fcm.listener = game;
        policy.tvKnow.performClick();
        WebLoginFragment web = (WebLoginFragment) dialog(WEB);
        // The page URL must end with the orientation taken from fcm.param; the query key is
        // matched exactly as the SDK spells it.
        assertTrue(shadowOf(web.webView).getLastLoadedUrl()
                .endsWith("login.php?orientaion=" + fcm.param.getOrientation()));
        assertTrue(shadowOf(web.webView).getJavascriptInterface("HykbJsInterface") instanceof JsBridge);
        // The page is loaded but nobody has logged in yet.
        assertNull(fcm.getCurrentUser());

        // Code 100 simulates a successful page login carrying USER.
        new JsBridge(activity).onLoginCallback(USER, 100, "");
        awaitGot("100 login success");
        // Both the web page and the policy dialog must be dismissed once login succeeds.
        await(() -> find(WEB) == null && find("com.fcm.sdk:login。policy") == null);
        // Prefixing "?" lets Uri parse the form-encoded grant body as a query; grantKbu also
        // checks the first grant's KBU header.
        Uri grant = Uri.parse("?" + grantKbu(0, "u|phone|tk"));
        // The signature is recomputed from the game id, user id, route and the request's own time
        // value, so the check does not depend on the clock.
        assertEquals(SignUtil.sign(AppUtils.gameId, "u", "user/grant", grant.getQueryParameter("time")),
                grant.getQueryParameter("sign"));
        // The access-token request that follows the grant carries uid, action and user token from
        // USER; its answered access_token "at" is what gets saved below.
        JSONObject token = new JSONObject(server.requestsTo("/devsdk.php").get(0).body);
        assertEquals("u getAccessToken tk", token.getString("uid") + " " + token.getString("a")
                + " " + token.getString("user_token"));
        SharedPreferences p = prefs();
        assertEquals("u|phone|tk n at", p.getString("user_info", "") + " " + p.getString("nick", "")
                + " " + p.getString("accessToken", ""));
        // timestamp is stored in seconds; the 60-second window tolerates a slow run.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - p.getLong("timestamp", 0)) < 60);
        UnionFcmUser user = fcm.getCurrentUser();
        assertEquals("u n phone at", user.userId + " " + user.nick + " " + user.type + " " + user.accessToken);
        // A play-time report follows the completed login.
        awaitRequests("/sdk/fcm/report", 1);

        // Token set directly so release() can be shown to clear it.
        ZenvaRio.Holder.instance.responseData.token = "t";
        // release() must reset init readiness, the current user and the anti-addiction token.
        fcm.release();
        assertFalse(InitController.InstanceHolder.INSTANCE.ready.get());
        assertNull(fcm.getCurrentUser());
        assertNull(ZenvaRio.Holder.instance.responseData.token);
        // Turning debug mode off clears both the Logger and NoticeManager debug flags.
        fcm.setDebugMode(false);
        assertFalse(Logger.debug || NoticeManager.INSTANCE.debug);
    }

    @Test
    public void pageCallbacks() throws Exception {
        // Authorizing app at version 236: login still opens the web page, whereas 237 in
        // authorizingAppLogsIn starts the app.
        install(236);
        answers(0, "{\"code\":1000}");
        start();
        dialog(WEB);
        JsBridge page = new JsBridge(activity);
        // Code 2001 with an empty payload is reported as a failed login.
        page.onLoginCallback("", 2001, "x");
        awaitGot("2001 login failed");
        // Closing the page reports 2003 and must dismiss the dialog.
        page.onLoginClose();
        awaitGot("2003 login failed");
        await(() -> find(WEB) == null);

        // Cleared so the next 2003 can only come from the back press.
        got.clear();
        start();
        // A back press on the dialog is handled like onLoginClose.
        dialog(WEB).getDialog().onBackPressed();
        awaitGot("2003 login failed");
        await(() -> find(WEB) == null);

        // Bridge calls still work after the dialog is gone; each starts an ACTION_VIEW activity,
        // checked in order by assertOpened.
        page.onJumpToDownloadApp();
        assertOpened("https://m.gamebox.example/qd-pay.html");
        page.onJumpToWeb("https://a.example/b");
        assertOpened("https://a.example/b");
    }

    @Test
    public void authorizingAppLogsIn() throws Exception {
        install(237);
        // Gives the game package a signature; sign_info sent to the app is expected as 32
        // lowercase hex characters.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[] {new Signature("0a0b")};
        fcm.listener = game;
        // Before answers() primes the init route, this login fails with -2.
        LoginManager.Holder.instance.loginWithListener(activity, new LoginCompleteHandler(fcm));
        awaitGot("-2 login failed");

        answers(0, "{\"code\":1000}");
        // Result code 0 (Activity.RESULT_CANCELED) is reported as 2003.
        Intent app = authorize(0, null, "2003 login failed");
        assertEquals(AppUtils.AUTHORIZE_PACKAGE, app.getComponent().getPackageName());
        // The app receives the game id plus the name "G" and icon "i" from the primed init answer.
        assertEquals(AppUtils.gameId + " G i", app.getStringExtra("app_id") + " "
                + app.getStringExtra("app_name") + " " + app.getStringExtra("app_icon"));
        assertTrue(app.getStringExtra("sign_info").matches("[0-9a-f]{32}"));
        // Data without a nick: reported as 2004 even with result 100.
        Intent data = new Intent().putExtra("user_info_sdk_id", "u2")
                .putExtra("user_info_sdk_token", "tk2").putExtra("user_info_sdk_type", "qq");
        authorize(100, data, "2004 login failed");
        // Result code 2002 is passed through as the failure code.
        authorize(2002, new Intent(), "2002 login failed");
        // Adding the nick makes the same data succeed; the grant it triggers is the first grant
        // request, with KBU "u2|qq|tk2".
        authorize(100, data.putExtra("user_info_sdk_nick", "n2"), "100 login success");
        grantKbu(0, "u2|qq|tk2");
    }

    @Test
    public void grantRefusalsShowTips() throws Exception {
        // Grant code 2002 shows the tip with the content as message and exit and switch-account
        // buttons.
        answers(0, "{\"code\":2002,\"data\":{\"content\":\"banned\"}}");
        start();
        dialog(WEB);
        // A saved user that the refusal must wipe.
        prefs().edit().putString("user_info", "a|b|c").commit();
        new JsBridge(activity).onLoginCallback(USER, 100, "");
        TipDialogFragment tip = (TipDialogFragment) dialog(TIP);
        assertEquals("banned 退出游戏 切换账号", tip.messageView.getText() + " "
                + tip.negativeButton.getText() + " " + tip.positiveButton.getText());
        // The refusal cleared the saved user, so it is not logged in again automatically.
        assertEquals("", prefs().getString("user_info", ""));

        // Code 2003 reuses the same tip dialog, now with the server msg and a relogin label.
        server.answer("/sdk/user/grant", "{\"code\":2003,\"msg\":\"m\"}");
        // loginWithCredentials goes straight to the grant, bypassing the page.
        LoginManager.Holder.instance.loginWithCredentials("u", "n", "phone", "tk");
        await(() -> "m 重新登录".equals(tip.messageView.getText() + " " + tip.positiveButton.getText()));

        // Code 1001 is reported to the game as 2001.
        server.answer("/sdk/user/grant", "{\"code\":1001}");
        LoginManager.Holder.instance.loginWithCredentials("u", "n", "phone", "tk");
        awaitGot("2001 login failed");
    }

    @Test
    public void tipButtons() throws Exception {
        // First grant refused with 2003 to bring up the tip.
        answers(0, "{\"code\":2003,\"msg\":\"m\"}");
        start();
        dialog(WEB);
        new JsBridge(activity).onLoginCallback(USER, 100, "");
        TipDialogFragment tip = (TipDialogFragment) dialog(TIP);
        // lastClickTime is zeroed before every tip click the test needs to register, as start()
        // does before login.
        AppUtils.lastClickTime = 0;
        // The positive button reopens the web login page.
        tip.positiveButton.performClick();
        dialog(WEB);
        server.answer("/sdk/user/grant", "{\"code\":1000}");
        new JsBridge(activity).onLoginCallback(USER, 100, "");
        awaitGot("100 login success");
        // A successful grant also removes the tip.
        await(() -> find(TIP) == null);

        server.answer("/sdk/user/grant", "{\"code\":2003,\"msg\":\"m\"}");
        LoginManager.Holder.instance.loginWithCredentials("u", "n", "phone", "tk");
        TipDialogFragment again = (TipDialogFragment) dialog(TIP);
        AppUtils.lastClickTime = 0;
        // The negative button reports 2005 with the exit message.
        again.negativeButton.performClick();
        awaitGot("2005 Exit Game");
    }

    @Test
    public void autoLoginWithSavedUser() throws Exception {
        // Init answer with validity 7 and a grant that fails with 1001.
        answers(7, "{\"code\":1001}");
        // timestamp one minute old but no saved user: the web page shows and no grant is sent.
        prefs().edit().putLong("timestamp", System.currentTimeMillis() / 1000 - 60).commit();
        start();
        dialog(WEB).dismiss();
        assertTrue(server.requestsTo("/sdk/user/grant").isEmpty());

        // With a saved user the grant is tried automatically; its 1001 failure falls back to the
        // web page.
        prefs().edit().putString("user_info", "u|phone|tk").putString("nick", "n").commit();
        start();
        dialog(WEB).dismiss();
        assertEquals(1, server.requestsTo("/sdk/user/grant").size());

        // Now the grant succeeds, so start() logs in without any page and reports the capitalised
        // "Login Success".
        server.answer("/sdk/user/grant", "{\"code\":1000}");
        start();
        awaitGot("100 Login Success");
        // The second grant request (index 1) carries the saved user in KBU.
        grantKbu(1, "u|phone|tk");
        awaitRequests("/sdk/fcm/report", 1);
    }

    /**
     * Primes init with the given validity, the grant answer and the access-token answer; each
     * stays until replaced.
     */
    private void answers(int validity, String grant) {
        server.answer("/sdk/game/init", "{\"code\":1000,\"data\":{\"gameName\":\"G\",\"gameIcon\":\"i\",\"validity\":"
                + validity + "}}");
        server.answer("/sdk/user/grant", grant);
        server.answer("/kuaibao/android/devsdk.php", "{\"code\":100,\"result\":{\"access_token\":\"at\"}}");
    }

    private void start() {
        // Clears readiness and the click time so startLogin runs its init step again on every
        // call.
        InitController.InstanceHolder.INSTANCE.ready.set(false);
        AppUtils.lastClickTime = 0;
        fcm.activity = activity;
        fcm.param = new UnionFcmParam("g1", 1, 0, "", "");
        fcm.listener = game;
        // Login proceeds asynchronously; callers wait for dialogs or listener results.
        fcm.startLogin();
    }

    /**
     * Runs one login that must launch the authorizing app, feeds it the given result and data,
     * waits for the expected listener string and returns the launched intent.
     */
    private Intent authorize(int result, Intent data, String expect) throws Exception {
        got.clear();
        start();
        // The app is started only after background init finishes, so its launch is polled.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(sent, result, data);
        awaitGot(expect);
        return sent;
    }

    private void assertOpened(String url) {
        Intent open = shadowOf(activity).getNextStartedActivity();
        // Action and data are concatenated so one assertion covers both.
        assertEquals(Intent.ACTION_VIEW + url, open.getAction() + open.getDataString());
    }

    /**
     * Registers the authorizing package at the given versionCode; the tests use 236 to get the web
     * page and 237 to get the app.
     */
    private void install(int version) {
        PackageInfo app = new PackageInfo();
        app.packageName = AppUtils.AUTHORIZE_PACKAGE;
        app.versionCode = version;
        shadowOf(activity.getPackageManager()).installPackage(app);
    }

    private void awaitGot(String result) throws Exception {
        await(() -> got.contains(result));
    }

    private DialogFragment dialog(String tag) throws Exception {
        // Waits until the fragment is added and has created its view, so its widgets can be used.
        await(() -> find(tag) != null && find(tag).getView() != null);
        return find(tag);
    }

    private DialogFragment find(String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private SharedPreferences prefs() {
        // The same preferences file the SDK reads, named by AppUtils.
        return activity.getSharedPreferences(AppUtils.getPrefsName(), 0);
    }

    /** Checks the user header of a grant request; returns its body. */
    private String grantKbu(int i, String user) {
        // i is the grant request's index in arrival order; get throws if fewer have been recorded.
        BackendServer.Request grant = server.requestsTo("/sdk/user/grant").get(i);
        // KBU must be "id|type|token" Base64-encoded without line breaks.
        assertEquals(Base64.encodeToString(user.getBytes(), Base64.NO_WRAP), grant.header("KBU"));
        return grant.body;
    }
}
