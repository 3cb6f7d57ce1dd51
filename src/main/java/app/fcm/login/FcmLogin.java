/*
 * Runs the login start-up for a game. initialize checks the network and the game ID, saves the
 * game ID and orientation to shared preferences and to static AppUtils fields, and starts a
 * payment SDK by reflection if one is present. It then requests the login switch on a background
 * task. The reply comes back on the main thread through SwitchResultTask, which stores a
 * SwitchInfo here and calls handleSwitch. handleSwitch then logs in directly, shows the policy
 * dialog whose button calls startLogin, or shows a notice. activity and param must be set before
 * initialize or startLogin runs.
 */
package app.fcm.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import sdk.core.game.login.LoginManager;
import thirdparty.login.account.user.model.UserInfo;
import sdk.kit.platform.common.util.Logger;
import zenvario.ui.ZenvaRio;
import app.init.flow.InitController;
import app.init.flow.InitDialogCallback;
import app.init.flow.InitRequest;
import app.fcm.core.init.callback.InitListener;
import app.fcm.ui.notice.NoticeConfig;
import app.fcm.ui.notice.manager.NoticeManager;
import sdk.kit.core.internal.support.util.AppUtils;

import com.m3839.union.fcm.UnionFcmListener;
import com.m3839.union.fcm.UnionFcmParam;
import com.m3839.union.fcm.UnionFcmUser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * FCM登录相关入口。
 */
public class FcmLogin {

    /**
     * Used for network checks, shared preferences and showing dialogs; initialize, startLogin and
     * handleSwitch all dereference it, so it must be set first.
     */
    public Activity activity;
    /**
     * FCM回调Listener。
     */
    public UnionFcmListener listener;
    /**
     * 启动API传入的参数。
     */
    public UnionFcmParam param;
    /**
     * Fcm弹出的政策对话框。
     */
    public PolicyDialogFragment policyDialog;
    /**
     * Filled by SwitchResultTask just before it calls handleSwitch, which reads the validity from
     * it.
     */
    public SwitchInfo switchInfo;
    /**
     * Set to false once a status-1 switch has been handled, and back to true when the notice is
     * shown instead.
     */
    public boolean pending = true;

    /**
     * 根据登录开关状态弹出政策框、直接登录或弹出提示框。
     */
    public static void handleSwitch(FcmLogin owner, int status, String content) {
        if (status == 1) {
            boolean loginStarted = false;
            // A positive validity, in days, allows a direct login within that many days of
            // install; a validity of zero or less always leads to the policy dialog.
            if (owner.switchInfo.getValidity() > 0) {
                long installTime = AppUtils.getInstallTime(owner.activity);
                // Install time is treated as seconds. Validity 3 and install time 1,000,000 give a
                // deadline of 1,259,200 s. Both values are multiplied by 1000 before they are
                // compared with the current time in milliseconds.
                long deadline = owner.switchInfo.getValidity() * 86400L + installTime;
                long currentTime = System.currentTimeMillis();
                String ssaid = AppUtils.getDeviceInfo(owner.activity);
                // The device string is split on '|', and its first part is the preferences key
                // whose stored state is checked.
                String[] ssaidMac = ssaid.split("\\|");
                if (installTime > 0
                        && deadline * 1000 > currentTime && installTime * 1000 < currentTime
                        && ssaidMac.length > 0) {
                    SharedPreferences sp = owner.activity.getSharedPreferences(AppUtils.getPrefsName(), Context.MODE_PRIVATE);
                    int state = sp.getInt(ssaidMac[0], 0);
                    // A stored state of 3 skips the direct login; a missing key reads as 0 and
                    // allows it.
                    if (state != 3) {
                        loginStarted = true;
                        owner.startLogin();
                    }
                }
            }

            // Reached when any check above fails or the state is 3. The server's policy text is
            // handed to the dialog through its arguments.
            if (!loginStarted) {
                PolicyDialogFragment dialog = new PolicyDialogFragment();
                Bundle args = new Bundle();
                args.putString("content", content);
                dialog.setArguments(args);
                owner.policyDialog = dialog;
                dialog.show(owner.activity.getFragmentManager(), "com.fcm.sdk:login。policy");
            }

            owner.pending = false;
        } else {
            // Any status other than 1, including 0 from an absent data object, shows a notice
            // built from the start parameters and the server content. Its result goes to
            // LoginCallbackAdapter.
            owner.pending = true;
            NoticeConfig request = new NoticeConfig.Builder()
                    .orientation(owner.param.getOrientation())
                    .defaultPassword(owner.param.getDefaultPassword())
                    .contact(owner.param.getContact())
                    .content(content)
                    .build();
            NoticeManager.INSTANCE.setDebug(Logger.debug);
            NoticeManager.INSTANCE.show(owner.activity, request, new LoginCallbackAdapter(owner));
        }
    }

