/*
 * A FrameLayout that adds itself to the WindowManager as a floating window at a given position. It
 * measures its own width once, at the first draw, and toggles the visibility of controller_bg and
 * offlineImage. Both views must be assigned before the toggle methods run, since they are
 * dereferenced without checks.
 */
package com.zalnolix.sdk.vo;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class HuanXi_ControllerView_Menu extends FrameLayout {
  @SuppressWarnings("unused")
  private static final String TAG = "HuanXi__ControllerView_Menu";
  public boolean isLeft;
  private boolean isCompute;
  public boolean isControllerViewVisible;
  WindowManager wm;
  public WindowManager.LayoutParams params =
      new WindowManager.LayoutParams();

  private int x;
  private int y;
  View placeholder_l;
  View placeholder_r;
  View placeholder_l_0;
  View placeholder_r_0;
  public View controller_bg;
  int mWidth;
  public static int TOOL_BAR_HIGH = 0;
  private int window_w;
  private ImageView offlineImage;


  public HuanXi_ControllerView_Menu(Context context, AttributeSet attrs) {
    super(context, attrs);


    wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

    isLeft = true;
  }

  public void addToWindow(Context context, int x, int y) {
    window_w = context.getResources().getDisplayMetrics().widthPixels;
    wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    // TYPE_PHONE windows float above other apps and need the overlay permission on recent Android
    // versions.
    params.type = WindowManager.LayoutParams.TYPE_PHONE;
    // Touches outside the view pass to the windows behind it, and the window never takes key
    // focus.
    params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    params.gravity = Gravity.TOP | Gravity.LEFT;
    params.format = PixelFormat.RGBA_8888;
    // With TOP|LEFT gravity, x and y are pixel offsets from the screen's top-left corner.
    params.x = x;
    params.y = y;
    wm.addView(this, params);
    getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      public boolean onPreDraw() {
        // The width is only known after layout, so it is captured at the first pre-draw. Returning
        // true lets that draw proceed.
        if (!isCompute) {
          mWidth = getWidth();
          isCompute = true;
        }
        return true;
      }
    });
  }

  private void setControllerLayout(boolean left) {
  }

  public void setControllerVisible() {
    controller_bg.clearAnimation();
    // The flag flips on each call without reading the view. The view itself goes to VISIBLE from
    // INVISIBLE or GONE, and to GONE otherwise.
    isControllerViewVisible = !isControllerViewVisible;
    if (controller_bg.getVisibility() == View.INVISIBLE || controller_bg.getVisibility() == View.GONE) {
      controller_bg.setVisibility(View.VISIBLE);
    } else {
      controller_bg.setVisibility(View.GONE);
    }
  }


  /**
   *
   * setVisible:显示or隐藏离线礼包气泡. <br/>
   *
   * @param flag  true显示, false隐藏
   */
  public void setVisible(boolean flag) {
    // Hiding with INVISIBLE rather than GONE keeps the bubble's space in the layout.
    offlineImage.setVisibility( flag ? View.VISIBLE : View.INVISIBLE);
  }
}
