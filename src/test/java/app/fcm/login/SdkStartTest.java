/*
 * Robolectric tests, built on SdkTest, for the SDK's start: the login-switch request, the policy
 * dialog and its validity window, game init, automatic login, the maintenance page and the error
 * paths. Some tests start through the game script call MkHelper.JS_login and read the script the
 * engine is given. Others call FcmLogin's initialize or startLogin directly and collect "code msg"
 * strings from its listener. Canned answers are set per request path with server.answer, and await
 * and awaitRequests poll until the asynchronous work shows up.
 */
package app.fcm.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.init.flow.InitController;
import com.m3839.union.fcm.UnionFcmParam;
import sdk.core.game.login.LoginManager;
import sdk.kit.core.internal.support.util.AppUtils;
import thirdparty.login.account.user.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.MkFramework.MkHelper;
import org.cocos2dx.javascript.MkFramework.MkSdk;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import support.SdkTest;

public class SdkStartTest extends SdkTest {

    /**
     * Request paths and dialog tags, plus the script the game receives when the player exits;
     * POLICY and WEB are fragment tags looked up in the activity's FragmentManager.
     */
    static final String SWITCH = "/sdk/game/init/loginSwitch", INIT = "/sdk/game/init", GRANT = "/sdk/user/grant",
            POLICY = "com.fcm.sdk:login。policy", WEB = "com.hykb.sdk:login.web",
            INIT_OK = "{\"code\":1000,\"data\":{\"gameName\":\"G\",\"gameIcon\":\"\",\"validity\":7}}",
            EXIT = "mk.Sdk.loginCallback('{\"code\":2005,\"msg\":\"Exit Game\"}')";
    /**
     * The singleton is shared between tests, so setUp overwrites its activity, param and listener
     * each time.
     */
    final FcmLogin fcm = FcmLogin.InstanceHolder.INSTANCE;
    /**
     * Results in arrival order; next() removes the oldest one.
     */
    final List<String> got = new ArrayList<>();

    /** Starts the SDK as a game would, recording each result. */
    void setUp(int mode) {
        fcm.activity = activity;
        // The mode goes in third position; the tests use 0 and 1, and mode 1 is expected to treat
        // the switch as status 1.
        fcm.param = new UnionFcmParam("1", 1, mode, "", "");
        // Records each result as "code msg", for example "10001 Game ID must be not empty".
        fcm.listener = (code, msg) -> got.add(code + " " + msg);
    }

    String next() throws Exception {
        // Blocks until at least one result has arrived, then hands them out first in, first out.
        await(() -> !got.isEmpty());
        return got.remove(0);
    }