    /**
     * 初始化SDK并请求登录开关。
     */
    public void initialize() {
        // Without a network only the error dialog is shown; its confirm button calls initialize on
        // the singleton again.
        if (!AppUtils.isNetworkAvailable(activity)) {
            new NetworkErrorDialogFragment().show(activity.getFragmentManager(), "com.fcm.sdk:ent.error");
            return;
        }

        // An empty game ID is reported as code 10001, and nothing is saved or requested.
        if (param != null && TextUtils.isEmpty(param.getGameId())) {
            String msg = "Game ID must be not empty";
            notifyListener(10001, msg);
            return;
        }

        // Each value is committed on its own to the preferences file named by
        // AppUtils.getPrefsName, the same file handleSwitch reads device state from.
        SharedPreferences sp = activity.getSharedPreferences(AppUtils.getPrefsName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("from_fcm", true);
        editor.commit();
        String gameId = param.getGameId();
        editor.putString("gameId", gameId);
        editor.commit();
        int orientation = param.getOrientation();
        editor.putInt("orientation", orientation);
        editor.commit();

        // These static fields hold the same game ID and orientation for code that reads them from
        // AppUtils.
        AppUtils.appContext = activity.getApplicationContext();
        AppUtils.gameId = gameId;
        AppUtils.orientation = orientation;

        // 支付SDK存在时才通过反射初始化
        try {
            // The payment platform is started only if its class can be loaded. Any of the four
            // failures below is printed, and initialization goes on to the switch request.
            Class<?> platform = Class.forName("com.m3839.sdk.pay.HykbPlatform");
            Method doInitForFcm = platform.getMethod("doInitForFcm", Activity.class, String.class, int.class);
            doInitForFcm.invoke(null, activity, param.getGameId(), param.getOrientation());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        //请求登录开关。
        LoginSwitchApi.requestLoginSwitch(param.getGameId(), new SwitchHandler(this));
    }

    /**
     * 通知游戏侧回调。
     */
    public void notifyListener(int code, String message) {
        UnionFcmListener listener = this.listener;
        if (listener != null) {
            listener.onFcm(code, message);
        }
    }

    /**
     * 设置sdk调试开关。
     *
     * @param debug true打开，false关闭。
     */
    public void setDebugMode(boolean debug) {
        // Logger and NoticeManager each keep their own debug flag, so both are set here.
        Logger.debug = debug;
        NoticeManager.INSTANCE.setDebug(debug);
    }

    /**
     * 实例持有者。
     */
    public static class InstanceHolder {
        /**
         * 单实例。
         */
        public static final FcmLogin INSTANCE = new FcmLogin();
    }

    /**
     * 登录开关请求回调，持有发起请求的FcmLogin。
     */
    public static class SwitchHandler implements LoginSwitchApi.SwitchCallback {
        /**
         * The FcmLogin that started the request; SwitchResultTask and FcmCallbackRunnable cast the
         * callback back to this class to reach it.
         */
        public final FcmLogin owner;

        public SwitchHandler(FcmLogin owner) {
            this.owner = owner;
        }
    }

    /**
     * 启动登录流程。
     */
    public void startLogin() {
        // Routes init results. Codes 1102 and 2005 become 2005 "Exit Game". A 2006 failure or a
        // null user falls back to LoginManager's login. A success with a user reports 100 and
        // closes the policy dialog.
        InitListener listener = new InitListener() {
            public void onFailure(int code, String message) {
                if (1102 == code || 2005 == code) {
                    FcmLogin.this.notifyListener(2005, "Exit Game");
                } else if (2006 == code) {
                    LoginManager.Holder.instance.loginWithListener(FcmLogin.this.activity, new LoginCompleteHandler(FcmLogin.this));
                } else {
                    UnionFcmListener listener = FcmLogin.this.listener;
                    if (listener != null) {
                        listener.onFcm(code, message);
                    }
                }
            }

            public void onSuccess(UserInfo data) {
                if (data == null) {
                    LoginManager.Holder.instance.loginWithListener(FcmLogin.this.activity, new LoginCompleteHandler(FcmLogin.this));
                } else {
                    FcmLogin.this.notifyListener(100, "Login Success");
                    if (FcmLogin.this.policyDialog != null) {
                        FcmLogin.this.policyDialog.dismissAllowingStateLoss();
                    }
                }
            }

            // Shares LoginCompleteHandler's handling, which reports the code and dismisses the
            // policy dialog on success.
            public void onResult(boolean success, int code, UserInfo data) {
                new LoginCompleteHandler(FcmLogin.this).onLoginResult(success, code, data);
            }
        };
        String gameId = param.getGameId();
        int orientation = param.getOrientation();
        // The InitController is a shared singleton, so each call overwrites its activity and
        // listener, and only the latest caller receives results.
        InitController initController = InitController.InstanceHolder.INSTANCE;
        initController.activity = activity;
        initController.listener = listener;
        // Checked after the fields are assigned, so the controller keeps the new listener even
        // here. Code -1000 falls into that listener's last branch and is forwarded to the game.
        if (initController.activity == null) {
            listener.onFailure(-1000, "activity不能为空");
            return;
        } else if (!AppUtils.isNetworkAvailable(activity)) {
            // No network is reported as 1009, both by a toast and through the listener, which
            // forwards it to the game.
            int code = 1009;
            String message = "网络异常，请检查网络";
            AppUtils.showToast(activity, message);
            listener.onFailure(code, message);
            return;
        }

        // 如果已经初始化并登录，则直接返回当前用户
        if (initController.isReady()) {
            // When the controller is already ready, the current LoginManager user is returned
            // without a new init; if that user is null, onSuccess starts a fresh login.
            listener.onSuccess(LoginManager.Holder.instance.userInfo);
            return;
        }
        AppUtils.initConfig(activity, gameId, orientation);
        // Config is applied before the init request; the dialog callback receives the controller,
        // activity and listener for the rest of the flow.
        InitRequest.start(gameId, new InitDialogCallback(initController, activity, listener));
    }

    /**
     * 释放资源。
     */
    public void release() {
        // Clears InitController's ready flag before the managers are released.
        InitController.InstanceHolder.INSTANCE.ready.set(false);
        LoginManager.Holder.instance.clearSession();
        ZenvaRio.Holder.instance.reset();
        NoticeManager.INSTANCE.release();
    }

    /**
     * 获取当前用户。
     *
     * @return UnionFcmUser。
     */
    public UnionFcmUser getCurrentUser() {
        UserInfo info = LoginManager.Holder.instance.userInfo;
        // Null when no user is stored; otherwise each call builds a new UnionFcmUser from the
        // stored id, nick, type and token.
        if (info == null) {
            return null;
        }
        return new UnionFcmUser(info.userId, info.nick, info.type, info.accessToken);
    }

}
