/*
 * A pager fragment that shows the shared DownLoadFragment page without animation once its activity
 * is created, using the base class's page switching. The no-argument constructor registers it
 * under the tag "download".
 */
package com.zalnolix.sdk.download;

import android.os.Bundle;

import com.zalnolix.sdk.base.BaseFragment;
import com.zalnolix.sdk.base.BasePagerFragment;

/**
 * 消息
 *
 */
public class DownLoadBasePager extends BasePagerFragment {

	public DownLoadBasePager() {
		this("download");
	}

	public DownLoadBasePager(String TAG) {
		super(TAG);
	}

	@Override
	public void showPage(BaseFragment bf,boolean isNeedAnime,boolean isGoAhead) {
		selectCurrentFragment(bf,isNeedAnime,isGoAhead);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showPage(DownLoadFragment.getInstance(), false, false);
	}
}
