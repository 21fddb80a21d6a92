/*
 * A pager fragment that hosts the customer-service page: once its activity is created, it shows
 * the shared CustomerServiceFragment instance without animation, using the base class's page
 * switching.
 */
package com.zalnolix.sdk.customservice;

import android.os.Bundle;

import com.zalnolix.sdk.base.BaseFragment;
import com.zalnolix.sdk.base.BasePagerFragment;

/**
 * 联系客服
 *
 */
public class CustomerServiceBasePager extends BasePagerFragment {

	public CustomerServiceBasePager() {
		this("captioning");
	}

	public CustomerServiceBasePager(String TAG) {
		super(TAG);
	}

	@Override
	public void showPage(BaseFragment bf,boolean isNeedAnime,boolean isGoAhead) {
		selectCurrentFragment(bf,isNeedAnime,isGoAhead);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showPage(CustomerServiceFragment.getInstance(), false, false);
	}
}
