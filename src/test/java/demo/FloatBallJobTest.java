/*
 * Robolectric tests for the floating ball that the SDK shows over the game once a player has
 * logged in. setUp resets the harness and starts the game. It creates an account on the test
 * server, stores IS_RIGHT as false so the ball starts on the left edge, logs in, starts the ball
 * service and takes its view out of the private floatView field. onScreen and place read the
 * window state that every assertion depends on. The tests drive the ball by taps, drags, a pay
 * page, process importance and logout, then check whether it is attached, where it sits and how
 * wide it is.
 */
package demo;

import static demo.AppHarness.field;
import static demo.AppHarness.server;
import static demo.AppHarness.touch;
import static demo.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.activity.HuanXi_FloatActivity;
import com.zalnolix.sdk.login.HuanXi_FloatService;
import com.zalnolix.sdk.login.HuanXi_FloatView;
import com.zalnolix.sdk.pay.HuanXi_PayActivity;
import com.zalnolix.sdk.utils.DensityUtil;
import com.zalnolix.sdk.utils.ResourceUtils;
import com.zalnolix.sdk.utils.SharedPreferencesUtils;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class FloatBallJobTest {

    /**
     * Filled fresh by setUp before each test; the ball is reached only by reflection, because the
     * service keeps it private.
     */
    private MainActivity game;
    private HuanXi_FloatService service;
    private HuanXi_FloatView ball;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        game = AppHarness.startGame().get();
        PlatformServer.Account account = server.createAccount("secret12");
        // Must be stored before the ball is created, since the first test expects the starting x
        // to be 0 (left edge).
        SharedPreferencesUtils.setValueByKey(game, "IS_RIGHT", false);
        AppHarness.login(game, account.code, "secret12");
        service = AppHarness.startBall();
        ball = (HuanXi_FloatView) field(service, "floatView");
    }

    private boolean onScreen() {
        // The Robolectric window manager records the views added to it, so the ball counts as on
        // screen only while it is attached.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews().contains(ball);
    }

    private WindowManager.LayoutParams place() throws Exception {
        // Read anew on every call, so each assertion sees the current x, y and width rather than a
        // stale copy held by the test.
        return (WindowManager.LayoutParams) field(ball, "windowManagerParams");
    }

    @Test
    public void ballShowsDocksAfterADragTucksAwayAndOpensTheUserCentre() throws Exception {
        assertTrue(onScreen());
        // Starting place: left edge, halfway down the screen, full-size icon.
        assertEquals(0, place().x);
        assertEquals(game.getResources().getDisplayMetrics().heightPixels / 2, place().y);
        assertEquals(ResourceUtils.getDrawableId(game, "fire_float_icon_2"), shadowOf(ball.getDrawable()).getCreatedFromResId());

        // A tap sets the ball to full size; 44 dp is its expanded width, converted with the device
        // density.
        AppHarness.tap(ball);
        assertEquals(DensityUtil.dip2px(game, 44), place().width);
        int width = game.getResources().getDisplayMetrics().widthPixels;
        // Drag from x 10 to 70% of the screen width. Ending past the middle should dock it right,
        // and the stored THE_X becomes the full width as a float string, e.g. a width of 480 gives
        // "480.0".
        touch(ball, MotionEvent.ACTION_DOWN, 10, 300);
        touch(ball, MotionEvent.ACTION_MOVE, width * 0.6f, 320);
        touch(ball, MotionEvent.ACTION_MOVE, width * 0.7f, 330);
        touch(ball, MotionEvent.ACTION_UP, width * 0.7f, 330);
        assertTrue(SharedPreferencesUtils.getValueByKey(game, "IS_RIGHT", false));
        assertEquals(String.valueOf((float) width), SharedPreferencesUtils.getValueByKey(game, "THE_X"));
        // A second view built after the drag has to read the saved side, so its x equals the full
        // width; it is removed again right away.
        HuanXi_FloatView again = new HuanXi_FloatView(game);
        again.play();
        assertEquals(width, ((WindowManager.LayoutParams) field(again, "windowManagerParams")).x);
        again.disPlay();
        assertEquals(DensityUtil.dip2px(game, 44), place().width);

        // Reflection throws checked exceptions, which the lambda cannot declare, so they are
        // rethrown unchecked.
        waitFor(() -> {
            try {
                return (Boolean) field(ball, "isHide");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Tucked away: the width halves to 22 dp and the half icon is shown.
        assertEquals(DensityUtil.dip2px(game, 22), place().width);
        assertEquals(ResourceUtils.getDrawableId(game, "fire_float_icon_1"), shadowOf(ball.getDrawable()).getCreatedFromResId());

        // The first tap only brings a tucked ball back; the second opens the user centre and
        // detaches the ball.
        AppHarness.tap(ball);
        assertTrue(onScreen());
        AppHarness.tap(ball);
        Intent centre = AppHarness.nextStarted(HuanXi_FloatActivity.class);
        assertFalse(onScreen());

        // Built from the captured intent so the page runs with the extras the ball sent.
        ActivityController<HuanXi_FloatActivity> page = Robolectric.buildActivity(HuanXi_FloatActivity.class, centre).setup();
        AppHarness.view(page.get(), "huanxi_sdk_menucenter_back").performClick();
        waitFor(this::onScreen);
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void payPageHidesTheBallWhileItIsOpen() throws Exception {
        // The three extras the pay page reads; while the page is open the ball must be detached.
        Intent intent = new Intent(game, HuanXi_PayActivity.class)
                .putExtra("appId", "10001").putExtra("orderId", "P1").putExtra("payUrl", "http://sdk.paysite.example/pay/Payment.aspx");
        ActivityController<HuanXi_PayActivity> pay = Robolectric.buildActivity(HuanXi_PayActivity.class, intent).setup();
        waitFor(() -> !onScreen());
        pay.get().finish();
        waitFor(this::onScreen);
    }

    @Test
    public void heartbeatFollowsTheGameAndStopsWithIt() throws Exception {
        ActivityManager am = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
        // A fake process list puts the game in the background, which should hide the ball.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pkgList = new String[]{game.getPackageName()};
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        waitFor(() -> !onScreen());

        // The same record is changed in place. The next check has to read the new foreground
        // importance for the ball to return.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        waitFor(this::onScreen);

        // With no tasks left the game counts as gone, so the service is stopped and the ball stays
        // off screen.
        shadowOf(am).setTasks(Collections.emptyList());
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null);
        assertFalse(onScreen());
    }

    @Test
    public void logoutStopsTheBall() throws Exception {
        HuanXi_GameCenter.logout(game);
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(HuanXi_FloatService.class.getName(), stopped.getComponent().getClassName());
        // Called by hand to run the service's teardown, which is what detaches the ball.
        service.onDestroy();
        assertFalse(onScreen());
    }
}
