/*
 * Stateless helpers for an SDK screen: short or long toasts, a one-button alert, hiding the soft
 * keyboard, a connectivity check, an empty-text test that also treats the word null as empty, and
 * a dp-to-pixel conversion that only hands on to DensityUtil.
 */
package com.zalnolix.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class HuanXi_Common {

    public static void Tips(Context context, String msg) {
        Tips(context, msg, false);
    }

    public static void Tips(Context context, String msg, boolean longTime) {
        Toast.makeText(context, msg, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void diags(Activity activity, String title, String msg, String button) {
        // The button's listener is null, so pressing it only closes the dialog and nothing is
        // reported back to the caller.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton(button, null).show();
    }

    public static void hidekeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token to pass, so the keyboard is left as it
        // is.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * True for null, "" and "null" (the text of a missing map value).
     */
    public static boolean isEmpty(String text) {
        // The test is case-sensitive: "NULL" or " null" still count as text.
        return text == null || text.length() == 0 || "null".equals(text);
    }

    public static boolean isnetWorkAvilable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both give false, and a network that
        // is only connecting does not count.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }
}
