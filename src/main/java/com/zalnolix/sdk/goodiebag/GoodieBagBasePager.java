/*
 * Hosts the gift pages. After the activity is created it shows the shared GoodieBagFragment list
 * without animation, and child pages call showPage to switch between the list and a detail page.
 * showPage also keeps the last fragment it showed in bf.
 */
package com.zalnolix.sdk.goodiebag;

import android.os.Bundle;

import com.zalnolix.sdk.base.BaseFragment;
import com.zalnolix.sdk.base.BasePagerFragment;
import com.zalnolix.sdk.net.Mlog;

/**
 * 礼包
 *
 */
public class GoodieBagBasePager extends BasePagerFragment {

	private BaseFragment bf = null;

	public GoodieBagBasePager() {
		this("captioning");
	}

	public GoodieBagBasePager(String TAG) {
		super(TAG);
	}

	@Override
	public void onResume() {
		Mlog.d("MineBasePager", "onResume");
		super.onResume();
	}


	@Override
	public void showPage(BaseFragment bf,boolean isNeedAnime,boolean isGoAhead) {
		this.bf = bf;
		selectCurrentFragment(bf,isNeedAnime,isGoAhead);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Mlog.d("MineBasePager", "onActivityCreated");
		// 默认进入礼包页面
		showPage(GoodieBagFragment.getInstance(), false, false);
	}
}
