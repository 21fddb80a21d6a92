/*
 * Draws a floating ball as an ImageView placed straight into the WindowManager, letting the user
 * drag it, snap it to the left or right edge and tap it. The constructor restores the last x, y,
 * side and hidden state from SharedPreferences and starts a timer that collapses the ball to a 22
 * dp strip at its edge whenever isCanHide is set. onTouchEvent enlarges the ball on press and
 * drags it through updateViewPosition. On release it opens a collapsed ball, snaps a dragged ball
 * to the nearer edge, or calls the stored click listener; each path except a tap with no listener
 * then sets isCanHide, arming the next collapse. play() adds the view and collapses it, disPlay()
 * removes it, and both cancel the current hide timer.
 */
package com.zalnolix.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalnolix.sdk.utils.DensityUtil;
import com.zalnolix.sdk.utils.FloatViewUtil;
import com.zalnolix.sdk.utils.ResourceUtils;
import com.zalnolix.sdk.utils.SharedPreferencesUtils;

import java.util.Timer;
import java.util.TimerTask;

public class HuanXi_FloatView extends ImageView {

    /**
     * Stored by setOnClickListener and called from onTouchEvent, which returns true for every
     * event, so View's own click handling never fires.
     */
    private View.OnClickListener mClickListener;                // 监听器
    /**
     * One shared object for every size and position change; updateViewLayout is passed this same
     * instance each time.
     */
    private WindowManager.LayoutParams windowManagerParams;     // 窗口显示属性
    private WindowManager windowManager;                        // 窗口管理者
    private Context mContext;
    private float mTouchX;
    private float mTouchY;
    private float x;                                            // 横坐标
    private float y;                                            // 状态栏以下的纵坐标
    private int verticalSteps = 0;
    /**
     * Zero means no previous y; onTouchEvent seeds it from the first event so that event does not
     * count as a vertical step.
     */
    private float oldy;                                         // 上次的y值
    private Handler mhandler;
    /**
     * Preference keys. x and y are saved as float strings such as 540.0, parsed back with
     * Float.parseFloat and cut to int.
     */
    private final String THE_X = "THE_X";
    private final String THE_Y = "THE_Y";
    private final String IS_RIGHT = "IS_RIGHT";                 // 悬浮窗是否靠右
    private final String IS_HIDE = "IS_HIDE";
    private boolean isMove = false;                             // 是否移动
    private boolean isRight = false;
    /**
     * Cleared on press, on move and by hide(), and set once a release is handled; both hide timers
     * collapse the ball only while it is true.
     */
    private boolean isCanHide = false;                          // 是否可以隐藏
    /**
     * True once collapsed; the next release then expands the ball instead of counting as a tap.
     */
    private boolean isHide = false;
    private int defaultResource;                                // 默认icon
    private int rightResource;                                  // 靠右
    private int leftResource;                                   // 靠左
    private int focusRightResource;
    private int focusLeftResource;
    private int theScreenWidth = 0;
    /**
     * Tracks whether this view is in the WindowManager, so repeated play() or disPlay() calls do
     * not add or remove it twice.
     */
    private boolean isAdded = false;
    /**
     * Replaced by each readyHide(); play() and disPlay() cancel the current one.
     */
    private Timer timer;

