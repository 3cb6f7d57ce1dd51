/*
 * Base for the Robolectric tests: before each test it starts a local BackendServer, switches
 * ServerConfig to test mode, resets the SDK singletons the tests touch and builds a set-up
 * AppActivity; after each test it stops the server. Subclasses use await and awaitRequests so
 * main-looper tasks and background HTTP work settle before they assert.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.fcm.login.FcmLogin;
import app.fcm.ui.notice.manager.NoticeManager;
import app.init.flow.GameInfo;
import app.init.flow.InitController;
import backend.BackendServer;
import sdk.core.game.login.LoginManager;
import sdk.core.module.antiaddiction.bean.ResponseData;
import sdk.kit.core.internal.support.util.AppUtils;
import sdk.kit.platform.common.util.Logger;
import sdk.kit.platform.config.server.ServerConfig;
import zenvario.ui.PlayTimer;
import zenvario.ui.ZenvaRio;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the stand-in back end and the game's activity, with the SDK's singletons set afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {

    protected BackendServer server;
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startGame() throws Exception {
        server = new BackendServer();
        server.start();
        // Test mode and debug logging are set before any singleton or the activity runs.
        ServerConfig.isTest = true;
        Logger.debug = true;
        AppUtils.lastClickTime = 0;
        // Singletons outlive a test, so every field a test can leave behind is cleared or replaced
        // here, before the activity is created.
        InitController init = InitController.InstanceHolder.INSTANCE;
        init.ready.set(false);
        init.listener = null;
        init.activity = null;
        init.info = new GameInfo();
        LoginManager login = LoginManager.Holder.instance;
        login.clearSession();
        login.listener = null;
        login.tipDialog = null;
        login.webDialogRef = null;
        login.loginDialogRef = null;
        ZenvaRio anti = ZenvaRio.Holder.instance;
        anti.activity = null;
        anti.dialog = null;
        anti.webDialog = null;
        anti.antiDialog = null;
        anti.authDialog = null;
        anti.floatPopup = null;
        anti.pausedInBackground = false;
        anti.responseData = new ResponseData();
        PlayTimer timer = PlayTimer.Holder.instance;
        // Stopping the timer first drops pending beats; its counters and rules are then reset.
        timer.stop();
        timer.paused = false;
        timer.duration = 0;
        timer.rules = new ArrayList<>();
        NoticeManager.INSTANCE.release();
        FcmLogin.InstanceHolder.INSTANCE.policyDialog = null;
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds; background requests are waited for.
     */
    protected void await(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline; a condition still false by then fails the test with an
        // AssertionError.
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            // Tasks posted to the main looper from background threads only run when it is idled,
            // so it is drained before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not reached");
            }
            // Sleeps so background threads get time between checks.
            Thread.sleep(10);
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until that many requests reached the path.
     */
    protected List<BackendServer.Request> awaitRequests(final String pathEnd, final int count) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least count, so extra requests do not stall the wait.
                return server.requestsTo(pathEnd).size() >= count;
            }
        });
        return server.requestsTo(pathEnd);
    }
}
