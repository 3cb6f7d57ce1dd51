/*
 * Keeps one shared login session for the process: the current user, the last user seen, the result
 * listener and handles to the login, web and ban-tip dialogs. A login either restores a saved user
 * from preferences (login) or takes credentials from the web page (loginWithCredentials), and both
 * send the user to GameLoginApi.requestGrant, whose callback decides the outcome. On success the
 * session is kept, a user switch resets ZenvaRio before its check starts, and open dialogs are
 * dismissed. A ban logs out and shows a tip, and a failure clears the user. loginWithListener or
 * login must run first so that activity and listener are set before credentials arrive.
 */
package sdk.core.game.login;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import sdk.kit.core.internal.support.util.AppUtils;
import app.fcm.core.init.callback.InitListener;
import zenvario.ui.ZenvaRio;
import sdk.kit.platform.common.util.Logger;
import sdk.kit.platform.common.util.MainThread;
import app.init.flow.InitController;
import app.init.exit.ExitListener;
import sdk.kit.platform.login.api.GameLoginApi;
import sdk.kit.platform.login.listener.LoginResultListener;
import thirdparty.login.account.user.model.BanInfo;
import thirdparty.login.account.user.model.UserInfo;
import sdk.kit.platform.login.ui.AuthorizeFragment;
import sdk.kit.platform.login.ui.TipDialogFragment;
import sdk.kit.platform.login.ui.TipNegativeClick;
import sdk.kit.platform.login.ui.TipPositiveClick;
import sdk.kit.platform.login.ui.WebLoginFragment;

import java.lang.ref.WeakReference;

import org.json.JSONException;

public class LoginManager {
    /**
     * Current user, null before any login, after logout, or after a failed grant.
     */
    public UserInfo userInfo;
    /**
     * Held weakly, so a dialog that has been collected reads as absent instead of being kept alive
     * by this singleton.
     */
    public  WeakReference<DialogFragment> loginDialogRef;
    public  WeakReference<DialogFragment> webDialogRef;
    public WebLoginFragment webLoginDialog;
    public TipDialogFragment tipDialog;

    public LoginResultListener listener;

    /**
     * Set by login and loginWithListener; the credential callbacks read it later, so
     * loginWithCredentials relies on one of those having run.
     */
    public Activity activity;
    /**
     * userId of the last granted user, compared on the next grant to detect a user switch; only
     * clearSession resets it.
     */
    public String lastUserId;
    /**
     * Returns null both when no reference was ever set and when the referenced dialog has been
     * collected.
     */
    public DialogFragment getLoginDialog() {
        if (loginDialogRef != null && loginDialogRef.get() != null){
            return  loginDialogRef.get();
        }
        return null;
    }

    /**
     * ZenvaRio is reset only when a user was signed in, but stored login info is cleared on every
     * call.
     */
    public void logout(Activity context) {
        if (userInfo != null) {
            ZenvaRio.Holder.instance.reset();
            userInfo = null;

        }
        AppUtils.clearLoginInfo(context);
    }

    public void login(final Activity context, final ExitListener callback) {
        this.activity = context;

        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(AppUtils.getPrefsName(),
                Context.MODE_PRIVATE);

        // The nick is stored apart from the rest of the user record and defaults to empty.
        String nick = settings.getString("nick", "");

        String userInfoStr = AppUtils.getSavedUserInfo(context.getApplicationContext());
        // The saved record is pipe-separated, e.g. "u1|phone|tok" gives userId u1, loginType phone
        // and token tok, with the nick taken from preferences; fewer than three fields leaves
        // userInfo as it was.
        String[] split = userInfoStr.split("\\|");
        if (split != null && split.length > 2) {
            userInfo = new UserInfo(split[0], nick, split[1], split[2]);
        }

        // With no restorable user, success is reported with a null user and no network call is
        // made.
        if (userInfo == null) {
            ((InitListener) callback).onSuccess(null);
            return;
        }

        try {
            // The saved token is checked again with the server; success and failure report through
            // callback, while a ban only logs out and shows the tip.
            GameLoginApi.requestGrant(AppUtils.gameId, userInfo, new GameLoginApi.LoginCallback() {
                @Override
                public void onSuccess() {

                    ((InitListener) callback).onSuccess(userInfo);
                    Logger.log("Login", userInfo
                            .toString());

                    // Reset happens only when a previous user exists and differs, so a first login
                    // or the same user keeps its state.
                    if (!TextUtils.isEmpty(lastUserId)) {
                        if (!TextUtils.equals(lastUserId, userInfo.userId)) {
                            //用户变化，重置防沉迷状态
                            ZenvaRio.Holder.instance.reset();
                        }
                    }

                    ZenvaRio.Holder.instance.startCheck(context, userInfo);
                    // Recorded after startCheck so the next grant compares against this user.
                    lastUserId = userInfo.userId;
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // A successful grant closes both the ban tip and the login dialog;
                            // dismissAllowingStateLoss avoids an exception if the activity state
                            // is already saved.
                            if (tipDialog != null){
                                tipDialog.dismissAllowingStateLoss();
                            }

                            if (getLoginDialog() != null) {
                                getLoginDialog().dismiss();
                            }
                        }
                    });

                }

                @Override
                public void onTip(int status, BanInfo banInfo) {
                    //封禁
                    logout(context);
                    // logout has already cleared the session, so the tip is shown with no
                    // signed-in user.
                    showBanTip(context, banInfo);

                }

                @Override
                public void onFailure(int status, String msg) {
                    ((InitListener) callback).onSuccess(null);
                    // Clearing the restored user makes later calls see no session.
                    userInfo = null;
                    Logger.log("Login", msg);
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
            // The grant request could not be built, so this is handled like a failed grant.
            userInfo = null;
            ((InitListener) callback).onSuccess(null);
        }
    }

