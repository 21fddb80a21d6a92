/*
 * Hosts the account pages as a pager fragment. Once its activity exists, it shows the MineFragment
 * singleton, and every child page moves to another page by calling showPage on this parent.
 */
package com.zalnolix.sdk.mine;

import android.os.Bundle;

import com.zalnolix.sdk.base.BaseFragment;
import com.zalnolix.sdk.base.BasePagerFragment;

public class MineBasePager extends BasePagerFragment {
    private BaseFragment bf = null;
    public MineBasePager() {
        this("mine");
    }

    public MineBasePager(String title) {
        super(title);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showPage(BaseFragment bf, boolean isNeedAnime, boolean isGoAhead) {
        this.bf = bf;
        selectCurrentFragment(bf,isNeedAnime,isGoAhead);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is passed with both flags false, while child pages navigate with
        // isNeedAnime set to true.
        showPage(MineFragment.getInstance(), false, false);
    }
}
