/*
 * Runs the play-time check for one signed-in user. startCheck stores the activity and user, sends
 * a first report with zero duration, and registers lifecycle callbacks that pause PlayTimer in the
 * background and resume it in the foreground. handleResponse parses each reply into responseData,
 * stores the age state per user, and by response code restarts or stops the timer and shows a rule
 * dialog or floating tip, or closes them. PlayTimer calls sendHeartbeat for periodic reports and
 * showTipDialog for the network prompt. reset clears the token and tears everything down.
 */
package zenvario.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import sdk.core.module.antiaddiction.bean.ButtonBean;
import sdk.core.module.antiaddiction.bean.LinkBean;
import sdk.core.module.antiaddiction.bean.ResponseData;
import sdk.core.module.antiaddiction.bean.RuleBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.kit.core.internal.support.util.AppUtils;
import sdk.kit.platform.common.ui.BaseDialogFragment;
import sdk.kit.platform.common.util.Logger;
import sdk.kit.platform.common.util.MainThread;
import sdk.kit.platform.common.util.TaskExecutor;
import sdk.core.module.common.widget.floating.AutoCancelRunnable;
import sdk.core.module.common.widget.floating.FloatWindow;
import sdk.core.module.common.widget.floating.OnFloatClickListener;
import sdk.kit.platform.config.server.ServerConfig;
import thirdparty.login.account.user.model.UserInfo;

/**
 * Process-wide singleton (see Holder). Building it also registers it as the PlayTimer callback,
 * so timer events reach the single instance. Holds the current activity and user and turns server
 * responses into dialogs and floating tips.
 */
public class ZenvaRio implements PlayTimer.Callback {

    public Activity activity;
    public String uid;
    public String gameId;
    public String nick;
    public String platform;
    /**
     * Weak references let these dialogs be collected after they close. The setters fill them, and
     * AuthWebDialog and TipDialog clear their own slots in onDestroy.
     */
    public WeakReference<DialogFragment> dialog;
    public WeakReference<DialogFragment> webDialog;
    public WeakReference<DialogFragment> netTipDialog;
    /**
     * These strong references hold the instances this class creates itself. Unlike the weak slots,
     * they stay set after the dialogs close.
     */
    public BaseDialogFragment baseDialog;
    public TipDialog tipFragment;
    public AuthWebDialog authDialog;
    public ZenvaRioDialog antiDialog;
    /**
     * showFloatTip reuses this window while it is non-null. The close button sets it back to null,
     * so the next tip builds a fresh window.
     */
    public FloatWindow floatPopup;

