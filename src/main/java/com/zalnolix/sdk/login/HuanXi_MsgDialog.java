/*
 * Shows a message in a dialog whose whole layout is built in code: a 300 by 200 dp panel centred
 * in the window holds the message text above a confirm button. The constructor removes the title
 * and stops outside taps from closing it. It then builds the views with initView, sets them as
 * content and sets an asset image as the window background. Tapping the confirm area dismisses the
 * dialog through onClick.
 */
package com.zalnolix.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnolix.sdk.utils.DensityUtil;
import com.zalnolix.sdk.utils.ResourceUtils;
import com.zalnolix.sdk.utils.UIUtil;

public class HuanXi_MsgDialog extends Dialog implements View.OnClickListener {

    // 常量设置
    private final int DIALOG_WIDTH = 300;
    private final int DIALOG_HEIGHT = 200;
    /**
     * Confirm button width in dp: 300 - 55 = 245.
     */
    private final int LAYOUT_WIDTH = DIALOG_WIDTH - 55;
    private Context mContext;
    /**
     * Set before initView runs, because initView copies it into the message text.
     */
    private String Msg = "";

    private RelativeLayout mRel_Main;
    private LinearLayout mLin_Dialog;
    private RelativeLayout mRel_Sure;
    private TextView mTv_Msg;
    private TextView mTv_Sure;
    private Drawable windowDrawable;

    public HuanXi_MsgDialog(Context context, String msg) {
        super(context);
        mContext = context;
        Msg = msg;
        // 设置title为无
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 点击空白处不消失
        setCanceledOnTouchOutside(false);

        // 初始化布局
        initView();
        setContentView(mRel_Main);

        Window mWindow = getWindow();
        // 设置dialog背景
        windowDrawable = UIUtil.getDrawableFromAssets(mContext, "fire_login_loading.png");
        mWindow.setBackgroundDrawable(windowDrawable);
    }

    private void initView() {
        mRel_Main = new RelativeLayout(mContext);
        mLin_Dialog = new LinearLayout(mContext);
        mRel_Sure = new RelativeLayout(mContext);
        mTv_Msg = new TextView(mContext);
        mTv_Sure = new TextView(mContext);

        // Fixed ids; onClick dismisses only for id 3, the confirm container.
        mRel_Main.setId(1);
        mLin_Dialog.setId(2);
        mRel_Sure.setId(3);
        mTv_Msg.setId(4);
        mTv_Sure.setId(5);


        // The listener sits on the container; the label inside is not made clickable, so taps on
        // it reach the container.
        mRel_Sure.setOnClickListener(this);

        RelativeLayout.LayoutParams mLin_Dialog_Params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, DIALOG_WIDTH), DensityUtil.dip2px(mContext, DIALOG_HEIGHT));
        mLin_Dialog_Params.addRule(RelativeLayout.CENTER_IN_PARENT);

        Drawable mLin_Dialog_drawable = UIUtil.getDrawableFromAssets(mContext, "huanxi_sdk_login_regist_bg");
        mLin_Dialog.setBackgroundDrawable(mLin_Dialog_drawable);
        mLin_Dialog.setOrientation(LinearLayout.VERTICAL);
        mLin_Dialog.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams mTv_Msg_Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mTv_Msg.setText(Msg);

        // Sizes are given in pixels from dip2px, so the text follows screen density but not the
        // user's font scale.
        mTv_Msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 18));
        mTv_Msg.setTextColor(Color.parseColor("#ff6100"));

        LinearLayout.LayoutParams mRel_Sure_Params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LAYOUT_WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT);
        mRel_Sure_Params.topMargin = DensityUtil.dip2px(mContext, 35);

        mRel_Sure.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "huanxi_sdk_sdk_login_in"));
        // Both branches are empty and false is returned, so the touch goes on to the click
        // listener.
        mRel_Sure.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                }
                return false;
            }
        });
        RelativeLayout.LayoutParams mTv_Sure_Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTv_Sure_Params.addRule(RelativeLayout.CENTER_IN_PARENT);

        mTv_Sure.setText("确定");
        mTv_Sure.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 20));
        mTv_Sure.setTextColor(Color.parseColor("#ffffff"));

        mRel_Sure.addView(mTv_Sure, mTv_Sure_Params);

        mLin_Dialog.addView(mTv_Msg, mTv_Msg_Params);
        mLin_Dialog.addView(mRel_Sure, mRel_Sure_Params);

        mRel_Main.addView(mLin_Dialog, mLin_Dialog_Params);
    }

    /**
     * 点击确定按钮，将提示消息的dialog关闭
     */
    @Override
    public void onClick(View view) {
        // Only id 3 is handled; clicks from any other view do nothing.
        switch (view.getId()) {
            case 3:
                this.dismiss();
                break;
        }
    }
}