    public HuanXi_FloatView(Context context) {
        super(context);
        mContext = context;
        // The default and both focused icons share one drawable; only the collapsed left and right
        // icons differ.
        defaultResource = ResourceUtils.getDrawableId(context, "fire_float_icon");
        focusLeftResource = ResourceUtils.getDrawableId(mContext, "fire_float_icon");
        focusRightResource = ResourceUtils.getDrawableId(mContext, "fire_float_icon");
        leftResource = ResourceUtils.getDrawableId(mContext, "fire_float_icon_2");
        rightResource = ResourceUtils.getDrawableId(mContext, "fire_float_icon_1");
        isMove = false;
        isRight = false;
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManagerParams = FloatViewUtil.getLayoutParams(context);
        // With no saved value, x is 0 and y is half the screen height, e.g. 960 on a 1920 px high
        // display; a saved 540.0 restores x as 540.
        int theX = SharedPreferencesUtils.getValueByKey(context, THE_X) == null ? 0 : (int)Float.parseFloat(SharedPreferencesUtils.getValueByKey(context, THE_X));
        int theY = SharedPreferencesUtils.getValueByKey(context, THE_Y) == null ? getContext().getResources().getDisplayMetrics().heightPixels / 2 : (int)Float.parseFloat(SharedPreferencesUtils.getValueByKey(context, THE_Y));
        windowManagerParams.x = theX;
        windowManagerParams.y = theY;
        // The ball starts at the collapsed size. Touches enlarge it to 52.8 by 57.6 dp, and
        // releases shrink it to 44 by 48 dp.
        windowManagerParams.width = DensityUtil.dip2px(context, 22);
        windowManagerParams.height = DensityUtil.dip2px(context, 48);
        isRight = SharedPreferencesUtils.getValueByKey(context, IS_RIGHT, false);
        if (isRight) {
            setImageResource(rightResource);
        } else {
            setImageResource(leftResource);
        }
        isHide = SharedPreferencesUtils.getValueByKey(context, IS_HIDE, false);
        isCanHide = false;
        // Starts the collapse timer; the first play() cancels it and starts a new one.
        readyHide();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        Rect frame = new Rect();
        // The top of the visible frame is taken as the status bar height; raw touch coordinates
        // are screen-based, so y is shifted by that amount.
        getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        x = event.getRawX();
        y = event.getRawY() - statusBarHeight; // 减去状态栏高度

        if(oldy == 0)
            oldy = y;
        // Screen width is re-read on every event, so snapping and the edge check follow rotation.
        theScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获取触摸坐标
                isCanHide = false;
                // Finger offsets inside the view; updateViewPosition subtracts them so the ball
                // keeps the same spot under the finger while dragging.
                mTouchX =  event.getX();
                mTouchY =  event.getY();
                isMove = false;
                if (isRight) {
                    setImageResource(focusRightResource);
                } else {
                    setImageResource(focusLeftResource);
                }
                // Pressing enlarges the window at once, before it is known whether this is a drag.
                windowManagerParams.width = DensityUtil.dip2px(mContext, 52.8f);
                windowManagerParams.height = DensityUtil.dip2px(mContext, 57.6f);
                windowManager.updateViewLayout(this, windowManagerParams);
                break;
            case MotionEvent.ACTION_MOVE:
                isCanHide = false;
                // verticalSteps counts vertical steps larger than 1 px and stops at 2. Two such steps
                // allow a drag even near the screen edges.
                if (Math.abs(oldy - y) > 1) {
                    if (verticalSteps < 2) {
                        verticalSteps++;
                    }
                }
                //如果和手机边框小于70，不认为滑动
                if ((x > 70 && theScreenWidth - x > 70) || verticalSteps > 1) {
                    isMove = true;
                    setImageResource(defaultResource);
                    windowManagerParams.width = DensityUtil.dip2px(mContext, 52.8f);
                    windowManagerParams.height = DensityUtil.dip2px(mContext, 57.6f);
                    windowManager.updateViewLayout(this, windowManagerParams);
                    updateViewPosition();
                }
                // oldy is updated after the check, so each step is compared with the previous
                // event only.
                oldy = y;
                break;
            case MotionEvent.ACTION_UP:
                verticalSteps = 0;
                // A collapsed ball is opened 44 dp in from its edge and saved as not hidden; this
                // release does not count as a tap.
                if (isHide) {
                    if (isRight) {
                        setImageResource(focusRightResource);
                        x = theScreenWidth - DensityUtil.dip2px(mContext, 44);
                    } else {
                        setImageResource(focusLeftResource);
                        x = DensityUtil.dip2px(mContext, 44);
                    }
                    isHide = false;
                    isCanHide = true;
                    windowManagerParams.width = DensityUtil.dip2px(mContext, 44);
                    windowManagerParams.height = DensityUtil.dip2px(mContext, 48);
                    windowManager.updateViewLayout(this, windowManagerParams);
                    updateViewPosition();
                    SharedPreferencesUtils.setValueByKey(mContext, THE_X, String.valueOf(x));
                    SharedPreferencesUtils.setValueByKey(mContext, THE_Y, String.valueOf(y));
                    SharedPreferencesUtils.setValueByKey(mContext, IS_HIDE, isHide);
                    SharedPreferencesUtils.setValueByKey(mContext, IS_RIGHT, isRight);
                } else if (isMove) {           // 如果是移动的就不触发onclick事件
                    isMove = false;
                    // 如果是在屏幕左侧则向左靠齐
                    if (x <= (theScreenWidth / 2)) {
                        setImageResource(focusLeftResource);
                        x = 0;
                        isRight = false;
                    }
                    // 如果是在屏幕右侧则向右靠齐
                    else {
                        setImageResource(focusRightResource);
                        x = theScreenWidth;
                        isRight = true;
                    }
                    // Released balls shrink to 44 by 48 dp; the 22 dp strip comes only from
                    // hide().
                    windowManagerParams.width = DensityUtil.dip2px(mContext, 44);
                    windowManagerParams.height = DensityUtil.dip2px(mContext, 48);
                    windowManager.updateViewLayout(this, windowManagerParams);
                    updateViewPosition();
                    SharedPreferencesUtils.setValueByKey(mContext, THE_X, String.valueOf(x));
                    SharedPreferencesUtils.setValueByKey(mContext, THE_Y, String.valueOf(y));
                    SharedPreferencesUtils.setValueByKey(mContext, IS_RIGHT, isRight);
                    isCanHide = true;
                } else {   // 相当于触发onclick事件
                    if (isRight) {
                        setImageResource(focusRightResource);
                    } else {
                        setImageResource(focusLeftResource);
                    }
                    if (mClickListener != null) {
                        mClickListener.onClick(this);
                        isCanHide = true;
                    }
                }
                // Offsets are cleared so setBallX places the ball at x itself rather than shifted
                // by the last touch.
                mTouchX = mTouchY = 0;
                break;
        }
        return true;
    }

    /**
     * Each call creates a new Timer and leaves any earlier one running, so callers cancel the
     * previous timer first, as play() does. The task runs every 6000 ms after a 3000 ms delay on
     * the Timer thread and posts the collapse to the main looper, where isAdded is checked again.
     */
    private void readyHide() {
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (isCanHide()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded) hide(0);
                        }
                    });
                }
            }
        };
        timer.schedule(task, 3000, 6000);
    }

    /**
     * targetY 0 keeps the current y. IS_HIDE is saved before isHide becomes true, so the stored
     * value is the state before this call.
     */
    protected void hide(int targetY) {
        // x moves to 0 or to the full screen width depending on the side, then goes straight into
        // the layout params without the touch offsets that updateViewPosition applies.
        theScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        if (isRight) {
            setImageResource(rightResource);
            x = theScreenWidth;
        } else {
            setImageResource(leftResource);
            x = 0;
        }
        if (targetY != 0) {
            y = targetY;
        }
        if (x > theScreenWidth/2) {
            setImageResource(rightResource);
        } else {
            setImageResource(leftResource);
        }
        windowManagerParams.width = DensityUtil.dip2px(mContext, 22);
        windowManagerParams.height = DensityUtil.dip2px(mContext, 48);
        windowManagerParams.x = (int) x;
        windowManagerParams.y = (int) y;
        // updateViewLayout throws when the view is not attached, as after a failed add in play();
        // the error is printed and the state is still saved.
        try {
            windowManager.updateViewLayout(this, windowManagerParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferencesUtils.setValueByKey(mContext, THE_X, String.valueOf(x));
        SharedPreferencesUtils.setValueByKey(mContext, THE_Y, String.valueOf(y));
        SharedPreferencesUtils.setValueByKey(mContext, IS_HIDE, isHide);
        SharedPreferencesUtils.setValueByKey(mContext, IS_RIGHT, isRight);
        isHide = true;
        // Cleared after saving, so the timers wait for the next release before collapsing again.
        isCanHide = false;
    }

    // 设置监听器
    @Override
    public void setOnClickListener(OnClickListener l) {
        // Not passed to super, so this call does not make the view clickable; the listener is
        // reached only through onTouchEvent.
        mClickListener = l;
    }

    // 更新浮动窗口位置
    private void updateViewPosition() {
        // With x = 800 and a press at mTouchX = 30, the window x becomes 770.
        windowManagerParams.x = (int) (x - mTouchX);
        windowManagerParams.y = (int) (y - mTouchY);
        windowManager.updateViewLayout(this, windowManagerParams); // 刷新显示
    }

    /**
     * Only a right-side ball moves, to the given width; a left-side ball stays at 0.
     */
    public void setBallX(int screenWidth) {
        if (isRight) {
            x = screenWidth;
            updateViewPosition();
        }
    }

    public boolean isCanHide() {
        return isCanHide;
    }

    public void play() {
        if (!isAdded) {
            // The hide timer stopped by disPlay() starts again (the first call replaces the
            // constructor's).
            timer.cancel();
            readyHide();
            // On API levels above 22 the view is added only when mContext is an Activity, and add
            // errors are printed; on 22 and lower it is added directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (mContext instanceof Activity) {
                    try {
                        windowManager.addView(this, windowManagerParams);
                        isAdded = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                windowManager.addView(this, windowManagerParams);
                isAdded = true;
            }
            // Collapses the ball at half the screen height whether or not the add succeeded.
            hide(getContext().getResources().getDisplayMetrics().heightPixels / 2);
        }
    }

    public void disPlay() {
        // Removal happens only when added, so repeated calls are harmless. The hide timer stops
        // either way.
        timer.cancel();
        if (isAdded) {
            windowManager.removeView(this);
            isAdded = false;
        }
    }
}
