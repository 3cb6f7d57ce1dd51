/*
 * Walks one full start with canned answers for the switch, init, grant, token and report paths.
 * The script login opens the policy dialog. Its button leads to the login page. A simulated page
 * callback logs the user in, and the report answer then brings up the play-time rule dialog. Each
 * step prints what appeared, and at the end every request the back end received is listed in
 * order.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendServer;
import sdk.core.game.login.web.JsBridge;

import java.util.concurrent.Callable;

import org.cocos2dx.javascript.MkFramework.MkHelper;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import support.SdkTest;

/**
 * The program's start: the game's activity under Robolectric with the stand-in back end. It plays
 * the game script (MkHelper.JS_login) and the login page, and prints what the program did and
 * showed. Run it with the README's start command.
 */
public class GameStart extends SdkTest {

    @Test
    public void start() throws Exception {
        // Sends all log output, including the scripts given to the engine, to standard output so
        // the run shows them.
        ShadowLog.stream = System.out;
        // Status 1 with validity 0 makes the policy dialog appear however recently the app was
        // installed.
        server.answer("/sdk/game/init/loginSwitch",
                "{\"code\":1000,\"data\":{\"status\":1,\"content\":\"根据规定，游戏需要实名登录后才能进行。\",\"validity\":0}}");
        server.answer("/sdk/game/init", "{\"code\":1000,\"data\":{\"gameName\":\"Demo\",\"gameIcon\":\"\",\"validity\":7}}");
        server.answer("/sdk/user/grant", "{\"code\":1000,\"msg\":\"ok\"}");
        server.answer("/kuaibao/android/devsdk.php", "{\"code\":100,\"result\":{\"access_token\":\"at-1\"}}");
        // The report answer holds a single type 1 rule, the kind ZenvaRioDialog picks. Its two
        // buttons make both the left and the right button appear.
        server.answer("/sdk/fcm/report", "{\"code\":201,\"result\":{\"token\":\"t-1\",\"ageState\":0,"
                + "\"playDuration\":0,\"beatInterval\":60,\"currentRules\":[{\"type\":1,"
                + "\"content\":\"您未实名，每日只能游戏1小时。\",\"buttons\":[{\"text\":\"去实名\",\"action\":2},"
                + "{\"text\":\"退出游戏\",\"action\":3}]}]}}");

        System.out.println("== game script: MkHelper.JS_login(\"\")");
        MkHelper.JS_login("");
        DialogFragment policy = awaitDialog("com.fcm.sdk:login。policy");
        System.out.println("== shown: policy dialog: " + text(policy, "tv_content") + " [" + text(policy, "tv_know") + "]");
        policy.getView().findViewById(id("tv_know")).performClick();

        DialogFragment web = awaitDialog("com.hykb.sdk:login.web");
        WebView webView = (WebView) web.getView().findViewById(id("webView"));
        System.out.println("== shown: login page " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("== login page: onLoginCallback(user, 100)");
        // Calls the bridge directly, as the login page would, with a user JSON and code 100.
        new JsBridge(activity).onLoginCallback(
                "{\"userId\":\"u-1\",\"nick\":\"player\",\"token\":\"tk-1\",\"loginType\":\"phone\"}", 100, "");

        DialogFragment rule = awaitDialog("com.hykb.sdk:anti");
        System.out.println("== shown: play-time rule: " + text(rule, "tv_anti_tip")
                + " [" + text(rule, "dlg_btn_left") + "] [" + text(rule, "dlg_btn_right") + "]");
        System.out.println("== requests the back end received:");
        for (BackendServer.Request request : server.requests) {
            System.out.println("   " + request);
        }
    }

    private DialogFragment awaitDialog(final String tag) throws Exception {
        // Polls until the fragment is attached and has a view; the lookup is then repeated to
        // return it.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
                return dialog != null && dialog.getView() != null;
            }
        });
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private int id(String name) {
        // Resolves view ids by name from the app's own package resources.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private String text(DialogFragment dialog, String name) {
        View view = dialog.getView().findViewById(id(name));
        // String.valueOf prints a null text as "null" instead of throwing.
        return String.valueOf(((TextView) view).getText());
    }
}
