/*
 * An abstract fragment base that adds helpers for a shared title bar: a back button, a centered
 * title, two right-side image buttons (operate and search) and a text operate button. Every setter
 * first checks its view for null and otherwise does nothing, so calls made while a view is not set
 * are silently ignored. Image setters change only the picture, except
 * setCommonTitleOperatImageSrc, which also makes its button visible. The class also records
 * whether the title bar is allowed and builds a slide-down layout animation for list children.
 */
package com.zalnolix.sdk.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 针对有标题栏的界面 使用
 */
public abstract class BaseCommonTitleBarFragment extends BaseFragment {
	/**
	 * 返回按钮
	 */
	private ImageView commonTitleBackImageView;
	/**
	 * Made INVISIBLE by setCommonTitleBackVisible whatever visibility is requested, so it keeps
	 * its layout space.
	 */
	private View commBackLineImageView;

	/**
	 * 主标题栏文字
	 */
	private View commonTitleTextView;
	private TextView mTitileText = null;
	/**
	 * 主标题栏更多 图片按钮
	 */
	private ImageButton operatImageButton;


	/** 搜索按钮 */
	private ImageButton searchImageButton;

	/**
	 * 主标题栏更多 标题按钮
	 */
	private Button commonTitleOperatButton;


	/** 标示此Fragment是否允许出现TitleBar. 默认为true. */
	private boolean enabledTitleBar = true;

	private View commonTitleBarView;

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	/**
	 * 初始化控件的状态 默认
	 */
	private void initDefaultStatus() {
		// Hides all four optional controls; each call is a no-op for a view that is null.
		setCommonTitleBackVisible(false);
		setCommonTitleOperatImageVisible(false);
		setCommonTitleSearchImageVisible(false);
		setCommonTitleOperatButtonVisible(false);
	}

	/**
	 * 顶部左侧返回按钮
	 * 
	 * @param visible
	 */
	public void setCommonTitleBackVisible(boolean visible) {
		if (commonTitleBackImageView!= null) {
			// Only the back image view is null-checked before this line view is touched.
			commBackLineImageView.setVisibility(View.INVISIBLE);
			// GONE rather than INVISIBLE, so the hidden button gives up its space in the bar.
			commonTitleBackImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	public void setCommonTitleBackImage(int ic) {
		if (commonTitleBackImageView!= null) {
			commonTitleBackImageView.setImageResource(ic);
		}
	}

	/**
	 * 居中标题
	 * 
	 * @param title
	 */
	protected void setCommonTitleBarText(String title) {
		if (mTitileText != null) {
			mTitileText.setText(title);
		}
	}
	/**
	 * The int is a string resource id that TextView loads, not a number to display.
	 */
	protected void setCommonTitleBarText(int title) {
		if (mTitileText != null) {
			mTitileText.setText(title);
		}
	}

	protected void setCommonTitleBarTextClickListener(View.OnClickListener listener) {
		if (mTitileText != null) {
			mTitileText.setOnClickListener(listener);
		}
	}

	protected void setCommonTitleCloseViewSrc() {
	}

	/**
	 * 顶部居中标题 点击事件
	 * 
	 * @param listener
	 */
	protected void setCommonTitleIcClickListener(View.OnClickListener listener) {
		if (commonTitleTextView != null) {
			commonTitleTextView.setOnClickListener(listener);
		}
	}

	/**
	 * 顶部右侧 第二个操作按钮显示与隐藏
	 * 
	 * @param visible
	 */
	protected void setCommonTitleOperatImageVisible(boolean visible) {
		if (operatImageButton != null) {
			operatImageButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 顶部右侧 第二个操作按钮图片
	 * 
	 * @param ic
	 */
	protected void setCommonTitleOperatImageSrc(int ic) {
		if (operatImageButton != null) {
			// Setting the picture also shows the button, so callers need no separate visibility
			// call.
			setCommonTitleOperatImageVisible(true);
			operatImageButton.setImageResource(ic);
		}
	}
	

	/**
	 * 顶部右侧 第二个操作按钮点击事件
	 * 
	 * @param listener
	 */
	protected void setCommonTitleOperatImageClickListener(View.OnClickListener listener) {
		if (operatImageButton != null) {
			operatImageButton.setOnClickListener(listener);
		}
	}
	
	/**
	 * 搜索按钮的显示与隐藏
	 * @param visible
	 */
	protected void setCommonTitleSearchImageVisible(boolean visible) {
		if (searchImageButton != null) {
			searchImageButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	
	/**
	 * Unlike the operate image setter, this leaves the search button's visibility unchanged.
	 */
	protected void setCommonTitleSearchImageSrc(int ic){
		if (searchImageButton != null) {
			searchImageButton.setImageResource(ic);
		}
	}
	
	protected void setCommonTitleSearchImageClickListener(View.OnClickListener listener) {
		if (searchImageButton != null) {
			searchImageButton.setOnClickListener(listener);
		}
	}
	

	/**
	 * 控制方法. 标示本Fragment是否允许出现TitleBar.
	 * 
	 * @param enabled
	 */
	protected void enabledTitleBar(boolean enabled) {
		// Only stores the flag; it defaults to true.
		this.enabledTitleBar = enabled;
	}

	/**
	 * 要隐藏自己单独创建的TitleBar<br>
	 * 具体要实现此方法, 需要根据TitleBar的创建方式来
	 */
	public void hiddenTitleBar() {

	}

	/**
	 * 操作按钮的点击事件
	 * 
	 * @param listener
	 */
	public void setCommonTitleOperatButtonClickListener(View.OnClickListener listener) {
		if (commonTitleOperatButton != null) {
			commonTitleOperatButton.setOnClickListener(listener);
		}
	}

	/**
	 * 设置操作按钮文本
	 * 
	 * @param str
	 */
	public void setCommonTitleOperatButtonText(String str) {
		// A null or empty string is ignored and the button keeps its previous text.
		if (commonTitleOperatButton != null && !TextUtils.isEmpty(str)) {
			commonTitleOperatButton.setText(str);
		}
	}

	protected void setCommonTitleOperatButtonVisible(boolean visible) {
		if (commonTitleOperatButton != null) {
			if (visible) {
				commonTitleOperatButton.setVisibility(View.VISIBLE);
			} else {
				commonTitleOperatButton.setVisibility(View.GONE);
			}
		}
	}

	protected LayoutAnimationController getListDownAnim() {
		// true makes every child animation share the set's interpolator.
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(300);
		set.addAnimation(animation);
		// Moves each child from one full own height above its place (y from -100% to 0) while it
		// fades in.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(500);
		set.addAnimation(animation);
		// The 0.5 delay is a fraction of the set's longest duration, so with 500 ms children start
		// 250 ms apart.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		return controller;
	}


}
