/*
 * Shows a two-button AlertDialog and forwards the press of either button to the caller's
 * DialogCallBack. One MyDialog is created lazily and reused. It keeps no state per dialog, so each
 * showDialog call brings its own activity, texts and callback.
 */
package com.zalnolix.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A two-button alert whose buttons report to a DialogCallBack.
 */
public class MyDialog {

    private static MyDialog instance;

    public interface DialogCallBack {
        void sure();

        void cancel();
    }

    /**
     * The activity argument is neither used nor kept; only the shared instance is returned.
     */
    public static MyDialog Instance(Activity activity) {
        if (instance == null) {
            instance = new MyDialog();
        }
        return instance;
    }

    public void showDialog(Activity activity, String title, String msg, String sureText, String cancelText,
                           final DialogCallBack callBack) {
        // Because the dialog is not cancelable, back and outside taps do not close it, so the user
        // leaves through one of the two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setCancelable(false);
        // A null message gives a dialog with only the title and the two buttons.
        if (msg != null) {
            builder.setMessage(msg);
        }
        builder.setPositiveButton(sureText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // callBack is used without a check, so a null callback throws when a button is
                // pressed.
                callBack.sure();
            }
        });
        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callBack.cancel();
            }
        });
        builder.show();
    }
}
