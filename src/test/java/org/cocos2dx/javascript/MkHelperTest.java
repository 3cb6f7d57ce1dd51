/*
 * Calls MkHelper's static bridge methods against the started activity and checks their effects
 * through Robolectric shadows. The effects checked are scripts handed back to the engine, read
 * from the bridge log tag, plus logs under other tags, started intents, content-resolver inserts
 * and sent broadcasts. Each test prepares what the call needs first: canned server answers, files
 * in the cache directory, a resolver for share intents or reset ad state.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.cocos2dx.javascript.MkFramework.GroMore.GroMoreFactory;
import org.cocos2dx.javascript.MkFramework.MkHelper;
import org.cocos2dx.javascript.MkFramework.MkSdk;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowLog;

import support.SdkTest;

/**
 * The game script's bridge calls from a started game activity.
 */
public class MkHelperTest extends SdkTest {

    /** Scripts handed to the engine so far. */
    private List<String> scripts() {
        // Pending main-looper work runs first, so scripts posted there are logged before the list
        // is read.
        idle();
        return logs("Cocos2dxJavascriptJavaBridge");
    }

    /**
     * Message text of every log entry under the tag, oldest first.
     */
    private List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void loginOutcomeReachesScriptEscaped() throws Exception {
        // The msg contains an apostrophe. Because the script wraps the JSON in single quotes, it
        // must arrive escaped as \'.
        server.answer("/sdk/game/init/loginSwitch", "{\"code\":2001,\"msg\":\"it's closed\"}");
        MkHelper.JS_login("");
        await(() -> !scripts().isEmpty());
        assertEquals("[mk.Sdk.loginCallback('{\"code\":2001,\"msg\":\"it\\'s closed\"}')]", scripts().toString());
    }

    @Test
    public void uniqueIdIsMadeOnceAndKept() {
        // The id is made on the first call and kept; it must be neither empty nor "undefined", and
        // a second call returns the same value.
        String id = MkHelper.JS_getUniqueId();
        assertNotEquals("undefined", id);
        assertFalse(id.isEmpty());
        assertEquals(id, MkHelper.JS_getUniqueId());
    }

    @Test
    public void manifestValues() {
        // Each value is read through both MkHelper and MkSdk, and the two must agree.
        assertEquals("official", MkHelper.JS_getPF());
        assertEquals("official", MkSdk.getInstance().getPF());
        assertEquals("gromore", MkHelper.JS_getAdSupport());
        assertEquals("gromore", MkSdk.getInstance().getAdSupport());
        assertEquals("1.0.0", MkHelper.JS_getVersionName());
        assertEquals(1, MkHelper.JS_getVersionCode());
    }

    @Test
    public void postExceptionIsLoggedAndHandedToBugly() {
        // The message is logged under MkHelper.TAG; the second argument is the script stack.
        MkHelper.postException("TypeError: x is undefined", "at main.js:1");
        assertTrue(logs(MkHelper.TAG).contains("TypeError: x is undefined"));
        // Bugly answers, uninitialised here, under its own tag.
        assertFalse(logs("CrashReport").isEmpty());
    }

    @Test
    public void postEventPassesTopLevelKeys() {
        // Only top-level keys become event params, so the nested object stays as JSON text. Text
        // that is not JSON sends no event, which leaves exactly one log entry.
        MkHelper.JS_postEvent("level", "{\"id\":3,\"info\":{\"a\":[1]}}");
        MkHelper.JS_postEvent("bad", "not json");
        List<String> events = logs("Umeng");
        assertEquals(1, events.size());
        String event = events.get(0);
        assertTrue(event, event.startsWith("level {") && event.contains("id=3") && event.contains("info={\"a\":[1]}"));
    }

    @Test
    public void shareImageStartsChooserWithContentUri() throws Exception {
        File image = new File(activity.getCacheDir(), "shot.png");
        image.createNewFile();
        // With no app able to take an image share, nothing is started.
        MkHelper.JS_shareImage(image.getPath());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.share";
        info.activityInfo.name = "Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/*"), info);
        MkHelper.JS_shareImage(image.getPath());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("org.cocos2dx.javascript.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/shot.png"));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** Decodes image files under SDK 35 as the platform does (legacy graphics lacks this entry). */
    @Implements(ImageDecoder.class)
    public static class FileDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean anim, ImageDecoder.Source src)
                throws IOException {
            // Reads the file descriptor as a stream and hands it to the stream-based create, with
            // an 8192-byte scratch buffer.
            return nCreate(new FileInputStream(fd), new byte[8192], anim, src);
        }
    }

    @Test
    @Config(shadows = FileDecoder.class)
    public void saveToAlbumInsertsAndBroadcasts() throws Exception {
        File dir = activity.getCacheDir();
        File image = new File(dir, "shot.png");
        // A real 2×2 PNG, so decoding the saved file succeeds.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", image);
        MkHelper.JS_saveToAlbum(dir.getPath(), "shot.png");
        // The missing file gives no insert but still a scan broadcast, hence 1 insert and 2
        // broadcasts.
        MkHelper.JS_saveToAlbum(dir.getPath(), "missing.png");
        List<ShadowContentResolver.InsertStatement> inserts =
                shadowOf(activity.getContentResolver()).getInsertStatements();
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        assertEquals("shot.png", inserts.get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(0).getAction());
        assertEquals(Uri.fromFile(image), sent.get(0).getData());
        assertEquals(Uri.fromFile(new File(dir, "missing.png")), sent.get(1).getData());
    }

    @Test
    public void skipStartsViewOnUiThread() throws Exception {
        // Called from a non-UI thread: nothing starts until idle() runs the main looper, so the
        // view intent is posted there.
        Thread bridge = new Thread(() -> MkHelper.JS_skip("https://example.com/p?a=1"));
        bridge.start();
        bridge.join();
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/p?a=1"), view.getData());
    }

    @Test
    public void rewardAdsReachScript() {
        GroMoreFactory ads = GroMoreFactory.getInstance();
        // Clears the shared ad singleton so earlier tests cannot leave an ad created or loaded.
        ads.adId = null;
        ads.loaded = false;
        // Load before create and show before load each report an error, and an empty id is
        // rejected. Creating ad-1 then succeeds, loading succeeds, and showing reports verify and
        // then close, which gives seven scripts in this order.
        MkHelper.JS_loadRewardAd();
        MkHelper.JS_showRewardAd();
        MkHelper.JS_createRewardAd("");
        MkHelper.JS_createRewardAd("ad-1");
        MkHelper.JS_loadRewardAd();
        MkHelper.JS_showRewardAd();
        assertEquals("[mk.Ad.jniLoadRewardVideoAdError('reward ad not created'), "
                + "mk.Ad.jniRewardVideoAdError('reward ad not loaded'), mk.Ad.jniAdError('empty ad id'), "
                + "mk.Ad.jniCreateRewardAdSuccess(), mk.Ad.jniLoadRewardVideoAdSuccess(), "
                + "mk.Ad.jniRewardAdVerify(), mk.Ad.jniRewardAdClose()]", scripts().toString());
    }
}
