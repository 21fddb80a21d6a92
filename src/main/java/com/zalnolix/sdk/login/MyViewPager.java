/*
 * Adds nothing to ViewPager; both constructors pass straight through, so it acts as a plain
 * ViewPager from code or layouts.
 */
package com.zalnolix.sdk.login;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The user centre's pager.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
