/*
 * Builds, in code, one row with a single-line text field that takes the free width and a tappable
 * label that switches the field between masked and visible text. init must run before setText or
 * getText, since the field exists only after it. Each call to init first drops the earlier
 * children, so calling it again starts from an empty field. mPlain records the current state, so
 * each tap flips it.
 */
package com.zalnolix.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnolix.sdk.utils.DensityUtil;

/**
 * A password field with a toggle that shows or hides the text. init builds (or rebuilds, empty)
 * the field.
 */
public class HuanXi_PasswordEditText extends LinearLayout {

    private EditText mEdit;
    private TextView mToggle;
    private boolean mPlain;

    public HuanXi_PasswordEditText(Context context) {
        super(context);
    }

    public HuanXi_PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Activity activity, String hint, boolean plain) {
        removeAllViews();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mEdit = new EditText(activity);
        mEdit.setSingleLine(true);
        mEdit.setHint(hint);
        mEdit.setTextColor(Color.parseColor("#ff888888"));
        mEdit.setHintTextColor(Color.parseColor("#c0c0c0"));
        mToggle = new TextView(activity);
        // Eight dp of side padding, turned into pixels for this screen by DensityUtil.
        mToggle.setPadding(DensityUtil.dip2px(activity, 8), 0, DensityUtil.dip2px(activity, 8), 0);
        mToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlain(!mPlain);
            }
        });
        // Runs after mToggle exists, because setPlain also sets the label's text.
        setPlain(plain);
        // A width of 0 with weight 1 gives the field all the room the label leaves.
        LayoutParams editParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        editParams.weight = 1;
        addView(mEdit, editParams);
        addView(mToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void setPlain(boolean plain) {
        mPlain = plain;
        // The class always stays text; only the variation changes, between visible and masked
        // password.
        mEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | (plain ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // Changing the input type can move the caret, so it goes back to the end after every
        // switch.
        mEdit.setSelection(mEdit.length());
        mToggle.setText(plain ? "隐藏" : "显示");
    }

    public void setText(String text) {
        mEdit.setText(text);
    }

    public Editable getText() {
        return mEdit.getText();
    }
}
