/*
 * Robolectric tests of the login screen and what a login sends to the game page. setUp resets the
 * harness and starts the game. Each test then works with accounts created on the test server,
 * typing into the login screen or calling the SDK directly. message pulls the JSON part out of a
 * page call so single fields can be checked.
 */
package demo;

import static demo.AppHarness.lastMessageToH5;
import static demo.AppHarness.lastToast;
import static demo.AppHarness.server;
import static demo.AppHarness.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.login.HuanXi_AccountEditText;
import com.zalnolix.sdk.login.HuanXi_PasswordEditText;
import com.zalnolix.sdk.net.CustomerHttpClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        game = AppHarness.startGame().get();
    }

    private static JSONObject message(String js) throws Exception {
        // Keeps the text from the first { to the last } inclusive, e.g.
        // onNativeMessage(123,{"tag":"Loginback"}) gives {"tag":"Loginback"}.
        return new JSONObject(js.substring(js.indexOf('{'), js.lastIndexOf('}') + 1));
    }

    @Test
    public void loginSendsTheAccountToThePageAndOffersItNextTime() throws Exception {
        PlatformServer.Account account = server.createAccount("secret12");

        AppHarness.login(game, account.code, "secret12");

        String js = lastMessageToH5(game);
        // A successful login reaches the page as message 123; the script is passed as the failure
        // text to aid diagnosis.
        assertTrue(js, js.startsWith("onNativeMessage(123,"));
        JSONObject msg = message(js);
        assertEquals("Loginback", msg.getString("tag"));
        assertEquals(String.valueOf(account.id), msg.getString("accountid"));
        // The session id sent to the page must match the HTTP client's static session, and it must
        // not be empty.
        assertEquals(CustomerHttpClient.sessionId, msg.getString("sessionid"));
        assertFalse(CustomerHttpClient.sessionId.isEmpty());
        assertEquals(account.name, msg.getString("userName"));

        // The login screen opened again must be pre-filled with the last account code and
        // password.
        Activity again = AppHarness.openLogin(game).get();
        assertEquals(account.code, ((HuanXi_AccountEditText) view(again, "huanxi_sdk_login_account")).getText());
        assertEquals("secret12", ((HuanXi_PasswordEditText) view(again, "huanxi_sdk_login_password")).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsAreRefused() throws Exception {
        PlatformServer.Account account = server.createAccount("secret12");
        Activity login = AppHarness.openLogin(game).get();

        // An empty password is refused locally with a toast, before any request.
        AppHarness.typeLogin(login, account.code, "");
        assertEquals("账号和密码不能为空", lastToast());

        // The server's own error text is shown as the toast; the player stays logged out, the page
        // hears nothing and the screen stays open.
        AppHarness.typeLogin(login, account.code, "wrong999");
        AppHarness.waitFor(() -> "密码错误".equals(lastToast()));
        assertFalse(HuanXi_GameCenter.isLogin);
        assertNull(lastMessageToH5(game));
        assertFalse(login.isFinishing());
    }

    @Test
    public void backOnTheLoginScreenReportsMinusOneAndCloses() throws Exception {
        Activity login = AppHarness.openLogin(game).get();
        String[] code = new String[1];
        // Replaces the login callback so the code passed on back can be captured.
        HuanXi_GameCenter.loginCallBack = new com.zalnolix.sdk.login.HuanXi_LoginCallBackExtend() {
            @Override
            public void onUserLogin(String token, String userId, String username) {
                code[0] = token;
            }
        };
        login.onBackPressed();
        // Backing out reports "-1" as the token, closes the screen and sends nothing to the page.
        assertEquals("-1", code[0]);
        assertTrue(login.isFinishing());
        assertNull(lastMessageToH5(game));
    }

    @Test
    public void logoutTellsThePage() throws Exception {
        // Logging out through the SDK object sends message 1 with tag Logoutback.
        AppHarness.sdk(game).Logout();
        AppHarness.settle();
        assertEquals("onNativeMessage(1,{\"tag\":\"Logoutback\"})", lastMessageToH5(game));
    }
}