    /** The last script the game's engine was given. */
    String game() throws Exception {
        // Scripts passed to the engine appear in the log under this bridge tag; the newest entry
        // is the one returned.
        await(() -> !ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").isEmpty());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge");
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * A successful switch body: sw(1, 7) gives status 1, content "C" and validity 7.
     */
    static String sw(int status, int validity) {
        return "{\"code\":1000,\"data\":{\"status\":" + status + ",\"content\":\"C\",\"validity\":" + validity + "}}";
    }

    DialogFragment dialog(String tag) throws Exception {
        // Dialogs appear asynchronously, so this waits until the fragment exists and has its view
        // before returning it.
        await(() -> find(tag) != null && find(tag).getView() != null);
        return find(tag);
    }

    DialogFragment find(String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    View view(DialogFragment dialog, String id) {
        return dialog.getView().findViewById(AppUtils.getViewId(activity, id));
    }

    /**
     * Swaps the active network and returns the previous one so a test can restore it; null means
     * offline.
     */
    NetworkInfo network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo old = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return old;
    }

    SharedPreferences prefs() {
        return activity.getSharedPreferences(AppUtils.getPrefsName(), 0);
    }

    void installedDaysAgo(int days) throws Exception {
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        // The long multiplier avoids int overflow: 25 days is already 2,160,000,000 ms, past
        // Integer.MAX_VALUE.
        info.firstInstallTime = System.currentTimeMillis() - days * 86400000L;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    void tap(TextView text, int offset) {
        Layout layout = text.getLayout();
        // The position of the character at offset, nudged by one pixel so the touch lands inside
        // its glyph rather than on an edge.
        float x = text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset) + 1;
        float y = text.getTotalPaddingTop() + layout.getLineTop(layout.getLineForOffset(offset)) + 1;
        // A down followed by an up is what LinkMovementMethod needs to treat the touch as a link
        // click.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            text.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
    }

    @Test
    public void noNetworkDialogRetriesOrExits() throws Exception {
        NetworkInfo on = network(null);
        MkHelper.JS_login("");
        view(dialog("com.fcm.sdk:ent.error"), "dlg_btn_negative").performClick();
        assertEquals(EXIT, game());
        MkHelper.JS_login("");
        network(on);
        view(dialog("com.fcm.sdk:ent.error"), "dlg_btn_positive").performClick();
        awaitRequests(SWITCH, 1);
    }

    @Test
    public void emptyGameIdGives10001AndSendsNothing() throws Exception {
        setUp(0);
        fcm.param = new UnionFcmParam("", 1, 0, "", "");
        fcm.initialize();
        assertEquals("10001 Game ID must be not empty", next());
        // Gives background work time to run, so an empty request list really means nothing was
        // sent.
        Thread.sleep(300);
        assertTrue(server.requestsTo(SWITCH).isEmpty());
    }

    @Test
    public void switchErrorReachesTheGameWithServerMsg() throws Exception {
        server.answer(SWITCH, "{\"code\":1001,\"msg\":\"no\"}");
        MkHelper.JS_login("");
        assertEquals("mk.Sdk.loginCallback('{\"code\":1001,\"msg\":\"no\"}')", game());
    }

    @Test
    public void switchTransportAndBodyErrors() throws Exception {
        setUp(0);
        fcm.initialize();
        assertTrue(next().startsWith("404 "));
        server.answer(SWITCH, "");
        fcm.initialize();
        assertEquals("-1 服务端异常", next());
        server.answer(SWITCH, "x");
        fcm.initialize();
        assertTrue(next().startsWith("-1 "));
    }

    @Test
    public void status1PolicyButtonStartsLogin() throws Exception {
        server.answer(SWITCH, sw(1, 0));
        MkHelper.JS_login("");
        DialogFragment policy = dialog(POLICY);
        assertEquals("C", ((TextView) view(policy, "tv_content")).getText().toString());
        view(policy, "tv_know").performClick();
        awaitRequests(INIT, 1);
    }

    @Test
    public void validityWindowSkipsPolicyAndMode1ForcesStatus1() throws Exception {
        // Installed 1 day ago with validity 7 falls inside the window, so the policy is skipped.
        // With status 2 and mode 1 there is still no notice. Installed 8 days ago falls outside
        // the window and brings the policy back.
        installedDaysAgo(1);
        server.answer(SWITCH, sw(1, 7));
        setUp(0);
        fcm.initialize();
        awaitRequests(INIT, 1);
        assertNull(find(POLICY));
        server.answer(SWITCH, sw(2, 7));
        setUp(1);
        fcm.initialize();
        awaitRequests(INIT, 2);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        installedDaysAgo(8);
        fcm.initialize();
        dialog(POLICY);
    }

    @Test
    public void otherStatusShowsNoticeWhoseExitEndsTheGame() throws Exception {
        server.answer(SWITCH, sw(2, 0));
        MkHelper.JS_login("");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(notice).getMessage().toString();
        assertTrue(message.startsWith("C") && message.contains(MkSdk.FCM_CONTACT));
        Button exit = notice.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("退出游戏", exit.getText().toString());
        exit.performClick();
        assertEquals(EXIT, game());
    }

    @Test
    public void gameInitStoresInfoAndOpensLoginScreen() throws Exception {
        server.answer(INIT, INIT_OK);
        // a saved user whose login time is outside the validity window
        prefs().edit().putString("user_info", "u|phone|t").putLong("timestamp", 1000).commit();
        setUp(0);
        fcm.startLogin();
        dialog(WEB);
        InitController init = InitController.InstanceHolder.INSTANCE;
        assertTrue(init.ready.get());
        assertEquals("G", init.info.gameName);
        assertEquals(7, init.info.validity);
        // The old login time keeps the saved user from being granted automatically.
        assertTrue(server.requestsTo(GRANT).isEmpty());
    }

    @Test
    public void gameInitLogsInAutomatically() throws Exception {
        server.answer(INIT, INIT_OK);
        // A from_paid flag grants the saved user even without a login time. A login time 60 s ago,
        // inside the window, also grants once init runs again.
        prefs().edit().putString("user_info", "u|phone|t").putBoolean("from_paid", true).commit();
        setUp(0);
        fcm.startLogin();
        awaitRequests(GRANT, 1);
        prefs().edit().putBoolean("from_paid", false)
                .putLong("timestamp", System.currentTimeMillis() / 1000 - 60).commit();
        // Clearing ready forces startLogin to request init again.
        InitController.InstanceHolder.INSTANCE.ready.set(false);
        fcm.startLogin();
        awaitRequests(GRANT, 2);
    }

    @Test
    public void startLoginGuardsAndInitErrors() throws Exception {
        setUp(0);
        fcm.activity = null;
        fcm.startLogin();
        assertEquals("-1000 activity不能为空", next());
        fcm.activity = activity;
        NetworkInfo on = network(null);
        fcm.startLogin();
        assertEquals("1009 网络异常，请检查网络", next());
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        network(on);
        server.answer(INIT, "{\"code\":1005,\"msg\":\"m\"}");
        fcm.startLogin();
        assertEquals("1005 m", next());
        InitController.InstanceHolder.INSTANCE.ready.set(true);
        LoginManager.Holder.instance.userInfo = new UserInfo("u", "n", "phone", "t");
        fcm.startLogin();
        assertEquals("100 Login Success", next());
        assertEquals(1, server.requestsTo(INIT).size());
    }

    @Test
    public void maintenanceShowsLinksAndExitEndsTheGame() throws Exception {
        server.answer(SWITCH, sw(1, 0));
        // Code 1102 carries HTML with one web link and one href that is not a web address.
        server.answer(INIT, "{\"code\":1102,\"data\":{\"maintenanceContent\":\"<a href=\\\"https://x.example/\\\">link</a> <a href=\\\"m\\\">m</a>\"}}");
        MkHelper.JS_login("");
        view(dialog(POLICY), "tv_know").performClick();
        DialogFragment maintenance = dialog("com.hykb.sdk:initial.maintenance");
        TextView text = (TextView) view(maintenance, "tv_maintenance_content");
        assertEquals("link m", text.getText().toString());
        TextPaint paint = new TextPaint();
        for (CharacterStyle span : ((Spanned) text.getText()).getSpans(0, 1, CharacterStyle.class)) {
            span.updateDrawState(paint);
        }
        // The link spans recolour the text to #23c268 and drop the underline.
        assertEquals(Color.parseColor("#23c268"), paint.getColor());
        assertFalse(paint.isUnderlineText());
        tap(text, 0);
        assertEquals("https://x.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        // Offset 5 is the "m" link, whose href opens no activity.
        tap(text, 5);
        assertNull(shadowOf(activity).getNextStartedActivity());
        view(maintenance, "dlg_btn_negative").performClick();
        assertEquals(EXIT, game());
    }
}
