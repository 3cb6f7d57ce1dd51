/*
 * Checks that the started activity is the instance both AppActivity and MkSdk hand out, and that a
 * script login sends a loginSwitch request whose body carries MkSdk.FCM_GAME_ID.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.javascript.MkFramework.MkHelper;
import org.cocos2dx.javascript.MkFramework.MkSdk;
import org.junit.Test;

import support.SdkTest;

public class AppActivityTest extends SdkTest {

    @Test
    public void startsAndLoginReachesTheLoginSwitch() throws Exception {
        assertSame(activity, AppActivity.getInstance());
        assertSame(activity, MkSdk.getInstance().getActivity());

        MkHelper.JS_login("");

        assertTrue(awaitRequests("/sdk/game/init/loginSwitch", 1).get(0).body.contains("gameId=" + MkSdk.FCM_GAME_ID));
    }
}