    public Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStopped(Activity activity) {
            // 判断应用是否已退到后台，是则暂停计时
            // True when this package is not found among the foreground processes.
            boolean background;
            // On Lollipop and later, running processes are scanned, and the app counts as
            // foreground if any process of foreground importance lists this package. Older
            // releases instead compare the package of the top task's activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();

                background = true;
                for (ActivityManager.RunningAppProcessInfo app : processInfos) {
                    if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String processName : app.pkgList) {
                            if (processName.equals(activity.getPackageName())) {
                                background = false;
                            }
                        }
                    }

                }
            }
            else {
                ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                ComponentName componentName = activityManager.getRunningTasks(1).get(0).topActivity;
                background = !componentName.getPackageName().equals(activity.getPackageName());
            }
            // pausedInBackground records that this callback paused the timer, so
            // onActivityStarted only resumes a pause it caused.
            if (background) {
                pausedInBackground = true;
                PlayTimer.Holder.instance.paused = true;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // 回到前台后恢复心跳
            if (pausedInBackground) {
                // Clearing paused is paired with posting the beat runnable to the timer's own
                // handler, so heartbeats start again as soon as the app returns.
                PlayTimer timer = PlayTimer.Holder.instance;
                timer.paused = false;
                timer.handler.post(timer.beatRunnable);
                pausedInBackground = false;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Tracks the most recently resumed activity, so later dialogs and float windows attach
            // to the screen the user sees. The early return skips reassigning the same activity.
            if (Holder.instance.activity.equals(activity)) {
                return;
            }
            Holder.instance.activity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * Holds the latest parsed reply. Its token goes out with every report, and reset nulls it.
     */
    public ResponseData responseData = new ResponseData();
    public boolean pausedInBackground;

    public static class Holder {
        public static final ZenvaRio instance = new ZenvaRio();
    }

    public ZenvaRio() {
        PlayTimer.Holder.instance.callback = this;
    }

    /**
     * Must run before handleResponse or any dialog method, because activity, uid, nick and
     * platform are set only here. The first report and the callback registration are posted to the
     * main thread.
     */
    public void startCheck(final Activity activity, final UserInfo userInfo) {
        Logger.log("fcm", "checkFcm");
        this.activity = activity;
        gameId = AppUtils.gameId;
        uid = userInfo.userId;
        nick = userInfo.nick;
        platform = userInfo.type;

        MainThread.post(new Runnable() {
            @Override
            public void run() {
                // The first report always carries duration 0 and whatever token responseData holds
                // at that moment; after reset that token is null.
                reportDuration(gameId, uid, 0);
                if (ZenvaRio.this.activity != null) {
                    ZenvaRio.this.activity.getApplication().registerActivityLifecycleCallbacks(activityCallbacks);
                }
            }
        });
    }

    /**
     * Packs gid, uid, token, duration and ptid into a map and hands a ReportTask for it to
     * TaskExecutor. ptid depends only on ServerConfig.isTest. If anything throws while the map is
     * built, the trace is printed and this report is dropped.
     */
    public final void reportDuration(String gameId, String uid, long beat) {
        try {
            String token = responseData.token;
            Map<String, Object> maps = new HashMap<>();
            maps.put("gid", gameId);
            maps.put("uid", uid);
            maps.put("token", token);
            maps.put("duration", beat);
            maps.put("ptid", ServerConfig.isTest ? "20" : "1020");

            TaskExecutor.execute(new ReportTask(maps));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDialog(DialogFragment dialog) {
        this.dialog = new WeakReference<>(dialog);
    }

    @Override
    public void showTipDialog() {
        tipFragment = new TipDialog();
        tipFragment.show(activity.getFragmentManager(), "com.hykb.sdk:anti.tip");
        PlayTimer.Holder.instance.stop();
    }

    @Override
    public void sendHeartbeat(int duration) {
        Logger.log("fcm", "onBeat");
        reportDuration(gameId, uid, duration);
    }

    public void showAuthWeb(Activity activity) {
        authDialog = new AuthWebDialog();
        authDialog.show(activity.getFragmentManager(), "com.hykb.sdk:auth.web");
    }

    /**
     * A type 2 bean goes straight to a float tip. Any other type is wrapped in a one-element list
     * so handleBeans applies its single-bean rules: type 1 shows the rule dialog, and other types
     * do nothing.
     */
    public void handleBean(RuleBean bean) {
        if (bean.type == 2) {
            showFloatTip(bean.content, bean.link);
        } else {
            List<RuleBean> list = new ArrayList<>();
            list.add(bean);
            handleBeans(list);
        }
    }

    public void handleResponse(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        int code = object.optInt("code");
        String message = object.optString("message");
        // If result is missing, optJSONObject yields null and that null is what responseData.parse
        // receives.
        JSONObject result = object.optJSONObject("result");
        responseData.parse(result);
        // 按用户保存实名状态
        SharedPreferences sharedPreferences = activity.getSharedPreferences(AppUtils.getPrefsName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(uid, responseData.getAgeState());
        // commit writes synchronously, so the age state stored under the uid key is persisted
        // before any code-specific action runs.
        editor.commit();
        // An age state of 1 shows the adult toast on every response, whatever the code.
        if (responseData.getAgeState() == 1) {
            AppUtils.showToast(activity.getApplicationContext(), "您在平台实名库的身份是成年人，可正常游戏。");
        }
        switch (code) {
            case 200:
                // updateRules receives the play duration and the rules sorted by descending
                // priority before start receives the beat interval, so the restarted timer uses
                // the new rules. After that, code 200 closes every dialog and shows nothing.
                PlayTimer.Holder.instance.updateRules(responseData.playDuration, getSortedBeans());
                PlayTimer.Holder.instance.start(responseData.beatInterval);
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
                dismissDialogs();
                break;
            // Code 201 restarts the timer the same way and then shows the current beans.
            case 201:
                PlayTimer.Holder.instance.updateRules(responseData.playDuration, getSortedBeans());
                PlayTimer.Holder.instance.start(responseData.beatInterval);
                handleBeans(responseData.currentBeans);
                break;
            case 202:
                PlayTimer.Holder.instance.updateRules(responseData.playDuration, getSortedBeans());
                PlayTimer.Holder.instance.start(responseData.beatInterval);
                // Code 202 picks one of three outcomes. With no current and no remind beans, the
                // default bean is shown. With remind beans but no current ones, the dialogs are
                // closed. Otherwise the current beans are shown. For example, zero current beans
                // and two remind beans leave only the running timer, with no dialog.
                if (responseData.currentBeans.size() == 0 && responseData.getRemindBeans().size() == 0) {
                    List<RuleBean> list = new ArrayList<>();
                    list.add(responseData.defaultBean);
                    handleBeans(list);
                } else if (responseData.currentBeans.size() == 0) {
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                    dismissDialogs();
                } else {
                    handleBeans(responseData.currentBeans);
                }
                break;
            case 100:
                // Code 100 stops the timer, the lifecycle callbacks, the float tip and the
                // dialogs, so nothing runs until startCheck is called again.
                PlayTimer.Holder.instance.stop();
                unregisterCallbacks();
                dismissFloatTip();
                dismissDialogs();
                break;
            case 203:
                // Showing is posted to the main thread, so the timer and callbacks stop before the
                // dialog appears. Nothing here closes the dialog afterwards.
                handleBeans(responseData.currentBeans);
                PlayTimer.Holder.instance.stop();
                unregisterCallbacks();
                break;
            case 401:
            case 402:
            case 403:
                // Codes 401 to 403 only log the message and fall through to default. Every other
                // unlisted code leaves only the parsed response and the stored age state changed.
                Logger.logError("fcm", message);
            default:
                break;
        }
    }

    public final void unregisterCallbacks() {
        if (activity != null) {
            // Callbacks were registered on the Application, so any activity of the same app
            // reaches that registration.
            activity.getApplication().unregisterActivityLifecycleCallbacks(activityCallbacks);
        }
    }

    public final void dismissFloatTip() {
        if (floatPopup != null) {
            // cancel leaves floatPopup set, so the next showFloatTip reuses this cancelled window
            // instead of building a new one. The tracked rule dialog is dismissed only while an
            // activity is known.
            floatPopup.cancel();
        }

        if (activity == null) {
            return;
        }
        if (getDialog() != null)
            getDialog().dismiss();
    }

    public void dismissDialogs() {
        // authDialog is closed only while visible, allowing state loss. webDialog is dismissed
        // through the weak reference each AuthWebDialog sets on creation, so this also closes one
        // that showAuthWeb did not create.
        if (authDialog != null) {
            if (authDialog.isVisible()) {
                authDialog.dismissAllowingStateLoss();
            }
        }
        if (webDialog != null && webDialog.get() != null) {
            webDialog.get().dismiss();
        }
    }

    /**
     * Needs a non-null activity. tips is rendered as HTML, and a null link leaves the detail text
     * empty. An existing window only gets new text and is shown again.
     */
    public void showFloatTip(String tips, final LinkBean detail) {
        if (floatPopup != null) {
            floatPopup.setText(AppUtils.getViewId(activity, "tv_tip"), Html.fromHtml(tips));
            floatPopup.setText(AppUtils.getViewId(activity, "tv_detail"), detail != null ? detail.text : "");
            floatPopup.show();
        } else {
            FloatWindow popup = new FloatWindow(activity);
            // The window is set to show for 3000 ms.
            popup.duration = 3000;
            if (popup.showing && popup.duration != 0) {
                FloatWindow.handler.removeCallbacksAndMessages(popup);
                popup.postDelayed(new AutoCancelRunnable(popup), popup.duration);
            }
            // The layout is looked up by name in the host activity's package, so
            // "hykb_anti_float_pop" must exist among the app's resources.
            int layoutId = activity.getResources().getIdentifier("hykb_anti_float_pop", "layout", activity.getPackageName());
            popup.contentView = LayoutInflater.from(popup.context).inflate(layoutId, new FrameLayout(popup.context), false);
            // 未指定大小和位置时沿用布局自身的参数
            ViewGroup.LayoutParams layoutParams = popup.contentView.getLayoutParams();
            // The inflated layout's width and height are copied only while both window dimensions
            // are still WRAP_CONTENT, so a size set elsewhere is kept.
            if (layoutParams != null && popup.params.width == ViewGroup.LayoutParams.WRAP_CONTENT
                    && popup.params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                popup.params.width = layoutParams.width;
                if (popup.showing) {
                    popup.update();
                }
                popup.params.height = layoutParams.height;
                if (popup.showing) {
                    popup.update();
                }
            }
            // A gravity of 0 means unset. It falls back to the layout's own gravity for Frame or
            // Linear params and to CENTER otherwise, and the START|TOP call below then replaces
            // it.
            if (popup.params.gravity == 0) {
                popup.setGravity(layoutParams instanceof FrameLayout.LayoutParams
                        ? ((FrameLayout.LayoutParams) layoutParams).gravity
                        : layoutParams instanceof LinearLayout.LayoutParams
                        ? ((LinearLayout.LayoutParams) layoutParams).gravity : Gravity.CENTER);
            }
            if (popup.showing) {
                popup.update();
            }
            FloatWindow positioned = popup.setGravity(Gravity.START | Gravity.TOP);
            // Converts 8 dp to pixels and rounds by adding 0.5 before truncating. Density 2.0
            // gives 16.5, so 16 px; density 3.0 gives 24 px.
            positioned.params.y = (int) (activity.getResources().getDisplayMetrics().density * 8.0F + 0.5F);
            if (positioned.showing) {
                positioned.update();
            }
            floatPopup = positioned
                    .setText(AppUtils.getViewId(activity, "tv_tip"), Html.fromHtml(tips))
                    .setText(AppUtils.getViewId(activity, "tv_detail"), detail != null ? detail.text : "")
                    .setOnClickListener(AppUtils.getViewId(activity, "iv_close"), new OnFloatClickListener() {
                        @Override
                        public void onClick(FloatWindow tip, View view) {
                            tip.cancel();

                            floatPopup = null;
                        }
                    }).setOnClickListener(AppUtils.getViewId(activity, "tv_detail"), new OnFloatClickListener() {
                        @Override
                        public void onClick(FloatWindow tip, View view) {
                            // The detail link opens through ACTION_VIEW on the current activity. A
                            // missing link or an empty url makes the click do nothing.
                            if (detail != null && !TextUtils.isEmpty(detail.url)) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri uri = Uri.parse(detail.url);
                                intent.setData(uri);
                                getActivity(ZenvaRio.this).startActivity(intent);
                            }
                        }
                    }).show();
        }
    }

    /**
     * Cancels any float tip first. It returns without showing anything if the activity is absent
     * or finishing, and on API 17 and later also if it is destroyed, because isDestroyed exists
     * only from that level.
     */
    public static void showResult(ZenvaRio zenvaRio, List<RuleBean> beans) {
        if (zenvaRio.floatPopup != null) {
            zenvaRio.floatPopup.cancel();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (zenvaRio.activity == null || zenvaRio.activity.isFinishing() || zenvaRio.activity.isDestroyed()) {
                return;
            }
        } else {
            if (zenvaRio.activity == null || zenvaRio.activity.isFinishing()) {
                return;
            }
        }

        // 弹窗已显示时刷新其内容
        if (zenvaRio.antiDialog != null && zenvaRio.antiDialog.isVisible()) {
            ZenvaRioDialog antiDialog = zenvaRio.antiDialog;
            antiDialog.beans.clear();
            antiDialog.beans.addAll(beans);
            antiDialog.nick = zenvaRio.nick;
            antiDialog.uid = zenvaRio.uid;
            antiDialog.platform = zenvaRio.platform;
            // The refreshed text comes from the dialog's own bean, not from the new list, which
            // only replaces beans. On API 24 and later, FROM_HTML_MODE_LEGACY keeps the rendering
            // of the older one-argument call.
            RuleBean bean = antiDialog.bean;
            if (bean != null) {
                Logger.log("jdoe", bean.toString());
                if (!TextUtils.isEmpty(bean.content)) {
                    Spanned spanned;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        spanned = Html.fromHtml(bean.content, Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        spanned = Html.fromHtml(bean.content);
                    }
                    antiDialog.tipView.setText(spanned);
                }
                List<String> details = bean.details;
                if (details != null && details.size() != 0) {
                    Spanned spanned;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        spanned = Html.fromHtml(antiDialog.joinDetails(details), Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        spanned = Html.fromHtml(antiDialog.joinDetails(details));
                    }
                    antiDialog.detailView.setText(spanned);
                    antiDialog.detailView.setVisibility(View.VISIBLE);
                } else {
                    antiDialog.detailView.setVisibility(View.GONE);
                }
                LinkBean link = bean.link;
                // The link row appears only when both the text and the url are non-empty.
                if (link != null && !TextUtils.isEmpty(link.text) && !TextUtils.isEmpty(link.url)) {
                    antiDialog.linkView.setText(link.text);
                    antiDialog.linkView.setVisibility(View.VISIBLE);
                } else {
                    antiDialog.linkView.setVisibility(View.GONE);
                }
                List<ButtonBean> buttons = bean.buttons;
                if (buttons != null && buttons.size() > 0) {
                    antiDialog.leftButton.setText(buttons.get(0).text);
                }
                String background;
                // With two or more buttons, the right button and the divider are shown and the
                // left button gets the left-half background. With one button, both extras are
                // hidden and the single-button background is used.
                if (buttons != null && buttons.size() > 1) {
                    antiDialog.rightButton.setText(buttons.get(1).text);
                    antiDialog.rightButton.setVisibility(View.VISIBLE);
                    antiDialog.divider.setVisibility(View.VISIBLE);
                    background = "hykb_bg_default_dialog_left_btn";
                } else {
                    antiDialog.rightButton.setVisibility(View.GONE);
                    antiDialog.divider.setVisibility(View.GONE);
                    background = "hykb_bg_default_dialog_single_btn";
                }
                antiDialog.leftButton.setBackgroundResource(AppUtils.getDrawableId(antiDialog.getActivity(), background));
            }
            // The listeners are attached again, so clicks act on the dialog as just refreshed.
            antiDialog.linkView.setOnClickListener(new ZenvaRioDialog.LinkClickListener(antiDialog));
            antiDialog.leftButton.setOnClickListener(new ZenvaRioDialog.LeftClickListener(antiDialog));
            antiDialog.rightButton.setOnClickListener(new ZenvaRioDialog.RightClickListener(antiDialog));
        }
        // Execution continues after any refresh. The dialog tracked by setDialog is dismissed, and
        // a new ZenvaRioDialog carrying the beans, nick, uid and platform replaces antiDialog and
        // is shown.
        if (zenvaRio.getDialog() != null) {
            zenvaRio.getDialog().dismiss();
        }

        ZenvaRioDialog newDialog = new ZenvaRioDialog();
        Bundle bundle = new Bundle();
        // This raw cast needs the list to be an ArrayList at runtime. The lists built in
        // handleBean and handleResponse are ArrayLists.
        bundle.putParcelableArrayList("config", (ArrayList) beans);
        bundle.putString("nick", zenvaRio.nick);
        bundle.putString("uid", zenvaRio.uid);
        bundle.putString("platform", zenvaRio.platform);
        newDialog.setArguments(bundle);
        zenvaRio.antiDialog = newDialog;
        if (!newDialog.isVisible()) {
            zenvaRio.antiDialog.show(zenvaRio.activity.getFragmentManager(), "com.hykb.sdk:anti");
        }
    }

    public static Activity getActivity(ZenvaRio instance) {
        return instance.activity;
    }

    /**
     * Sorts responseData.ruleBeans in place by descending priority and returns that same list; for
     * example, priorities 1, 5, 3 become 5, 3, 1. A null list yields a new empty list that is not
     * stored back.
     */
    public final List<RuleBean> getSortedBeans() {
        List<RuleBean> beans = responseData.ruleBeans;
        if (beans == null) {
            return new ArrayList<>();
        }
        Collections.sort(beans, new Comparator<RuleBean>() {
            @Override
            public int compare(RuleBean o1, RuleBean o2) {
                return o2.priority - o1.priority;
            }
        });
        return beans;
    }

    public void reset() {
        if (responseData != null) {
            // After the token is cleared, later reports carry none until a new response sets it.
            // The teardown that follows matches code 100.
            responseData.token = null;
        }

        PlayTimer.Holder.instance.stop();
        unregisterCallbacks();
        dismissFloatTip();
        dismissDialogs();
    }

    public void handleBeans(final List<RuleBean> list) {
        // Bean lists are handled by size. One bean: type 1 shows the rule dialog, type 2 shows a
        // float tip and closes the tracked dialog, and null or other types do nothing. Two beans:
        // the dialog appears if either is type 1. Any other size, including empty, is ignored. All
        // UI work is posted to the main thread.
        Logger.log("mlog", "beans.size = " + list.size());
        if (list.size() == 1) {
            final RuleBean bean = list.get(0);
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (bean != null && bean.type == 1) {
                        showResult(ZenvaRio.this, list);
                    } else if (bean != null && bean.type == 2) {
                        showFloatTip(bean.content, bean.link);
                        if (getDialog() != null) {
                            getDialog().dismiss();
                        }
                    }
                }
            });
        } else if (list.size() == 2) {
            if (list.get(0).type == 1 || list.get(1).type == 1) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        showResult(ZenvaRio.this, list);
                    }
                });
            }
        }
    }

    public void setWebDialog(DialogFragment dialog) {
        this.webDialog = new WeakReference<>(dialog);
    }

    public DialogFragment getDialog() {
        // Returns null both when no dialog was ever set and when its referent has been collected,
        // so callers need only one null check.
        if (dialog == null || dialog.get() == null) {
            return null;
        }
        return dialog.get();
    }

    public void setNetTipDialog(DialogFragment dialog) {
        this.netTipDialog = new WeakReference<>(dialog);
    }
}
