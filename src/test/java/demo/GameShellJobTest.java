/*
 * Robolectric tests of the game shell activity and the native side it talks to. They cover
 * rewarded videos, the exit dialog on back, the permission check screen and the JavaScript bridge.
 * Each test starts from a harness reset. Results are read from what reaches the page
 * (lastMessageToH5), from dialogs and toasts, and from SDKAd log lines counted by adShows. The ad
 * tests flip private flags on the ad object by reflection to force each branch without a real ad
 * network.
 */
package demo;

import static demo.AppHarness.field;
import static demo.AppHarness.lastMessageToH5;
import static demo.AppHarness.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.sdk.SDKApi;
import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.activity.HuanXi_LoginBaseActivity;
import com.zalnolix.sdk.activity.PermissionCheckActivity;
import com.zalnolix.sdk.utils.SimResolve;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameShellJobTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    private static long adShows() {
        // Counts only log lines tagged SDKAd that contain "showVideo onAdShow", so each shown ad
        // adds exactly one.
        return ShadowLog.getLogsForTag("SDKAd").stream().filter(log -> log.msg.contains("showVideo onAdShow")).count();
    }

    @Test
    public void rewardedVideoTellsThePageOnlyAfterAFinishedAd() throws Exception {
        MainActivity game = AppHarness.startGame().get();
        SDKApi sdk = AppHarness.sdk(game);
        Object ad = field(sdk, "sdkAd");
        // The ad object's private "initialised" flag, set by hand to test both branches.
        java.lang.reflect.Field initDone = ad.getClass().getDeclaredField("mIsInitSucc");
        initDone.setAccessible(true);

        // Not initialised: the call must neither show an ad nor message the page.
        initDone.set(ad, false);
        sdk.onShowVideo();
        AppHarness.settle();
        assertEquals(0, adShows());
        assertNull(lastMessageToH5(game));

        initDone.set(ad, true);
        // Zeroing lastClickTime clears the tap throttle, so the first call goes through and the
        // second, made at once, is dropped; hence a count of 1.
        sdk.lastClickTime = 0;
        sdk.onShowVideo();
        sdk.onShowVideo();
        AppHarness.settle();
        assertEquals(1, adShows());
        // A finished ad reaches the page as message 337 with tag adComplete.
        assertEquals("onNativeMessage(337,{\"tag\":\"adComplete\"})", lastMessageToH5(game));

        TTRewardVideoAd.RewardAdInteractionListener player =
                (TTRewardVideoAd.RewardAdInteractionListener) field(ad, "mRewardAdInteractionListener");
        java.lang.reflect.Field complete = ad.getClass().getDeclaredField("mIsVideoComplete");
        complete.setAccessible(true);
        // Marks the video unfinished. The script "cleared" becomes the last message, so if closing
        // sends nothing, the marker is still the last one.
        complete.set(ad, false);
        WebView page = (WebView) field(game, "mWebView");
        page.evaluateJavascript("cleared", null);
        player.onAdClose();
        AppHarness.settle();
        assertEquals("cleared", lastMessageToH5(game));
        // The test expects a skipped and then closed video to send adComplete again.
        player.onSkippedVideo();
        player.onAdClose();
        AppHarness.settle();
        assertEquals("onNativeMessage(337,{\"tag\":\"adComplete\"})", lastMessageToH5(game));
    }

    @Test
    public void backAsksBeforeLeavingTheGame() throws Exception {
        MainActivity game = AppHarness.startGame().get();
        game.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定退出游戏吗？", shadowOf(dialog).getMessage().toString());
        // The dialog cannot be cancelled by touching outside it; the user has to pick a button.
        assertFalse((Boolean) field(dialog, "mCancelable"));
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The negative button only closes the dialog; the game activity keeps running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHarness.settle();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void permissionScreenInitialisesWhenGrantedAndOffersSettingsWhenRefused() throws Exception {
        // When permissions are granted, start-up initialises: appid is set and the server time is
        // above 0.
        AppHarness.startGame();
        assertEquals("10001", SimResolve.appid);
        assertTrue(HuanXi_GameCenter.getmAuthInfo().getServerDateTime() > 0);

        // Cleared so the test can tell whether initialisation runs again after a refusal.
        SimResolve.appid = "";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<PermissionCheckActivity> check = Robolectric.buildActivity(PermissionCheckActivity.class).setup();
        String[] asked = shadowOf(check.get()).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        // Request code 100 with a denial must show the toast, leave appid empty and open the
        // settings dialog.
        check.get().onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("应用缺少运行必须的 电话 和 存储 两个权限！请先设置权限。", lastToast());
        assertEquals("", SimResolve.appid);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The expected title is looked up by resource name, so the test follows whatever text the
        // string resource holds.
        assertEquals(check.get().getString(check.get().getResources().getIdentifier("huanxi_sdk_permission_title", "string", check.get().getPackageName())),
                shadowOf(dialog).getTitle().toString());
        assertEquals("退出游戏", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.settle();
        Intent settings = shadowOf(check.get()).getNextStartedActivity();
        // Another activity may have been started first, so the next started one is checked when
        // the first is not the settings screen.
        if (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
            settings = shadowOf(check.get()).getNextStartedActivity();
        }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens on this app's own package.
        assertEquals("package:com.sdk.demo", settings.getDataString());
    }

    @Test
    public void pageAndGameTalkThroughTheBridge() throws Exception {
        MainActivity game = AppHarness.startGame().get();
        WebView page = (WebView) field(game, "mWebView");
        // Calls the page-side SDKApi bridge method; Logout answers the page with message 1 and tag
        // Logoutback.
        AppHarness.callPage(page, "SDKApi", "Logout");
        AppHarness.settle();
        assertEquals("onNativeMessage(1,{\"tag\":\"Logoutback\"})", lastMessageToH5(game));

        AppHarness.callPage(page, "SDKApi", "Login");
        AppHarness.nextStarted(HuanXi_LoginBaseActivity.class);

        // sendMessageToH5 wraps an id and a JSON object as onNativeMessage(id,json), which the
        // harness reads back.
        game.sendMessageToH5(7, new JSONObject().put("tag", "x"));
        AppHarness.settle();
        assertEquals("onNativeMessage(7,{\"tag\":\"x\"})", lastMessageToH5(game));
    }
}
