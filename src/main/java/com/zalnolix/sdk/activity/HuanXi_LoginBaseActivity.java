/*
 * Hosts the login flow's fragments in one container, starting with HuanXi_LoginFragment.
 * selectCurrentFragment switches pages by hiding the fragment tracked in mFragment. It then either
 * adds the target to the back stack or, if the target was already added, shows it, with optional
 * slide animations chosen by obtainFragmentTransaction. Every back press reports a "-1" login
 * result to the registered callback, but the activity closes only while the login fragment is the
 * one shown.
 */
package com.zalnolix.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.base.BaseFragment;
import com.zalnolix.sdk.login.page.HuanXi_LoginFragment;
import com.zalnolix.sdk.net.Mlog;
import com.zalnolix.sdk.utils.ResourceUtils;

public class HuanXi_LoginBaseActivity extends FragmentActivity {
    private Activity mActivity;
    private String TAG = "HuanXi_LoginBaseActivity";

    /**
     * The fragment currently on screen; it starts as a bare placeholder that is never added, so
     * the first switch has something to hide.
     */
    private Fragment mFragment;

    private boolean cnaFinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {// 创建了当前页面所需要的东西
        // Called before setContentView, because window features must be requested before content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivity = this;
        Mlog.d(TAG, "初始化");
        View mview = View.inflate(this, ResourceUtils.getLayoutId(this, "huanxi_sdk_basepager"), null);
        mFragment = new Fragment();
        setContentView(mview);
        Mlog.d(TAG, "onCreate");
        selectCurrentFragment(HuanXi_LoginFragment.getInstance(), false, false);
    }

    @Override
    protected void onStart() {
        Mlog.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Mlog.d(TAG, "onResume");
        super.onResume();
    }

    /**
     * @param bf   BaseFragment
     * @param isNeedAnime 是否需要动画
     * @param isGoAhead   是否前进 true 前进 false 后退
     */
    public void selectCurrentFragment(BaseFragment bf, boolean isNeedAnime, boolean isGoAhead) {// 选中当前的成员 通过对外提供一个方法切换以及刷新当前成员的方法（这里还可以控制动画）
        try {
            Mlog.i(TAG, bf.getClass().getName());
            // Selecting the page already shown does nothing, which avoids a second add or a
            // redundant transaction.
            if (mFragment == bf) {
                return;
            }
            FragmentTransaction transaction = obtainFragmentTransaction(isNeedAnime, isGoAhead);
            if (!bf.isAdded()) {// 判断是否添加过当前的bf
                transaction.hide(mFragment);
                // New fragments go onto the back stack under their class name;
                // commitAllowingStateLoss does not throw if the activity state was already saved,
                // but the change can then be lost on restore.
                transaction.add(ResourceUtils.getId(mActivity, "huanxi_sdk_basepager"), bf).addToBackStack(bf.getClass().getName()).commitAllowingStateLoss();
                bf.setaddState(true);
            } else {
                transaction.hide(mFragment).show(bf).commitAllowingStateLoss();
            }
            mFragment = bf;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private FragmentTransaction obtainFragmentTransaction(boolean isNeedAnime, boolean isGoAhead) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Forward navigation slides in from the right and backward navigation from the left; with
        // isNeedAnime false the transaction keeps the default transitions.
        if (isNeedAnime) {// 判断是否需要动画
            if (isGoAhead) {// 进来动画
                ft.setCustomAnimations(ResourceUtils.getAnimId(mActivity, "slide_right_in"), ResourceUtils.getAnimId(mActivity, "slide_right_out"));
            } else {// 出去动画
                ft.setCustomAnimations(ResourceUtils.getAnimId(mActivity, "slide_left_in"), ResourceUtils.getAnimId(mActivity, "slide_left_out"));
            }
        }
        return ft;
    }

    @Override
    public void onBackPressed() {//退出登录框
        Mlog.i("-->>", "未登录状态退出登录框");
        if (HuanXi_GameCenter.loginCallBack != null) {
            HuanXi_GameCenter.loginCallBack.onUserLogin("-1", null, null);
        }
        // super.onBackPressed is never called, so on any other page the back stack is not popped
        // and the activity stays open, even though the callback was already told "-1".
        if (mFragment instanceof HuanXi_LoginFragment) {
            finish();
            Mlog.i(TAG, "finish");
        }
    }

    public void setIsFinish(boolean flag) {
        cnaFinish = flag;
    }

}
