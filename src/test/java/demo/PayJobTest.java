/*
 * Robolectric tests of the payment flow, from the game's Pay call to the result the game callback
 * receives. setUp logs in a new account. pay starts an order, then installs a recorder in both
 * places that hold the pay callback; the recorder stores the code and description and forwards to
 * the game's own callback. payPage opens the page the SDK started, and pageReportsResult does what
 * that page's script would do with the server's answer. Tests reset code[0] to null between orders
 * so each wait sees only the next result.
 */
package demo;

import static demo.AppHarness.field;
import static demo.AppHarness.lastMessageToH5;
import static demo.AppHarness.server;
import static demo.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sdk.SDKApi;
import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.pay.HuanXi_PayActivity;
import com.zalnolix.sdk.pay.HuanXi_PayBean;
import com.zalnolix.sdk.pay.HuanXi_PayCallback;
import com.zalnolix.sdk.pay.skyfire.HuanXiSDKPay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PayJobTest {

    private MainActivity game;
    private SDKApi sdk;
    /**
     * One-element arrays so the anonymous callback can write them; a null code means no result has
     * arrived yet.
     */
    private final Integer[] code = new Integer[1];
    private final String[] desc = new String[1];

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        game = AppHarness.startGame().get();
        sdk = AppHarness.sdk(game);
        PlatformServer.Account account = server.createAccount("secret12");
        AppHarness.login(game, account.code, "secret12");
    }

    /** The game asks to pay 6 yuan; what reaches SDKHuanXi's callback is recorded on the way. */
    private void pay(String gameOrder) throws Exception {
        // Clears the three-second tap throttle so every order starts;
        // secondTapWithinThreeSecondsIsDropped depends on the next direct Pay call not doing this.
        sdk.lastClickTime = 0;
        sdk.Pay(gameOrder, "guid-1", "6", "60 gems", "cb-data");
        // Read after Pay, because Pay is what stores the game's callback.
        HuanXi_PayCallback gameCallback = HuanXi_GameCenter.getInstance().getPayCallback();
        HuanXi_PayCallback recorder = new HuanXi_PayCallback() {
            @Override
            public void onPayCallback(int retCode, HuanXi_PayBean bean) {
                code[0] = retCode;
                desc[0] = bean.getRespDesc();
                // Forwarding keeps the game-side behaviour, such as the Payback message to the
                // page, that the tests also check.
                gameCallback.onPayCallback(retCode, bean);
            }
        };
        // Both the static field and the instance field are replaced, so a result reaches the
        // recorder whichever one the SDK calls.
        AppHarness.setStatic(HuanXiSDKPay.class, "mPayCallback", recorder);
        java.lang.reflect.Field payCallbackField = HuanXi_GameCenter.class.getDeclaredField("payCallback");
        payCallbackField.setAccessible(true);
        payCallbackField.set(HuanXi_GameCenter.getInstance(), recorder);
    }

    private ActivityController<HuanXi_PayActivity> payPage() {
        // Built from the intent the SDK itself started, so the page gets the real order extras.
        return Robolectric.buildActivity(HuanXi_PayActivity.class, AppHarness.nextStarted(HuanXi_PayActivity.class)).setup();
    }

    private static WebView web(HuanXi_PayActivity page) throws Exception {
        return (WebView) field(page, "mWebView");
    }

    /** Does what the pay page does: asks the platform for the order's result and reports it. */
    private static void pageReportsResult(HuanXi_PayActivity page) throws Exception {
        String url = shadowOf(web(page)).getLastLoadedUrl();
        // The order id is taken from the page's URL, and the server's result page is fetched for
        // that order.
        Matcher order = Pattern.compile("orderid=([^&]+)").matcher(url);
        assertTrue(url, order.find());
        String html = AppHarness.fetch("http://sdk.paysite.example/Pay/PayResult.aspx?orderId=" + order.group(1));
        // The result page reports a single digit through ColinJava.result, which is handed to the
        // same bridge method on the pay page.
        Matcher result = Pattern.compile("ColinJava\\.result\\(\"(\\d)\"\\)").matcher(html);
        assertTrue(html, result.find());
        AppHarness.callPage(web(page), "ColinJava", "result", result.group(1));
    }

    private boolean sentPayback() throws Exception {
        String js = lastMessageToH5(game);
        // A Payback message is page message 336.
        return js != null && js.startsWith("onNativeMessage(336,") && js.contains("Payback");
    }

    @Test
    public void paidOrderReachesTheGameAsSuccess() throws Exception {
        // Marked paid before the order is made, so the result page reports success: code 0, a
        // success toast and a Payback message.
        server.markPaid("G-1");
        pay("G-1");
        ActivityController<HuanXi_PayActivity> page = payPage();
        String url = shadowOf(web(page.get())).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://sdk.paysite.example/pay/Payment.aspx?"));
        assertTrue(url, url.contains("appid=10001"));

        pageReportsResult(page.get());
        waitFor(() -> code[0] != null);
        assertEquals(Integer.valueOf(0), code[0]);
        assertTrue(ShadowToast.showedToast("支付成功"));
        assertTrue(sentPayback());
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void unpaidAndCancelledOrdersReachTheGameAsFailures() throws Exception {
        // Never paid, so the result is 1 with a failure description; the page is destroyed before
        // the next order.
        pay("G-2");
        ActivityController<HuanXi_PayActivity> page = payPage();
        pageReportsResult(page.get());
        waitFor(() -> code[0] != null);
        assertEquals(Integer.valueOf(1), code[0]);
        assertEquals("支付失败", desc[0]);
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();

        code[0] = null;
        pay("G-3");
        page = payPage();
        // Reports the page as loaded before the back key is sent.
        shadowOf(web(page.get())).getWebViewClient().onPageFinished(web(page.get()), shadowOf(web(page.get())).getLastLoadedUrl());
        page.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Confirming the leave dialog counts as a cancel: code -1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> code[0] != null);
        assertEquals(Integer.valueOf(-1), code[0]);
        assertEquals("取消支付", desc[0]);
        page.pause().stop().destroy();

        code[0] = null;
        pay("G-4");
        page = payPage();
        // Header view 20010; its first child closes the page with -1 and sends no Payback.
        ViewGroup header = page.get().findViewById(20010);
        ((TextView) header.getChildAt(0)).performClick();
        waitFor(() -> code[0] != null);
        assertEquals(Integer.valueOf(-1), code[0]);
        assertTrue(page.get().isFinishing());
        assertFalse(sentPayback());
        page.pause().stop().destroy();

        code[0] = null;
        pay("G-12");
        page = payPage();
        // Closing through the page bridge also reports -1.
        AppHarness.callPage(web(page.get()), "ColinJava", "Close");
        waitFor(() -> code[0] != null);
        assertEquals(Integer.valueOf(-1), code[0]);
    }

    @Test
    public void payWithoutLoginIsDropped() throws Exception {
        // After logout, Pay starts no page and stores no callback.
        HuanXi_GameCenter.logout(game);
        sdk.Pay("G-5", "guid-1", "6", "60 gems", "cb-data");
        AppHarness.settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(HuanXi_GameCenter.getInstance().getPayCallback());
    }

    @Test
    public void secondTapWithinThreeSecondsIsDropped() throws Exception {
        pay("G-6");
        // Called directly, without pay's throttle reset, so this order is dropped; only one page
        // is ever started.
        sdk.Pay("G-7", "guid-1", "6", "60 gems", "cb-data");
        payPage();
        AppHarness.settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void failedRequestAndAnswerWithoutOrderReachTheCallback() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Binds a free port and then closes it, so the proxy points at a port with nothing
        // listening and the request fails.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        try {
            pay("G-8");
            waitFor(() -> code[0] != null);
        } finally {
            // Restored in finally so a failed wait does not leave the broken proxy for later
            // tests.
            System.setProperty("http.proxyPort", port);
        }
        assertEquals(Integer.valueOf(1), code[0]);
        assertEquals("net exception", desc[0]);

        code[0] = null;
        // A wrong sign key makes the platform's answer lack orderid; the callback gets that text
        // and no page starts.
        java.lang.reflect.Field key = HuanXi_GameCenter.class.getDeclaredField("signKey");
        key.setAccessible(true);
        key.set(HuanXi_GameCenter.getInstance(), "not-the-platforms-key");
        pay("G-9");
        waitFor(() -> code[0] != null);
        assertEquals(Integer.valueOf(1), code[0]);
        assertEquals("key orderid is not exists", desc[0]);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void sandboxCallsTheVirtualNotifyInsteadOfThePage() throws Exception {
        // In sandbox mode the SDK calls the virtual notify directly instead of opening the pay
        // page. An unpaid order gets code 1 and no Payback.
        HuanXi_GameCenter.getmAuthInfo().setSandBox(true);
        pay("G-10");
        waitFor(() -> code[0] != null);
        assertEquals(Integer.valueOf(1), code[0]);
        assertEquals("订单未支付", desc[0]);
        assertFalse(sentPayback());

        code[0] = null;
        // A paid sandbox order returns 0 and sends Payback, still without starting any activity.
        server.markPaid("G-11");
        pay("G-11");
        waitFor(() -> code[0] != null);
        assertEquals(Integer.valueOf(0), code[0]);
        assertTrue(sentPayback());
        AppHarness.settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
