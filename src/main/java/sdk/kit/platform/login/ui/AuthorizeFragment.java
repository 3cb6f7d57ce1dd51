/*
 * Headless fragment that starts login by launching an external app's authorization activity as
 * soon as it is created. It turns that activity's result into a LoginManager call. The outgoing
 * intent carries the game id, name and icon from InitController, plus a signed value built from
 * the SHA-1 of the host app's signing certificate. On return, code 100 with a complete set of user
 * extras logs in through loginWithCredentials; every other outcome reports a failed result with a
 * numeric code.
 */
package sdk.kit.platform.login.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import sdk.kit.core.internal.support.util.AppUtils;
import sdk.kit.platform.common.util.Base64Util;
import sdk.kit.platform.common.util.Logger;
import app.init.flow.GameInfo;
import app.init.flow.InitController;
import sdk.core.game.login.LoginManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AuthorizeFragment extends Fragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Authorization starts from onCreate, so each fragment instance launches the external
        // activity as it is created.
        startAuthorize();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void startAuthorize() {
        InitController controller = InitController.InstanceHolder.INSTANCE;
        GameInfo game = controller.info;
        String appId = AppUtils.gameId;
        // With no game info or game id, nothing is launched and only an error is logged, so this
        // fragment never reports a result to LoginManager in that case.
        if(game==null || TextUtils.isEmpty(appId)){
            Logger.logError("login", "SDK未进行初始化或者SDK初始化配置信息获取失败！");
        }else {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.xmcy.hykb", "com.xmcy.hykb.app.ui.mine.AuthorizeUserActivity"));

            intent.putExtra("app_id", appId);
            intent.putExtra("app_name", game.gameName);
            intent.putExtra("app_icon", game.gameIcon);
            Activity activity = getActivity();
            String packageName = activity.getApplicationContext().getPackageName();
            PackageManager manager = activity.getPackageManager();
            // GET_SIGNATURES fills packageInfo.signatures, and only the first certificate is
            // hashed below.
            int flag = PackageManager.GET_SIGNATURES;
            Signature[] signs = null;
            try {
                PackageInfo packageInfo = manager.getPackageInfo(packageName, flag);
                signs = packageInfo.signatures;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Signature sign = signs[0];
            byte[] signBytes = sign.toByteArray();
            // Keeps this placeholder text when SHA1 is unavailable, and the placeholder is then
            // what gets signed.
            String sha1 = "error!";
            try {
                MessageDigest md = MessageDigest.getInstance("SHA1");
                if (md != null) {
                    byte[] digest = md.digest(signBytes);
                    StringBuilder hexString = new StringBuilder();
                    // two lowercase hex digits per byte
                    for (byte b : digest) {
                        // OR-ing with 0x100 always yields three hex digits, so substring(1,3)
                        // keeps a leading zero: byte 0x0A gives 10a, which becomes 0a.
                        String appendString = Integer.toHexString(0xFF & b | 0x100).substring(1,3);
                        hexString.append(appendString);
                    }
                    sha1 = hexString.toString();
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            Logger.log("m_sign", sha1);
            // The decoded constant is prefixed to the fingerprint, and AppUtils.sign signs the
            // combined string.
            String signInput = new String(Base64Util.decode("U0ZsTFFpdE1UMGRKVGcK".getBytes(), Base64.NO_WRAP))+sha1;
            intent.putExtra("sign_info", AppUtils.sign(signInput));

            intent.putExtra("user_info_sdk_quest", "login_from_purchasesdk");

            // Request code 1001 is what onActivityResult checks before handling a result.
            startActivityForResult(intent, 1001);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 100 means success, but login proceeds only when id, type, token and nickname are
        // all non-empty. A partial set reports 2004.
        if (requestCode == 1001) {
            if (resultCode == 100 && data != null) {
                String userId = data.getStringExtra("user_info_sdk_id");
                String userToken = data.getStringExtra("user_info_sdk_token");
                String userType = data.getStringExtra("user_info_sdk_type");
                String userName = data.getStringExtra("user_info_sdk_nick");
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userType)
                        && !TextUtils.isEmpty(userToken) && !TextUtils.isEmpty(userName)) {
                    LoginManager.Holder.instance.loginWithCredentials(userId, userName, userType, userToken);
                }else {
                    LoginManager.Holder.instance.notifyResult(false, 2004);
                }
            } else if (resultCode == 2002&& data != null) {
                LoginManager.Holder.instance.notifyResult(false, resultCode);
            } else {
                LoginManager.Holder.instance.notifyResult(false, 2003);
            }
        }
    }
}