    public void loginWithListener(Activity context, final LoginResultListener callback) {
        // Code -1000 reports a missing activity.
        if (context == null && callback != null) {
            callback.onLoginResult(false, -1000, null);
            return;
        }

        // Code 1009 reports no network, along with a toast.
        if (!AppUtils.isNetworkAvailable(context)){
            AppUtils.showToast(context, "网络异常，请检查网络");
            callback.onLoginResult(false, 1009,null);

            return;
        }

        // Rapid repeated calls return without any callback.
        if(AppUtils.isFastClick()) return; //防抖动

        this.activity = context;
        this.listener = callback;


        InitController initController = InitController.InstanceHolder.INSTANCE;
        // Initialization must be finished with info loaded; otherwise code -2 goes to the listener
        // just stored.
        if (!(initController.ready.get() && initController.info != null)) {
            notifyResult(false, -2);
            return;
        }

        // When app authorization is supported, an AuthorizeFragment handles login; otherwise the
        // web login dialog is shown.
        boolean willAutoAuthorize = AppUtils.supportsAppAuthorize(context, 237L);
        if (willAutoAuthorize) {
            FragmentManager fm = context.getFragmentManager();
            AuthorizeFragment af = (AuthorizeFragment) fm
                    .findFragmentByTag("com.hykb.sdk:login");

            // The fragment is added once under a fixed tag, and a later call reuses it and
            // restarts authorization instead of adding a second one.
            if (af == null) {
                af = new AuthorizeFragment();
                fm.beginTransaction().add(af, "com.hykb.sdk:login")
                        .commitAllowingStateLoss();
            } else {
                af.startAuthorize();
            }
        } else {
            //显示登录框
            this.showWebLogin(context);

        }


    }

    /**
     * Reuses a ban tip already attached under its tag by updating its views in place, otherwise
     * creates one with the BanInfo as an argument; either way tipDialog is set so a later
     * successful grant can dismiss it.
     */
    public void showBanTip(Activity context, BanInfo banInfo) {
        tipDialog = (TipDialogFragment) context.getFragmentManager().findFragmentByTag("com.hykb.sdk:tip.banned");

        if (tipDialog != null) {
            tipDialog.tip = banInfo;
            // With a null BanInfo the texts stay as they were, but the click listeners are still
            // bound again.
            if (tipDialog.tip != null) {
                tipDialog.messageView.setText(tipDialog.tip.message);
                tipDialog.positiveButton.setText(tipDialog.tip.positiveText);
                // A negative text means two buttons and the left-button background; without one
                // the positive button gets the single-button background.
                if (!TextUtils.isEmpty(tipDialog.tip.negativeText)) {
                    tipDialog.negativeButton.setText(tipDialog.tip.negativeText);
                    tipDialog.negativeButton.setVisibility(View.VISIBLE);
                    tipDialog.positiveButton.setBackgroundResource(AppUtils.getDrawableId(tipDialog.getActivity(),
                            "hykb_bg_default_dialog_left_btn"));
                } else {
                    tipDialog.negativeButton.setVisibility(View.GONE);
                    tipDialog.positiveButton.setBackgroundResource(AppUtils.getDrawableId(tipDialog.getActivity(),
                            "hykb_bg_default_dialog_single_btn"));
                }
            }
            tipDialog.positiveButton.setOnClickListener(new TipPositiveClick(tipDialog));
            tipDialog.negativeButton.setOnClickListener(new TipNegativeClick(tipDialog));
        } else {
            TipDialogFragment  dialog = new TipDialogFragment();
            Bundle args = new Bundle();
            args.putParcelable("tip",banInfo);
            dialog.setArguments(args);
            tipDialog = dialog;
            dialog.show(context.getFragmentManager(),
                    "com.hykb.sdk:tip.banned");
        }
    }

