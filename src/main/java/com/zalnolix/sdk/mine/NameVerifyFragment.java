/*
 * Declares a page whose initView returns null, so it builds no layout of its own. Its getInstance
 * creates and caches a SetAccountFragmnet from the given activity in a static field of that type.
 */
package com.zalnolix.sdk.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zalnolix.sdk.base.BaseFragment;

public class NameVerifyFragment extends BaseFragment {

    static SetAccountFragmnet instance;
    private Activity mActivity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Stores the given activity in this class's own mActivity field, which hides the mActivity
     * that other pages inherit from BaseFragment.
     */
    public NameVerifyFragment(Activity mActivity) {
        this.mActivity=mActivity;
    }
    public static SetAccountFragmnet getInstance(Activity mActivity) {
        synchronized (SetAccountFragmnet.class) {
            if (instance == null) {
                synchronized (BaseFragment.class) {
                    if (instance == null) {
                        instance = new SetAccountFragmnet(mActivity);
                    }
                }
            }
        }
        return instance;
    }
    @Override
    public View initView() {
        return null;
    }
}
