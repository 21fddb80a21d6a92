/*
 * Shows a full-screen user center whose four pages (mine, gift bag, download, customer service)
 * sit in a pager that a radio group switches between. onCreate builds and wires the views first.
 * It then starts a gift-list request through giftLoader using the app id, app code and online
 * account id, and getGiftPackages later reads the sorted result from the same loader. The system
 * back key does nothing, so the only way out is the back image button, which reactivates the
 * floating ball before finish plays a slide-out animation.
 */
package com.zalnolix.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;

import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.HuanXi_UserCenterMenu;
import com.zalnolix.sdk.adapter.MyFragmentPagerAdapter;
import com.zalnolix.sdk.base.BaseFragment;
import com.zalnolix.sdk.customservice.CustomerServiceBasePager;
import com.zalnolix.sdk.customservice.CustomerServiceFragment;
import com.zalnolix.sdk.download.DownLoadBasePager;
import com.zalnolix.sdk.download.DownLoadFragment;
import com.zalnolix.sdk.goodiebag.GetGiftPackage;
import com.zalnolix.sdk.goodiebag.GoodieBagBasePager;
import com.zalnolix.sdk.goodiebag.GoodieBagFragment;
import com.zalnolix.sdk.login.MyViewPager;
import com.zalnolix.sdk.mine.MineBasePager;
import com.zalnolix.sdk.mine.MineFragment;
import com.zalnolix.sdk.net.Mlog;
import com.zalnolix.sdk.utils.ResourceUtils;
import com.zalnolix.sdk.vo.GiftPackage;
import com.zalnolix.sdk.vo.UserCenterMenu;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HuanXi_FloatActivity extends FragmentActivity {

    // 各个页面的标记
    public static final String MINE = "mine";
    public static final String GOODIEBAG = "goodiebag";
    public static final String DOWNLOAD = "download";
    public static final String CUSTOMESERVICE = "customeservive";

    private MyViewPager mViewPager;
    private ArrayList<UserCenterMenu> data;
    private View mView;
    private RadioGroup mRG;
    private MyFragmentPagerAdapter<BaseFragment> mFragmentAdapter;
    private ArrayList<BaseFragment> mFragList;
    private BaseFragment bf;
    /**
     * Pager index of the selected page, 0 to 3, matching the order in which initFragment fills
     * mFragList.
     */
    private int currentItem = 0;
    private ImageButton ImB_back;
    private Activity mContext;
    private int[] rb_id;

    //礼包列表数据处理
    private GetGiftPackage giftLoader = new GetGiftPackage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {// 创建了当前页面所需要的东西
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which runs later inside
        // initView; requesting them afterwards makes the framework throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = this;
        // Views are built first so the window is ready before initDate starts the gift request.
        initView();
        initDate();
    }

    private void initDate() {
        //调用礼包列表接口
        loadingGift(this);
    }

    private void initView() {
        data = HuanXi_UserCenterMenu.getInstance().getMenus();
        currentItem = 0;
        mView = View.inflate(this, ResourceUtils.getLayoutId(this, "huanxi_sdk_user_center"), null);
        mView.setBackgroundColor(Color.WHITE);
        ImB_back = (ImageButton) mView.findViewById(ResourceUtils.getId(this, "huanxi_sdk_menucenter_back"));
        ImB_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reactivates the floating ball with a reason string and true, then finishes this
                // activity.
                HuanXi_GameCenter.activeBallView(mContext, "close usercenter", true);
                finish();
            }
        });
        mRG = (RadioGroup) mView.findViewById(ResourceUtils.getId(mContext, "huanxi_sdk_menu_rg"));
        mRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each radio id maps to the pager index of its page; for example, checking
                // huanxi_sdk_rb_download gives currentItem 2, which is the DownLoadBasePager added
                // third in initFragment. An id that matches no branch leaves currentItem
                // unchanged, so the pager stays where it is.
                if (checkedId == ResourceUtils.getId(mContext, "huanxi_sdk_rb_mine")) {
                    currentItem = 0;
                    bf = MineFragment.getInstance();
                } else if (checkedId == ResourceUtils.getId(mContext, "huanxi_sdk_rb_goodiebag")) {
                    currentItem = 1;
                    bf = GoodieBagFragment.getInstance();
                } else if (checkedId == ResourceUtils.getId(mContext, "huanxi_sdk_rb_download")) {
                    currentItem = 2;
                    bf = DownLoadFragment.getInstance();
                } else if (checkedId == ResourceUtils.getId(mContext, "huanxi_sdk_rb_customeserver")) {
                    currentItem = 3;
                    bf = CustomerServiceFragment.getInstance();
                }
                // mViewPager is read when the listener fires, not when it is registered; it is
                // assigned just below, before the view is shown.
                mViewPager.setCurrentItem(currentItem);
            }
        });
        mViewPager = (MyViewPager) mView.findViewById(ResourceUtils.getId(mContext, "huanxi_sdk_menu_deatails"));
        // Must run before the adapter is built, because it creates mFragList, which the adapter
        // takes as its page source.
        initFragment();

        mFragmentAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragList);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setCurrentItem(currentItem);

        setContentView(mView);

    }

    private void initFragment() {
        // Insertion order defines the pager indexes 0 to 3 that the radio listener relies on;
        // reordering these lines without changing that mapping shows the wrong page for a tab.
        mFragList = new ArrayList<>();
        mFragList.add(new MineBasePager(MINE));
        mFragList.add(new GoodieBagBasePager("captioning"));
        mFragList.add(new DownLoadBasePager(DOWNLOAD));
        mFragList.add(new CustomerServiceBasePager("captioning"));
    }

    @Override
    protected void onResume() {
        Mlog.d("HuanXi_FloatActivity", "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Mlog.d("HuanXi_FloatActivity", "onPause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Mlog.d("HuanXi_FloatActivity", "onDestroy");
        super.onDestroy();
    }
    @Override
    public void finish() {
        super.finish();
        // 退出时overridePendingTransition
        //设置一个动画
        overridePendingTransition(0, ResourceUtils.getAnimId(mContext, "slide_left_out"));
    }

    @Override
    public void onBackPressed() {
        //对返回键的拦截处理
    }

    /**
     * 礼包数据请求
     */
    public void loadingGift(Context context) {
        // Builds the request body with three fields: appid, appcode and the online account id. If
        // any put throws JSONException the request is never started, so giftLoader keeps whatever
        // it held before.
        JSONObject obj = new JSONObject();
        try {
            obj.put("appid", HuanXi_GameCenter.getInstance().getAppid());
            obj.put("appcode", HuanXi_GameCenter.getInstance().getAppCode());
            obj.put("id", HuanXi_GameCenter.getOnLineAccount().id);
            giftLoader.startWork(context, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 对外提供一个获取礼包列表的方法
     *
     * @return 排序过的礼包列表信息
     */
    public ArrayList<GiftPackage> getGiftPackages() {
        // Returns whatever giftLoader currently holds, which may be empty while the request from onCreate
        // is still pending.
        return giftLoader.sortGiftPackages();
    }

}
