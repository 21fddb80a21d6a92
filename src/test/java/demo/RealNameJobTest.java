/*
 * Drives the login screen against PlatformServer with real-name checks switched on, so a new
 * account is sent to the verification page before its login finishes. One test walks the form's
 * rejection cases and a successful check, then confirms that the server, the online account and
 * the game page all see the result. The other test shows that leaving the page is refused for an
 * account with no trial time and accepted for a fresh one. setUp must switch the server flag
 * before the game and the login screen are created.
 */
package demo;

import static demo.AppHarness.lastMessageToH5;
import static demo.AppHarness.lastToast;
import static demo.AppHarness.page;
import static demo.AppHarness.server;
import static demo.AppHarness.view;
import static demo.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.activity.HuanXi_LoginBaseActivity;
import com.zalnolix.sdk.login.page.HuanXi_LoginFragment;
import com.zalnolix.sdk.login.page.HuanXi_RealNameVerifyFragment;
import com.zalnolix.sdk.vo.AccountVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class RealNameJobTest {

    private MainActivity game;
    private ActivityController<HuanXi_LoginBaseActivity> login;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        // Set before startGame so the server already demands verification when the login request
        // arrives.
        server.setRealNameAuth(true);
        game = AppHarness.startGame().get();
        login = AppHarness.openLogin(game);
    }

    @Test
    public void accountWithoutIdCardIsVerifiedBeforeTheLoginCompletes() throws Exception {
        PlatformServer.Account account = server.createAccount("secret12");
        AppHarness.typeLogin(login.get(), account.code, "secret12");
        AppHarness.showsPage(login.get(), HuanXi_RealNameVerifyFragment.class);
        // The verification page is up but isLogin is still false, so the login waits on the check.
        assertFalse(HuanXi_GameCenter.isLogin);
        EditText name = view(page(login.get()), "huanxi_sdk_verify_name_et");
        EditText idCard = view(page(login.get()), "huanxi_sdk_verify_idcard_et");

        name.setText("Li Lei");
        // This ID is the one accepted later, so only the Latin-script name can cause this
        // rejection.
        idCard.setText("110105199003071239");
        view(page(login.get()), "huanxi_sdk_verify_verify_button").performClick();
        assertEquals("请输入正确的姓名", lastToast());

        name.setText("李雷");
        // The number is one digit away from the accepted one, so the ID check is more than a
        // length test.
        idCard.setText("110105199003071238");
        view(page(login.get()), "huanxi_sdk_verify_verify_button").performClick();
        assertEquals("请输入正确的身份证号", lastToast());

        idCard.setText("110105199003071239");
        view(page(login.get()), "huanxi_sdk_verify_verify_button").performClick();
        waitFor(() -> "实名认证成功".equals(lastToast()));
        // Leaving the page after a successful check is what lets the login run to completion.
        view(page(login.get()), "huanxi_sdk_goback").performClick();
        waitFor(() -> HuanXi_GameCenter.isLogin);
        assertEquals("实名认证成功", lastToast());
        assertEquals("110105199003071239", account.idCard);
        AccountVo online = HuanXi_GameCenter.getOnLineAccount();
        assertEquals("李雷", online.realName);
        assertEquals(1, online.sex);
        // Expected age is whole years from the birth date to today, computed the same way so the
        // test stays right as time passes.
        assertEquals(String.valueOf(java.time.Period.between(java.time.LocalDate.of(1990, 3, 7), java.time.LocalDate.now()).getYears()), online.age);
        waitFor(() -> {
            try {
                // lastMessageToH5 throws checked exceptions, which the condition lambda cannot, so
                // they are rethrown unchecked.
                return lastMessageToH5(game) != null && lastMessageToH5(game).contains("Loginback");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void skippingVerificationIsAllowedOnlyWithinTheTrialTime() throws Exception {
        PlatformServer.Account spent = server.createAccount("secret12");
        // With this trial value the login is refused below, while a fresh account's default value
        // lets the same skip through.
        spent.experienceTime = 60;
        AppHarness.typeLogin(login.get(), spent.code, "secret12");
        AppHarness.showsPage(login.get(), HuanXi_RealNameVerifyFragment.class);
        view(page(login.get()), "huanxi_sdk_goback").performClick();
        // The negative button of the prompt raised by going back is the choice to skip
        // verification.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHarness.settle();
        assertEquals("体验时长使用完，请实名认证", lastToast());
        assertFalse(HuanXi_GameCenter.isLogin);
        AppHarness.showsPage(login.get(), HuanXi_LoginFragment.class);
        // A refused skip sends no login callback to the game page.
        assertNull(lastMessageToH5(game));

        PlatformServer.Account fresh = server.createAccount("secret34");
        AppHarness.typeLogin(login.get(), fresh.code, "secret34");
        AppHarness.showsPage(login.get(), HuanXi_RealNameVerifyFragment.class);
        view(page(login.get()), "huanxi_sdk_goback").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> HuanXi_GameCenter.isLogin);
        assertEquals(fresh.code, HuanXi_GameCenter.getOnLineAccount().code);
        assertTrue(login.get().isFinishing());
    }
}
