/*
 * Tests the play-time flow: startCheck sends a report, handleResponse turns each answer code into
 * timer, dialog and float-tip state, and PlayTimer beats further reports while the app is in the
 * foreground. start() primes a report answer, waits until its token is stored, then switches the
 * server to an empty answer so later beats do not replay rules; later steps feed answers straight
 * into handleResponse. Virtual time on the main looper drives the beats and the float tip's auto
 * close, while helpers read the dialog, float window, queued handler callbacks and registered
 * lifecycle callbacks.
 */
package zenvario.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.DialogFragment;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.fcm.core.init.callback.InitListener;
import app.init.flow.InitController;
import sdk.core.game.login.LoginManager;
import sdk.core.game.login.web.JsBridge;
import sdk.core.module.common.widget.floating.FloatWindow;
import sdk.kit.core.internal.support.util.AppUtils;
import thirdparty.login.account.user.model.UserInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import support.SdkTest;

public class PlayTimeTest extends SdkTest {

    /**
     * Report path and the real-name web dialog tag.
     */
    private static final String REPORT = "/sdk/fcm/report", AUTH = "com.hykb.sdk:auth.web";
    /**
     * Failure codes delivered to the init listener.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final ZenvaRio anti = ZenvaRio.Holder.instance;
    private final PlayTimer timer = PlayTimer.Holder.instance;

    /**
     * Report answer with token "t", playDuration 10 and beatInterval 2; more is spliced into the
     * result object, so it must start with a comma.
     */
    private static String answer(int code, String more) {
        return "{\"code\":" + code + ",\"result\":{\"token\":\"t\",\"playDuration\":10,\"beatInterval\":2" + more + "}}";
    }

    /** Two details, a link to x.example/TEXT, a button per action. */
    private static String rule(int type, String text, int time, int... actions) {
        // One button per action with text "b" plus the action; e.g. actions 2 and 1 give buttons
        // b2 then b1.
        StringBuilder b = new StringBuilder();
        for (int a : actions) {
            b.append(b.length() > 0 ? "," : "").append("{\"text\":\"b").append(a).append("\",\"action\":").append(a).append('}');
        }
        return "{\"type\":" + type + ",\"content\":\"" + text + "\",\"time\":" + time + ",\"details\":[\"d1\",\"d2\"],"
                + "\"link\":{\"text\":\"more\",\"url\":\"http://x.example/" + text + "\"},\"buttons\":[" + b + "]}";
    }

    /**
     * Wraps one rule as the currentRules member, leading comma included.
     */
    private static String current(String rule) {
        return ",\"currentRules\":[" + rule + "]";
    }

    private void start(String answer) throws Exception {
        // Sets game id g1, which reports and the real-name URL carry.
        AppUtils.initConfig(activity, "g1", 1);
        InitController.InstanceHolder.INSTANCE.listener = new InitListener() {
            public void onFailure(int code, String message) {
                codes.add(code);
            }

            public void onSuccess(UserInfo user) {
            }

            public void onResult(boolean success, int code, UserInfo user) {
            }
        };
        UserInfo user = new UserInfo("u1", "nick", "phone", "tk");
        // Logged-in user set directly; its id, type and token appear in the real-name URL.
        LoginManager.Holder.instance.userInfo = user;
        server.answer(REPORT, answer);
        anti.startCheck(activity, user);
        // Waits for the answer to be applied; idle() then runs the dialogs it posted.
        await(() -> "t".equals(anti.responseData.token));
        idle();
        // Later reports get an empty answer so beats do not repeat the first rules.
        server.answer(REPORT, "{}");
    }

    private void idleFor(int seconds) {
        // Advances virtual time, running every timer task due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private DialogFragment fragment(String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private ZenvaRioDialog dialog() {
        return (ZenvaRioDialog) fragment("com.hykb.sdk:anti");
    }

    private String shown() {
        return text(dialog().tipView);
    }

