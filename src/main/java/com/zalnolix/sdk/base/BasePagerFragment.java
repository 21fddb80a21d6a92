/*
 * A container fragment that inflates a layout with one child slot and switches child fragments
 * inside it. selectCurrentFragment hides the current child and either adds the target or shows it
 * again, deciding by the target's added flag from BaseFragment. obtainFragmentTransaction picks a
 * left or right slide pair when animation is requested. Subclasses decide which page to show
 * through showPage.
 */
package com.zalnolix.sdk.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalnolix.sdk.utils.ResourceUtils;

public abstract class BasePagerFragment extends BaseFragment {
    /**
     * Current child; it starts as a plain Fragment that no BaseFragment can equal, so the first
     * switch always runs.
     */
    private Fragment mFragment = null;
    private String TAG="";
    private View mview;

    public BasePagerFragment(String mTag) {
        TAG=mTag;
        mFragment=new Fragment() ;
    }

    public String getMyTag(){
        return TAG;
    }

    /**
     * 切换Fragment
     *
     * @param toBeShown
     */
    protected void selectCurrentFragment(BaseFragment toBeShown,boolean isNeedAnime,boolean isAhead) {
        try {
        // Reselecting the current child skips the transaction.
        if (mFragment == toBeShown) {
            return;
        }
        FragmentTransaction ft = obtainFragmentTransaction(isNeedAnime,isAhead);
        // The added flag chooses add or show; it is set true after adding and cleared in
        // BaseFragment.onDetach.
        if(!toBeShown.isAdd()) {
            // commitAllowingStateLoss avoids the exception a commit would throw after state is
            // saved, at the cost of possibly losing this change.
            ft.hide(mFragment).add(ResourceUtils.getId(getActivity(),"huanxi_sdk_basepager"), toBeShown).commitAllowingStateLoss();
            toBeShown.setaddState(true);
        }else {
            ft.hide(mFragment).show(toBeShown).commitAllowingStateLoss();
        }
        mFragment = toBeShown;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得FragmentTransaction 并且设置动画类型
     */
    private FragmentTransaction obtainFragmentTransaction(boolean isNeedAnime,boolean isAhead) {
        // Uses the child fragment manager, so the pages belong to this fragment.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if(isNeedAnime) {
            // isAhead picks the slide-right pair, otherwise slide-left; without animation no
            // custom animations are set.
            if (isAhead) {
                ft.setCustomAnimations(ResourceUtils.getAnimId(getActivity(),"slide_right_in"),
                        ResourceUtils.getAnimId(getActivity(),"slide_right_out")
                );
            } else {
                ft.setCustomAnimations(ResourceUtils.getAnimId(getActivity(),"slide_left_in"),
                        ResourceUtils.getAnimId(getActivity(),"slide_left_out")
                );
            }
        }
        return ft;
    }

    /**
     * 显示具体的页面
     *
     * @param bf
     */
    public abstract void showPage(BaseFragment bf,boolean isNeedAnime,boolean isGoAhead);

    @Override
    public View initView() {
        // Layout id looked up by name at runtime; the same name serves as the container id in
        // selectCurrentFragment.
        mview=View.inflate(getActivity(), ResourceUtils.getLayoutId(getActivity(),"huanxi_sdk_basepager"),null);
        return mview;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
