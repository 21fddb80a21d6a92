/*
 * Shows each of the SDK's dialog classes on a bare Robolectric activity and checks what they put
 * on screen or pass back. The loading dialogs are checked for their text and their animated image,
 * the two-button dialog for reporting sure and cancel to its callback in click order, and the
 * message dialog for closing itself. No test uses the login harness, so setUp only builds a plain
 * activity.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnolix.sdk.login.HuanXi_MsgDialog;
import com.zalnolix.sdk.ui.NoticeDialog;
import com.zalnolix.sdk.ui.ProgressDialog;
import com.zalnolix.sdk.utils.HuanXi_LoadingDialog;
import com.zalnolix.sdk.utils.MyDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SdkDialogTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void loadingDialogsShowTheirLayout() {
        HuanXi_LoadingDialog loading = new HuanXi_LoadingDialog(activity, "正在支付......");
        loading.show();
        assertTrue(loading.isShowing());
        // The text given to the constructor is shown unchanged in the dialog's layout.
        assertEquals("正在支付......", ((TextView) AppHarness.view(loading.getWindow().getDecorView(), "loading_text")).getText().toString());
        ImageView image = AppHarness.view(loading.getWindow().getDecorView(), "loading_img");
        assertTrue(image.getDrawable() instanceof AnimationDrawable);
        loading.dismiss();

        ProgressDialog progress = new ProgressDialog(activity);
        // ProgressDialog is shown through the framework FragmentManager, and
        // executePendingTransactions commits that at once so isShowing and getView can be checked
        // straight away.
        progress.show(activity.getFragmentManager(), "progress");
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(progress.isShowing());
        assertTrue(((ImageView) AppHarness.view(progress.getView(), "loading_img")).getDrawable() instanceof AnimationDrawable);

        NoticeDialog notice = new NoticeDialog(activity);
        notice.show();
        assertTrue(notice.getWindow().getDecorView().isShown());
        assertTrue(notice.isShowing());
        AppHarness.view(notice.getWindow().getDecorView(), "loading_img");

        // No assertion follows, so this only checks that recreating an activity with a shown
        // ProgressDialog completes without throwing.
        var host = Robolectric.buildActivity(Activity.class).setup();
        new ProgressDialog(host.get()).show(host.get().getFragmentManager(), "p");
        host.get().getFragmentManager().executePendingTransactions();
        host.recreate();
    }

    @Test
    public void twoButtonDialogReachesItsCallback() {
        List<String> pressed = new ArrayList<>();
        MyDialog.DialogCallBack callBack = new MyDialog.DialogCallBack() {
            @Override
            public void sure() {
                pressed.add("sure");
            }

            @Override
            public void cancel() {
                pressed.add("cancel");
            }
        };
        MyDialog.Instance(activity).showDialog(activity, "t", "m", "确认", "取消", callBack);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A null message must still give a dialog whose buttons work.
        MyDialog.Instance(activity).showDialog(activity, "t", null, "确认", "取消", callBack);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Settling first lets any posted click handling reach the callback before the list is
        // compared.
        AppHarness.settle();
        assertEquals(List.of("sure", "cancel"), pressed);
    }

    @Test
    public void messageDialogClosesOnConfirm() {
        HuanXi_MsgDialog dialog = new HuanXi_MsgDialog(activity, "请先登录");
        dialog.show();
        // The view with id 3 is the one whose click must dismiss the dialog.
        dialog.findViewById(3).performClick();
        assertFalse(dialog.isShowing());
    }
}