    private int drawable(String kind) {
        return AppUtils.getDrawableId(activity, "hykb_bg_default_dialog_" + kind + "_btn");
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private View floatView(String name) {
        return anti.floatPopup.contentView.findViewById(AppUtils.getViewId(activity, name));
    }

    private boolean floating() {
        return anti.floatPopup.contentView.isAttachedToWindow();
    }

    private boolean beating() {
        // The timer is running exactly while its beat runnable is queued.
        return timer.handler.hasCallbacks(timer.beatRunnable);
    }

    private boolean tracking() {
        // Reads the Application's registered lifecycle callbacks by reflection to see whether the
        // anti-addiction callbacks are among them.
        return ((List<?>) ReflectionHelpers.getField(activity.getApplication(), "mActivityLifecycleCallbacks"))
                .contains(anti.activityCallbacks);
    }

    private String lastReport(int count) throws Exception {
        // Waits for count reports and returns the body of the count-th.
        return awaitRequests(REPORT, count).get(count - 1).body;
    }

    @Test
    public void reportStoresAgeStateStartsTimerAndShowsRules() throws Exception {
        start(answer(201, ",\"ageState\":1" + current(rule(1, "now", 0, 2, 3))));
        String first = server.requestsTo(REPORT).get(0).body;
        // The first report carries game id, user id, zero duration and ptid 20.
        for (String param : "gid=g1 uid=u1 duration=0 ptid=20".split(" ")) {
            assertTrue(first, first.contains(param));
        }
        assertEquals("now", shown());
        // Age state 1 is saved under the user id and announced by a toast.
        assertEquals(1, activity.getSharedPreferences(AppUtils.getPrefsName(), 0).getInt("u1", -1));
        assertEquals("您在平台实名库的身份是成年人，可正常游戏。", ShadowToast.getTextOfLatestToast());

        // After one 2-second beat the duration is 12: playDuration 10 from the answer plus 2
        // seconds.
        idleFor(2);
        String beat = lastReport(2);
        assertTrue(beat, beat.contains("duration=12") && beat.contains("token=t"));
    }

    @Test
    public void answerCodesDriveTimerAndDialogs() throws Exception {
        start(answer(201, current(rule(1, "a", 0, 1))));
        // Code 200 shows nothing and keeps the timer beating.
        anti.handleResponse(answer(200, ""));
        idle();
        assertNull(dialog());
        assertTrue(beating());

        // 202: default rule, then only reminders, then current rules
        anti.handleResponse(answer(202, ",\"defaultRule\":" + rule(1, "def", 0, 1)));
        idle();
        assertEquals("def", shown());
        // A rule due at 99 is only scheduled, and the default-rule dialog is gone.
        anti.handleResponse(answer(202, ",\"rules\":[" + rule(1, "later", 99, 1) + "]"));
        idle();
        assertNull(dialog());
        anti.handleResponse(answer(202, current(rule(1, "cur", 0, 1))));
        idle();
        assertEquals("cur", shown());

        // Code 203 shows the rule, stops beats and unregisters the lifecycle callbacks.
        anti.handleResponse(answer(203, current(rule(1, "end", 0, 3))));
        idle();
        assertEquals("end", shown());
        assertFalse(beating());
        assertFalse(tracking());

        // Registered again so code 100 can be shown to remove them.
        activity.getApplication().registerActivityLifecycleCallbacks(anti.activityCallbacks);
        // A type 2 rule without buttons shows as the float tip.
        anti.handleResponse(answer(201, current(rule(2, "tip", 0))));
        idle();
        assertTrue(floating());
        // Code 100 stops the timer, unregisters the callbacks and closes the float tip.
        anti.handleResponse(answer(100, ""));
        idle();
        assertFalse(beating());
        assertFalse(tracking());
        assertFalse(floating());

        // Code 402 only logs its message under tag fcm.
        anti.handleResponse("{\"code\":402,\"message\":\"denied\"}");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("fcm");
        assertEquals("denied", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void timerPausesShowsRulesOnTimeAndStopsWithoutNetwork() throws Exception {
        // Rule due at duration 13; the answer sets duration to 10.
        start(answer(200, ",\"rules\":[" + rule(1, "at13", 13, 1) + "]"));
        // One second passes: duration 11.
        idleFor(1);
        // Marks the process cached so stopping the activity counts as going to the background.
        RunningAppProcessInfo app = new RunningAppProcessInfo();
        app.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        app.pkgList = new String[] {activity.getPackageName()};
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(List.of(app));
        controller.pause().stop();
        // In the background five seconds pass without counting, so duration stays 11.
        idleFor(5);
        assertEquals(11, timer.duration);
        controller.restart();
        // On return a report carries duration 12.
        assertTrue(lastReport(2).contains("duration=12"));
        idleFor(1);
        // One more second reaches 13 and shows the rule due then.
        assertEquals("at13", shown());

        // Without a network the count stops at 14 and a tip dialog appears.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        idleFor(3);
        assertEquals(14, timer.duration);
        TipDialog tip = (TipDialog) fragment("com.hykb.sdk:anti.tip");
        server.answer(REPORT, answer(200, ""));
        // Confirm retries: the report carries 14 and the answer resets duration to 10.
        tip.confirmButton.performClick();
        assertTrue(lastReport(3).contains("duration=14"));
        await(() -> timer.duration == 10);
        // Still no network, so the tip returns; its cancel button reports 2005 to the init
        // listener.
        idleFor(2);
        ((TipDialog) fragment("com.hykb.sdk:anti.tip")).cancelButton.performClick();
        assertEquals("[2005]", codes.toString());
    }

    @Test
    public void ruleDialogShowsRuleAndButtonsAct() throws Exception {
        start(answer(201, current(rule(1, "two", 0, 2, 1))));
        ZenvaRioDialog two = dialog();
        // Details are joined by a newline; the left button takes the first action, the right the
        // second.
        assertEquals("d1\nd2", text(two.detailView));
        assertEquals("more", text(two.linkView));
        assertEquals("b2|b1", text(two.leftButton) + "|" + text(two.rightButton));
        assertEquals(View.VISIBLE, two.rightButton.getVisibility());
        // Two buttons use the left background drawable; a lone button uses the single one.
        assertEquals(drawable("left"), shadowOf(two.leftButton.getBackground()).getCreatedFromResId());
        two.linkView.performClick();
        assertEquals("http://x.example/two", shadowOf(activity).getNextStartedActivity().getDataString());
        // Action 2 opens the real-name web dialog.
        two.leftButton.performClick();
        idle();
        assertNotNull(fragment(AUTH));

        // refreshed while visible, one exit button
        anti.handleResponse(answer(201, current(rule(1, "one", 0, 3))));
        idle();
        assertEquals("one", shown());
        // A single button hides the right one.
        assertEquals(View.GONE, dialog().rightButton.getVisibility());
        assertEquals(drawable("single"), shadowOf(dialog().leftButton.getBackground()).getCreatedFromResId());
        // Action 3 closes the dialog and reports 2005.
        dialog().leftButton.performClick();
        idle();
        assertNull(dialog());
        assertEquals("[2005]", codes.toString());

        anti.handleResponse(answer(201, current(rule(1, "two", 0, 2, 1))));
        idle();
        // Action 1 on the right button just closes the dialog.
        dialog().rightButton.performClick();
        idle();
        assertNull(dialog());
    }

    @Test
    public void floatTipLinksClosesItselfAndIsReused() throws Exception {
        start(answer(201, current(rule(2, "tip", 0))));
        // Kept to show the same window is reused.
        FloatWindow window = anti.floatPopup;
        assertTrue(floating());
        assertEquals("tip|more", text(floatView("tv_tip")) + "|" + text(floatView("tv_detail")));
        floatView("tv_detail").performClick();
        assertEquals("http://x.example/tip", shadowOf(activity).getNextStartedActivity().getDataString());
        // The float tip stays for 2 seconds and is gone by the third.
        idleFor(2);
        assertTrue(floating());
        idleFor(1);
        assertFalse(floating());

        anti.handleResponse(answer(201, current(rule(2, "next", 0))));
        idle();
        // A new tip reuses the same window and attaches it again.
        assertSame(window, anti.floatPopup);
        assertTrue(floating());
        assertEquals("next", text(floatView("tv_tip")));
        // The close button detaches the window and clears floatPopup.
        floatView("iv_close").performClick();
        idle();
        assertFalse(window.contentView.isAttachedToWindow());
        assertNull(anti.floatPopup);
    }

    @Test
    public void realNamePageLoadsAndCallbacksCloseAndReport() throws Exception {
        start(answer(201, current(rule(1, "r", 0, 2))));
        dialog().leftButton.performClick();
        idle();
        // URL built from the test server, orientation 1, game g1 and the logged-in user's id, type
        // and token.
        assertEquals("http://test.sdk.example/sdk/idcard.php?orientaion=1&gameId=g1&uid=u1&type=phone&token=tk",
                shadowOf(((AuthWebDialog) fragment(AUTH)).webView).getLastLoadedUrl());
        JsBridge page = new JsBridge(activity);
        // Success closes both dialogs and sends a report carrying duration 10.
        page.onRealNameCallback(0, "ok");
        idle();
        assertNull(dialog());
        assertNull(fragment(AUTH));
        assertTrue(lastReport(2).contains("duration=10"));

        anti.showAuthWeb(activity);
        idle();
        // Closing the page also removes it and sends another report.
        page.onRealNameClose(0, "");
        idle();
        assertNull(fragment(AUTH));
        lastReport(3);

        anti.showAuthWeb(activity);
        idle();
        // A back press removes it too but reports 2008 instead.
        fragment(AUTH).getDialog().onBackPressed();
        idle();
        assertNull(fragment(AUTH));
        assertEquals("[2008]", codes.toString());
    }

    @Test
    public void logoutResetsPlayTime() throws Exception {
        // Float rule due at 11 plus an immediate real-name prompt.
        start(answer(201, ",\"rules\":[" + rule(2, "tip", 11) + "]" + current(rule(1, "r", 0, 2))));
        dialog().leftButton.performClick();
        // One second reaches 11, so the float tip shows while the real-name page is open.
        idleFor(1);
        assertTrue(floating());
        assertNotNull(fragment(AUTH));

        // Logout must stop the timer, unregister the callbacks, close every anti-addiction view
        // and clear the token.
        LoginManager.Holder.instance.logout(activity);
        idle();
        assertFalse(beating());
        assertFalse(tracking());
        assertFalse(floating());
        assertNull(dialog());
        assertNull(fragment(AUTH));
        assertNull(anti.responseData.token);
    }
}
