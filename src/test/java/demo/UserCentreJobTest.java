/*
 * Covers the user centre opened from the floating ball after login: its four tabs and their web
 * pages, the order of the gift list, each row of the account page and its sub-page, and claiming
 * gift codes. Each test calls openCentre, which logs in with the account made in setUp and builds
 * the centre from the intent the ball started. The helpers read private fields by reflection: tab
 * returns a pager fragment from mFragList, and shownInMine returns the page now placed in the
 * first tab, which is how navigation from the account page is observed. Results are read back from
 * PlatformServer's account and gift records.
 */
package demo;

import static demo.AppHarness.field;
import static demo.AppHarness.lastToast;
import static demo.AppHarness.server;
import static demo.AppHarness.view;
import static demo.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.activity.HuanXi_FloatActivity;
import com.zalnolix.sdk.base.BaseFragment;
import com.zalnolix.sdk.base.BasePagerFragment;
import com.zalnolix.sdk.goodiebag.GoodieBagDetail;
import com.zalnolix.sdk.goodiebag.GoodieBagFragment;
import com.zalnolix.sdk.login.HuanXi_AutoTextViewAdapter;
import com.zalnolix.sdk.login.HuanXi_FloatView;
import com.zalnolix.sdk.login.page.HuanXi_RealNameVerifyFragment;
import com.zalnolix.sdk.mine.MineFragment;
import com.zalnolix.sdk.mine.OrderDetail;
import com.zalnolix.sdk.mine.ResetPassWordFragment;
import com.zalnolix.sdk.mine.SetAccountFragmnet;
import com.zalnolix.sdk.mine.SetEmailFragment;
import com.zalnolix.sdk.utils.DESUtil;
import com.zalnolix.sdk.vo.GiftPackage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class UserCentreJobTest {

    private MainActivity game;
    /**
     * Created in setUp with a known password; tests change it through the centre and read its
     * fields back from the server record.
     */
    private PlatformServer.Account account;
    /**
     * Assigned only by openCentre, so it is null until that runs.
     */
    private ActivityController<HuanXi_FloatActivity> centre;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        game = AppHarness.startGame().get();
        account = server.createAccount("secret12");
    }

    /** Logs in and taps the ball open, as the player does. */
    private void openCentre() throws Exception {
        AppHarness.login(game, account.code, "secret12");
        // The ball view is kept in a private field of the object that startBall returns.
        HuanXi_FloatView ball = (HuanXi_FloatView) field(AppHarness.startBall(), "floatView");
        AppHarness.tap(ball);
        AppHarness.tap(ball);
        // The centre is built from the intent the ball actually started, so it receives the extras
        // the SDK sent.
        centre = Robolectric.buildActivity(HuanXi_FloatActivity.class, AppHarness.nextStarted(HuanXi_FloatActivity.class)).setup();
        AppHarness.settle();
    }

    private BasePagerFragment tab(int index) throws Exception {
        // Entries follow tab order, matching the radio buttons and pager positions checked in
        // tabsPagesAndGiftList.
        return (BasePagerFragment) ((List<?>) field(centre.get(), "mFragList")).get(index);
    }

    private Fragment shownInMine() throws Exception {
        // Pages opened from the account rows replace mFragment in the first tab, so this reads
        // which page is showing there.
        return (Fragment) field(tab(0), "mFragment");
    }

    private View mine() {
        return MineFragment.getInstance().getView();
    }

    private void opensRow(String row, Class<? extends BaseFragment> page) throws Exception {
        view(mine(), row).performClick();
        AppHarness.settle();
        // Settling lets the fragment swap land before the shown page is checked.
        assertTrue(page.isInstance(shownInMine()));
    }

    private void goesBack(Fragment page) throws Exception {
        view(page.getView(), "huanxi_sdk_goback").performClick();
        AppHarness.settle();
        // Going back from any sub-page must put the account page back into the first tab.
        assertTrue(shownInMine() instanceof MineFragment);
    }

    private void toastIs(String text) {
        // These toasts follow a server reply, so they are awaited rather than read at once.
        waitFor(() -> text.equals(lastToast()));
    }

    @Test
    public void tabsPagesAndGiftList() throws Exception {
        // A remainder of zero leaves this gift with nothing to claim.
        PlatformServer.Gift empty = server.addGift("1", "空礼包", "d", 10);
        empty.remainder = 0;
        server.addGift("2", "新手礼包", "d", 10);
        // A stored code for this account marks the gift as already claimed by it.
        server.addGift("3", "已领礼包", "d", 10).codes.put(account.id, "CODE3");
        openCentre();

        String[] tabs = {"huanxi_sdk_rb_mine", "huanxi_sdk_rb_goodiebag", "huanxi_sdk_rb_download", "huanxi_sdk_rb_customeserver"};
        // The gift and message pages get the app id and the account id in the query; the service
        // page gets none.
        String query = "?appid=10001&username=" + account.id;
        String[] urls = {null, "http://sdk.vendor.example/sdk/GiftPage.aspx" + query,
                "http://sdk.vendor.example/sdk/MsgPage.aspx" + query, "http://sdk.vendor.example/sdk/servicePage.aspx"};
        // Tab 0 comes last, so switching back to the first tab is checked after the web tabs have
        // loaded.
        for (int i : new int[]{1, 2, 3, 0}) {
            view(centre.get(), tabs[i]).performClick();
            AppHarness.settle();
            assertEquals(i, ((androidx.viewpager.widget.ViewPager) view(centre.get(), "huanxi_sdk_menu_deatails")).getCurrentItem());
            // The first tab has no web page, so it has no URL to check.
            if (urls[i] != null) {
                assertEquals(urls[i], loaded(tab(i)));
            }
        }

        List<String> order = new ArrayList<>();
        waitFor(() -> centre.get().getGiftPackages().size() == 3);
        for (GiftPackage gift : centre.get().getGiftPackages()) {
            order.add(gift.getGiftId());
        }
        // The list puts the claimable gift first, the empty one next and the one already claimed
        // last.
        assertEquals(List.of("2", "1", "3"), order);

        view(centre.get(), tabs[3]).performClick();
        AppHarness.settle();
        // With this on, starting an activity that nothing resolves throws, so the chat link below
        // is handled under that rule.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView service = view(((Fragment) field(tab(3), "mFragment")).getView(), "huanxi_sdk_customer_webview");
        // Returning true means the service web view handles the chat scheme itself instead of
        // loading it.
        assertTrue(shadowOf(service).getWebViewClient().shouldOverrideUrlLoading(service, "weixin://dl/chat"));

        // The system back key must not close the centre; only its own back button does.
        centre.get().onBackPressed();
        assertFalse(centre.get().isFinishing());
        view(centre.get(), "huanxi_sdk_menucenter_back").performClick();
        assertTrue(centre.get().isFinishing());
        HuanXi_FloatActivity closed = centre.get();
        Bundle saved = new Bundle();
        // The full pause, stop and destroy sequence, with state saved, runs before the fragments'
        // activity references are checked.
        centre.pause().stop().saveInstanceState(saved).destroy();
        // The shared fragments must not still point at the destroyed centre.
        assertNotSame(closed, field(MineFragment.getInstance(), "mActivity"));
        assertNotSame(closed, field(GoodieBagFragment.getInstance(), "mActivity"));
        // A new centre must start from the saved bundle without failing.
        Robolectric.buildActivity(HuanXi_FloatActivity.class).setup(saved);
    }

    private String loaded(BasePagerFragment tab) throws Exception {
        Fragment page = (Fragment) field(tab, "mFragment");
        // Each web tab shows its page in the fragment held in mFragment, and the shadow records
        // the last URL loaded there.
        return shadowOf((WebView) view(page.getView(), "huanxi_sdk_customer_webview")).getLastLoadedUrl();
    }

    @Test
    public void mineShowsTheAccountAndEachRowOpensItsPage() throws Exception {
        openCentre();
        assertEquals(account.code, ((TextView) view(mine(), "huanxi_sdk_account_numble")).getText().toString());
        // For a new account, both the user name row and the email row start as not completed.
        assertEquals("未完善", ((TextView) view(mine(), "huanxi_sdk_account_name_isfinifh")).getText().toString());
        assertEquals("未完善", ((TextView) view(mine(), "huanxi_sdk_email_iffinish")).getText().toString());

        opensRow("huanxi_sdk_email", SetEmailFragment.class);
        goesBack(SetEmailFragment.getInstance());
        opensRow("huanxi_sdk_changepassword", ResetPassWordFragment.class);
        goesBack(ResetPassWordFragment.getInstance());
        opensRow("huanxi_sdk_name_verify", HuanXi_RealNameVerifyFragment.class);
        goesBack(HuanXi_RealNameVerifyFragment.getInstance(null));
        opensRow("huanxi_sdk_order_detail", OrderDetail.class);
        goesBack(OrderDetail.getInstance());

        opensRow("huanxi_sdk_account_name", SetAccountFragmnet.class);
        View page = SetAccountFragmnet.getInstance(null).getView();
        EditText name = view(page, "huanxi_sdk_account_set_numble");
        Button set = view(page, "huanxi_sdk_goset_account");
        // Five characters are too short for the 6 to 12 rule.
        name.setText("abc12");
        set.performClick();
        assertEquals("格式不对，请输入6~12位的字母或数字和字母组合", lastToast());
        // Digits alone are rejected even at a valid length, so the name needs letters.
        name.setText("12345678");
        set.performClick();
        assertEquals("格式不对，请输入6~12位的字母或数字和字母组合", lastToast());
        name.setText("player01");
        set.performClick();
        toastIs("成功设置用户名");
        assertEquals("player01", account.loginName);
        // Once set, the user name can no longer be edited on this page and its button is hidden.
        assertFalse(name.isEnabled());
        assertEquals(View.GONE, set.getVisibility());
        // The locally saved account JSON also takes the new name.
        assertTrue(HuanXi_GameCenter.getLocalityAccount(game).contains("\"loginName\":\"player01\""));

        goesBack(SetAccountFragmnet.getInstance(null));
        // Back on the account page, the name row now reads as completed.
        assertEquals("已完善", ((TextView) view(mine(), "huanxi_sdk_account_name_isfinifh")).getText().toString());
    }

    @Test
    public void phoneIsBoundWithItsCodeAndUnboundWithThePassword() throws Exception {
        openCentre();
        opensRow("huanxi_sdk_account_name", SetAccountFragmnet.class);
        View page = SetAccountFragmnet.getInstance(null).getView();
        EditText phone = view(page, "huanxi_sdk_phone_set_numble");
        Button button = view(page, "huanxi_sdk_goset_phone");

        // Three digits fail the phone format check on the page.
        phone.setText("123");
        button.performClick();
        assertEquals("手机号格式错误", lastToast());

        phone.setText("13900139000");
        button.performClick();
        toastIs("验证码已发送，请注意接收");
        waitFor(() -> button.getText().toString().endsWith("s"));
        assertFalse(button.isClickable());
        // The code is typed into the same field that held the number, and typing there resets the
        // button label to its send text.
        phone.setText(server.codeSentTo("13900139000"));
        assertEquals("发送", button.getText().toString());
        button.performClick();
        toastIs("成功绑定手机号");
        // Binding stores the number on the server account and locks the field, which now shows it.
        assertEquals("13900139000", account.loginPhone);
        assertEquals("13900139000", phone.getText().toString());
        assertFalse(phone.isEnabled());
        assertEquals("解绑", button.getText().toString());

        // Unbinding first asks for the account password and reveals its field.
        button.performClick();
        assertEquals("请输入账户密码", lastToast());
        assertEquals(View.VISIBLE, view(page, "huanxi_sdk_phone_ps_layout").getVisibility());
        ((EditText) view(page, "huanxi_sdk_phone_ps_numble")).setText("wrong999");
        button.performClick();
        assertEquals("密码输入有误,如果忘记密码请先找回", lastToast());
        ((EditText) view(page, "huanxi_sdk_phone_ps_numble")).setText("secret12");
        // The right password sends a code to the bound number, which is typed into the phone field
        // as during binding.
        button.performClick();
        toastIs("验证码已发送，请注意接收");
        phone.setText(server.codeSentTo("13900139000"));
        button.performClick();
        // The success toast tells the player to log in with the account code or the user name from
        // now on.
        toastIs("成功解除手机号绑定,登录请使用账号:" + account.code + "或者用户名登录");
        assertEquals("", account.loginPhone);
        // After unbinding, the button goes back to its set label.
        assertEquals("设置", button.getText().toString());
        HuanXi_FloatActivity closed = centre.get();
        // Destroying the centre must also clear the settings page's reference to it.
        centre.pause().stop().destroy();
        assertNotSame(closed, field(SetAccountFragmnet.getInstance(null), "mActivity"));
    }

    @Test
    public void emailIsSuggestedCheckedAndBound() throws Exception {
        openCentre();
        opensRow("huanxi_sdk_email", SetEmailFragment.class);
        View page = SetEmailFragment.getInstance().getView();
        AutoCompleteTextView email = view(page, "huanxi_sdk_email_set_page_numble");
        HuanXi_AutoTextViewAdapter suggestions = (HuanXi_AutoTextViewAdapter) field(SetEmailFragment.getInstance(), "adapter");

        // With no at sign typed, every domain in MailArray is offered, in that order.
        email.setText("abc");
        assertEquals(HuanXi_GameCenter.MailArray.length, suggestions.mList.size());
        assertEquals("abc@qq.com", suggestions.mList.get(0));
        // Once part of a domain is typed, only the matching domains are offered.
        email.setText("abc@16");
        assertEquals(List.of("abc@163.com"), suggestions.mList);

        // The incomplete address still in the field fails the format check.
        view(page, "huanxi_sdk_email_page_save").performClick();
        assertEquals("邮箱格式不正确，请重新输入", lastToast());
        email.setText("abc@163.com");
        view(page, "huanxi_sdk_email_page_save").performClick();
        toastIs("验证邮件已发送至abc@163.com,操作成功后,请重新登录");
        // A valid address gets a verification mail, the button then asks the player to check the
        // mailbox, and the first tab goes back to the account page.
        assertEquals("请登录邮箱验证", ((Button) view(page, "huanxi_sdk_email_page_save")).getText().toString());
        assertTrue(shownInMine() instanceof MineFragment);
    }

    @Test
    public void boundEmailIsUnboundWithThePassword() throws Exception {
        // Set before openCentre so the account page loads the email as already bound.
        account.email = "abc@163.com";
        openCentre();
        assertEquals("已完善", ((TextView) view(mine(), "huanxi_sdk_email_iffinish")).getText().toString());
        opensRow("huanxi_sdk_email", SetEmailFragment.class);
        View page = SetEmailFragment.getInstance().getView();
        assertEquals("abc@163.com", ((EditText) view(page, "huanxi_sdk_email_set_page_numble")).getText().toString());

        // With an email bound, saving starts an unbind, which first asks for the password.
        view(page, "huanxi_sdk_email_page_save").performClick();
        assertEquals("请输入账户密码", lastToast());
        ((EditText) view(page, "huanxi_sdk_email_ps_numble")).setText("wrong999");
        view(page, "huanxi_sdk_email_page_save").performClick();
        assertEquals("密码输入有误,如果忘记密码请先找回", lastToast());
        ((EditText) view(page, "huanxi_sdk_email_ps_numble")).setText("secret12");
        // The right password sends a verification mail to the bound address.
        view(page, "huanxi_sdk_email_page_save").performClick();
        toastIs("验证邮件已发送至abc@163.com,操作成功后,请重新登录");
    }

    @Test
    public void passwordChangeFollowsTheRules() throws Exception {
        openCentre();
        opensRow("huanxi_sdk_changepassword", ResetPassWordFragment.class);
        View page = ResetPassWordFragment.getInstance().getView();
        EditText old = view(page, "huanxi_sdk_pw_old_numble");
        EditText fresh = view(page, "huanxi_sdk_pw_new_numble");
        EditText again = view(page, "huanxi_sdk_pw_sure_new_numble");
        View save = view(page, "huanxi_sdk_reset_ps_save");

        // Five characters fail the old-password format check before anything is sent.
        old.setText("12345");
        save.performClick();
        assertEquals("旧密码格式不正确，请输入6-12个字母、数字组合", lastToast());
        old.setText("secret12");
        // Thirteen characters exceed the 12-character limit.
        fresh.setText("1234567890123");
        save.performClick();
        assertEquals("新密码格式不正确，请输入6-12个字母、数字组合", lastToast());
        fresh.setText("newpass77");
        // Both passwords are well formed, but the confirmation differs, which is caught before any
        // request.
        again.setText("newpass78");
        save.performClick();
        assertEquals("两次密码输入不同", lastToast());
        again.setText("newpass77");
        save.performClick();
        toastIs("修改成功，请妥善保管");
        assertEquals("newpass77", account.password);
        // The online account keeps the password in DESUtil-encrypted form rather than plain text.
        assertEquals(new DESUtil("firegame").encrypt("newpass77"), HuanXi_GameCenter.getOnLineAccount().password);
        // The locally saved account holds that same encrypted value.
        assertTrue(HuanXi_GameCenter.getLocalityAccount(game).contains(HuanXi_GameCenter.getOnLineAccount().password));
        assertTrue(shownInMine() instanceof MineFragment);
        opensRow("huanxi_sdk_name_verify", HuanXi_RealNameVerifyFragment.class);
        // No assertion follows, so recreating the centre while the verify page is shown only has
        // to complete without throwing.
        centre.recreate();
    }

    @Test
    public void rechargeRecordsLoadForTheAccount() throws Exception {
        openCentre();
        opensRow("huanxi_sdk_order_detail", OrderDetail.class);
        WebView web = view(OrderDetail.getInstance().getView(), "huanxi_sdk_customer_webview");
        // Opening the records page shows a loading dialog while the web page loads.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("http://sdk.playhub.example/Pay/GetList.aspx?uid=" + account.id, shadowOf(web).getLastLoadedUrl());
        // Calling onPageFinished directly simulates the end of the load, which must dismiss the
        // dialog.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void giftDetailGetsAndCopiesACode() throws Exception {
        PlatformServer.Gift gift = server.addGift("7", "新手礼包", "金币x100", 10);
        server.addGift("8", "进阶礼包", "金币x500", 5);
        openCentre();
        view(centre.get(), "huanxi_sdk_rb_goodiebag").performClick();
        AppHarness.settle();
        waitFor(() -> centre.get().getGiftPackages().size() == 2);
        // fetch downloads the gift page HTML so that the detail link for a named gift can be found
        // in it.
        String html = AppHarness.fetch(loaded(tab(1)));
        // The link calls GiftDetail on the ColinJava page interface with a numeric id, and the
        // regex captures that id for the gift named in the anchor.
        Matcher entry = Pattern.compile("ColinJava\\.GiftDetail\\((\\d+)\\)\">新手礼包<").matcher(html);
        assertTrue(html, entry.find());
        // callPage invokes the same interface method the link would, so the detail page opens
        // through the page's own path.
        AppHarness.callPage(view(((Fragment) field(tab(1), "mFragment")).getView(), "huanxi_sdk_customer_webview"), "ColinJava", "GiftDetail", Integer.parseInt(entry.group(1)));
        AppHarness.settle();
        // The detail page replaces the gift list inside the second tab.
        assertTrue(field(tab(1), "mFragment") instanceof GoodieBagDetail);
        View page = ((Fragment) field(tab(1), "mFragment")).getView();
        assertEquals("新手礼包", ((TextView) view(page, "huanxi_sdk_gift_detail_name")).getText().toString());
        // The remaining count comes from the remainder of 10 given when the gift was added.
        assertEquals("剩余数量: 10个", ((TextView) view(page, "huanxi_sdk_gift_detail_remain")).getText().toString());
        assertEquals("2026-01-01 至 2027-12-31", ((TextView) view(page, "huanxi_sdk_gift_detail_validity")).getText().toString());
        // The code area stays hidden until a code is claimed.
        assertEquals(View.GONE, view(page, "huanxi_sdk_giftcodecontainer").getVisibility());

        view(page, "huanxi_sdk_gift_code").performClick();
        waitFor(() -> view(page, "huanxi_sdk_giftcodecontainer").getVisibility() == View.VISIBLE);
        // The server stores each issued code under the id of the account that claimed it.
        String code = gift.codes.get(account.id);
        assertEquals(code, ((TextView) view(page, "huanxi_sdk_gift_detail_code")).getText().toString());
        // The claim button hides once a code is shown.
        assertEquals(View.GONE, view(page, "huanxi_sdk_gift_code").getVisibility());

        view(page, "huanxi_sdk_obtain_gift_copecode").performClick();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts exactly the claimed code on the clipboard.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", lastToast());
    }
}
