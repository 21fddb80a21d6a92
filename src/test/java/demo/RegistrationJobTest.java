/*
 * Exercises the registration side of the login screen against PlatformServer: one-key
 * registration, changing the generated password, phone registration and the forgotten-password
 * flow. setUp opens the login screen and switches to the registration page, so every test begins
 * there, and settle lets that page swap land. Each result is checked in up to three places: the
 * server's account record, the page's views and toasts, and the login message the game page
 * receives. loginsWith tears the login screen down before logging in again, so a second login
 * starts from a fresh screen.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.activity.HuanXi_LoginBaseActivity;
import com.zalnolix.sdk.login.HuanXi_PasswordEditText;
import com.zalnolix.sdk.login.page.HuanXi_LoginFragment;
import com.zalnolix.sdk.login.page.HuanXi_RegistSuccessFragment;
import com.zalnolix.sdk.utils.Constants;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationJobTest {

    private MainActivity game;
    private ActivityController<HuanXi_LoginBaseActivity> login;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        game = AppHarness.startGame().get();
        login = AppHarness.openLogin(game);
        view(page(login.get()), "huanxi_sdk_login_regist").performClick();
        AppHarness.settle();
    }

    /**
     * Finishing and closing the current screen and clearing isLogin means a later wait on isLogin
     * can only pass through this new login.
     */
    private void loginsWith(String account, String password) throws Exception {
        login.get().finish();
        AppHarness.closeIfFinishing(login);
        HuanXi_GameCenter.isLogin = false;
        AppHarness.login(game, account, password);
    }

    @Test
    public void oneKeyRegistrationShowsTheAccountSavesTheCaptureAndEntersTheGame() throws Exception {
        // Removing any earlier capture lets the wait below prove that this registration wrote a
        // new, non-empty image, since File.length reports 0 for a missing file.
        new File(Constants.CONFIG_USER_TEMP_PATH, "RegistInfo.png").delete();
        view(page(login.get()), "huanxi_sdk_phoneregist_fast_regist").performClick();
        AppHarness.showsPage(login.get(), HuanXi_RegistSuccessFragment.class);
        String shown = ((TextView) view(page(login.get()), "huanxi_sdk_regist_account")).getText().toString();
        // The account label carries a prefix before the code, so it is stripped to look the
        // account up on the server.
        PlatformServer.Account account = server.account(shown.replace("帐号:", "").trim());
        assertNotNull(shown, account);
        // The password field shows the server's generated password after a label and two spaces.
        assertEquals("密码:  " + account.password, ((EditText) view(page(login.get()), "huanxi_sdk_regist_password")).getText().toString());
        waitFor(() -> new File(Constants.CONFIG_USER_TEMP_PATH, "RegistInfo.png").length() > 0);

        view(page(login.get()), "huanxi_sdk_regist_entergame").performClick();
        waitFor(() -> {
            try {
                String js = lastMessageToH5(game);
                // Matching the account id in the JSON ties the callback to the account just
                // created rather than to any earlier login.
                return js != null && js.contains("Loginback") && js.contains("\"accountid\":\"" + account.id + "\"");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void passwordChangedOnTheSuccessPageLogsIn() throws Exception {
        view(page(login.get()), "huanxi_sdk_phoneregist_fast_regist").performClick();
        AppHarness.showsPage(login.get(), HuanXi_RegistSuccessFragment.class);
        String code = ((TextView) view(page(login.get()), "huanxi_sdk_regist_account")).getText().toString().replace("帐号:", "").trim();
        TextView change = view(page(login.get()), "huanxi_sdk_regidt_password_change");
        EditText password = view(page(login.get()), "huanxi_sdk_regist_password");

        // The first tap switches the field to edit mode and shows the bare password, without the
        // label.
        change.performClick();
        assertEquals(server.account(code).password, password.getText().toString());
        password.setText("abc");
        // The second tap submits, and three characters fail the 6 to 12 length rule before
        // anything is sent.
        change.performClick();
        assertEquals("密码长度为6-12位", lastToast());

        // Tapping again re-enters edit mode, so the next tap submits a valid password.
        change.performClick();
        password.setText("newpass99");
        change.performClick();
        waitFor(() -> "newpass99".equals(server.account(code).password));
        // Either toast is accepted, because both can follow a change and lastToast only sees the
        // latest one.
        waitFor(() -> "修改成功，请妥善保管".equals(lastToast()) || "账号信息修改已截屏保存".equals(lastToast()));

        loginsWith(code, "newpass99");
        assertEquals(code, HuanXi_GameCenter.getOnLineAccount().code);
    }

    @Test
    public void phoneRegistrationChecksNumberAndCodeThenRegisters() throws Exception {
        EditText phone = view(page(login.get()), "huanxi_sdk_phoneregist_account");
        EditText checkCode = view(page(login.get()), "huanxi_sdk_phoneregist_checkcode");
        TextView getCode = view(page(login.get()), "huanxi_sdk_phone_regidt_getcode");

        phone.setText("12345");
        getCode.performClick();
        // A five-digit number fails the format check before any code is requested.
        assertEquals("手机号格式错误", lastToast());
        checkCode.setText("1");
        // A wrong code is judged by the server, so its error toast is awaited rather than read at
        // once.
        view(page(login.get()), "huanxi_sdk_phoneregist_sendcode").performClick();
        waitFor(() -> "验证码错误".equals(lastToast()));
        checkCode.setText("");

        phone.setText("13800138000");
        getCode.performClick();
        waitFor(() -> server.codeSentTo("13800138000") != null);
        // A countdown label ending in seconds, together with the disabled button, shows that the
        // resend lockout has started.
        waitFor(() -> getCode.getText().toString().endsWith("s"));
        assertFalse(getCode.isClickable());

        view(page(login.get()), "huanxi_sdk_phoneregist_sendcode").performClick();
        // An empty code is rejected on the page itself, so the toast is already there.
        assertEquals("验证码不能为空", lastToast());

        // The code the server recorded for this number completes registration, and the number
        // itself becomes the account name.
        checkCode.setText(server.codeSentTo("13800138000"));
        view(page(login.get()), "huanxi_sdk_phoneregist_sendcode").performClick();
        AppHarness.showsPage(login.get(), HuanXi_RegistSuccessFragment.class);
        assertEquals("帐号:  13800138000", ((TextView) view(page(login.get()), "huanxi_sdk_regist_account")).getText().toString());
        Bundle state = new Bundle();
        // Saving state and restoring it into a new activity checks that the success page and its
        // account label survive recreation.
        login.saveInstanceState(state);
        Activity again = Robolectric.buildActivity(HuanXi_LoginBaseActivity.class).create(state).start().get();
        assertEquals("帐号:  13800138000", ((TextView) view(again, "huanxi_sdk_regist_account")).getText().toString());
    }

    @Test
    public void forgottenPasswordIsSentAndReplacedFromTheLoginScreen() throws Exception {
        PlatformServer.Account account = server.createAccount("oldpass1");
        view(page(login.get()), "huanxi_sdk_goback").performClick();
        AppHarness.settle();
        view(page(login.get()), "huanxi_sdk_login_forget").performClick();
        AppHarness.settle();
        Activity screen = login.get();

        ((EditText) view(page(screen), "huanxi_sdk_ps_Phonenumble")).setText(account.code);
        // Asking for a code on the forgotten-password page makes the server send the password out.
        view(page(screen), "huanxi_sdk_phone_regidt_getcode").performClick();
        waitFor(() -> "密码已发送，请注意查收".equals(lastToast()));

        ((EditText) view(page(screen), "huanxi_sdk_ps_old")).setText(account.password);
        ((HuanXi_PasswordEditText) view(page(screen), "huanxi_sdk_ps_new")).setText("newpass22");
        // The old password typed above was read from the server record after the send, so the
        // change is checked against what the server held at that point.
        view(page(screen), "huanxi_sdk_ps_modify").performClick();
        waitFor(() -> "newpass22".equals(account.password));
        // After a successful change the screen returns to the login page on its own.
        AppHarness.showsPage(login.get(), HuanXi_LoginFragment.class);
        assertEquals("修改成功，请妥善保管", lastToast());

        // The same activity is reused to log in with the new password.
        AppHarness.typeLogin(screen, account.code, "newpass22");
        waitFor(() -> HuanXi_GameCenter.isLogin);
    }
}