    /**
     * Stored weakly; showWebLogin and dismissWebDialog check it.
     */
    public void setWebDialogRef(DialogFragment webDialog) {
        webDialogRef = new WeakReference<>(webDialog);
    }


    /**
     * Grants a user from explicit credentials; results go to the listener stored by
     * loginWithListener, and the callbacks use the stored activity.
     */
    public void loginWithCredentials(final String userId, final String nick, String loginType, String accessToken) {
        userInfo = new UserInfo(userId, nick, loginType, accessToken);
        Logger.log("Login", userInfo.toString());
        try {
            GameLoginApi.requestGrant(AppUtils.gameId, userInfo, new GameLoginApi.LoginCallback() {
                @Override
                public void onSuccess() {
                    // The old stored login is cleared before the nick, token, serialized user and
                    // login time in seconds are written, so nothing of a previous user survives.
                    AppUtils.clearLoginInfo(activity.getApplicationContext());
                    AppUtils.saveNick(activity.getApplicationContext(), nick);
                    Context applicationContext = activity.getApplicationContext();
                    String token = userInfo.accessToken;
                    SharedPreferences.Editor editor = applicationContext.getSharedPreferences(AppUtils.getPrefsName(),
                            Context.MODE_PRIVATE).edit();
                    editor.putString("accessToken", token);
                    // commit writes synchronously, so the token is stored before success is
                    // reported.
                    editor.commit();
                    AppUtils.saveUserInfo(activity.getApplicationContext(), AppUtils.serializeUserInfo(userInfo));
                    AppUtils.saveLoginTime(activity.getApplicationContext(), System.currentTimeMillis() / 1000L);

                    // Code 100 marks success, the same code the web page sends for a successful
                    // login.
                    notifyResult(true, 100);

                    if (!TextUtils.isEmpty(lastUserId)) {
                        if (!TextUtils.equals(lastUserId, userInfo.userId)) {
                            //用户变化，重置防沉迷状态
                            ZenvaRio.Holder.instance.reset();
                        }
                    }

                    ZenvaRio.Holder.instance.startCheck(activity, userInfo);
                    lastUserId = userInfo.userId;
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if (tipDialog != null){
                                tipDialog.dismissAllowingStateLoss();
                            }

                            if (getLoginDialog() != null) {
                                getLoginDialog().dismiss();
                            }
                        }
                    });


                }

                @Override
                public void onTip(int status, BanInfo banInfo) {
                    //封禁
                    logout(activity);
                    showBanTip(activity, banInfo);

                }

                @Override
                public void onFailure(int status, String msg) {
                    // 2001 is reported both for a refused grant and for a request that could not
                    // be built.
                    notifyResult(false, 2001);
                    userInfo = null;
                    Logger.log("Login", msg);
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
            userInfo = null;
            notifyResult(false, 2001);
        }
    }

    /**
     * Passes the current userInfo, which is null after a failure or logout; does nothing when no
     * listener is set.
     */
    public void notifyResult(boolean success, int code) {

        if (listener != null) {
            listener.onLoginResult(success, code, userInfo);
        }

    }

    public void dismissWebDialog() {
        if (webDialogRef != null && webDialogRef.get() != null){
            webDialogRef.get().dismiss();
        }
    }

    /**
     * The guard only works once the dialog has registered through setWebDialogRef, since showing
     * the fragment here does not set the reference.
     */
    public synchronized void showWebLogin(Activity context) {
        if (webDialogRef != null && webDialogRef.get() != null){
            //避免重复弹出WebDialog
            return;
        }
        webLoginDialog = new WebLoginFragment();
        webLoginDialog.show(context.getFragmentManager(), "com.hykb.sdk:login.web");
    }

    /**
     * Adapts loginWithListener for an ExitListener caller, forwarding each result and closing the
     * ban tip after a success.
     */
    public void loginWithCallback(final Activity context, final ExitListener callback) {
        loginWithListener(context, new LoginResultListener() {
            @Override
            public void onLoginResult(boolean success, int code, UserInfo user) {
                if (callback != null) {
                    ((InitListener) callback).onResult(success, code, user);
                }

                if (success) {
                    if (tipDialog != null) {
                        tipDialog.dismissAllowingStateLoss();
                    }
                }
            }
        });
    }

    public void setLoginDialogRef(DialogFragment loginDialog) {
        loginDialogRef = new WeakReference<>(loginDialog);
    }

    private LoginManager() {
    }

    /**
     * Forgets the user and lastUserId without touching stored preferences or ZenvaRio, unlike
     * logout.
     */
    public void clearSession() {
        userInfo = null;
        lastUserId = null;
    }

    /**
     * The single instance is created when Holder is first used; the private constructor keeps
     * other code from making more.
     */
    public static class Holder {
        public final static LoginManager instance = new LoginManager();
    }
}
