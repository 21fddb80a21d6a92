package com.zalnolix.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zalnolix.sdk.activity.HuanXi_LoginBaseActivity;
import com.zalnolix.sdk.activity.PermissionCheckActivity;
import com.zalnolix.sdk.login.HuanXi_LoginCallBackExtend;

/**
 * The game's entry into the platform SDK: init and login.
 */
public class HuanXiSDKManager {

    /**
     * One shared instance, created on first use; synchronized so two threads can't each build one.
     */
    private static HuanXiSDKManager instance;

    public static synchronized HuanXiSDKManager getInstance() {
        if (instance == null) {
            instance = new HuanXiSDKManager();
        }
        return instance;
    }

    /**
     * Keeps the game's activity, reads the settings from the manifest, stores the sandbox flag and
     * opens the permission screen, which starts HuanXi_GameCenter.initDate once they are granted.
     */
    public void init(Activity activity, boolean sandBox, Application application) {
        HuanXi_GameCenter.mContext = activity;
        HuanXi_GameCenter.getInstance().readSettings(activity);
        HuanXi_GameCenter.getmAuthInfo().setSandBox(sandBox);
        // Init only finishes after the permission screen, so initDate's request has not run when
        // this method returns.
        activity.startActivity(new Intent(activity, PermissionCheckActivity.class));
    }

    public void login(Activity activity, HuanXi_LoginCallBackExtend callBack) {
        // The callback is stored before the login screen opens, so onLoginWork can reach the game
        // when a login completes.
        HuanXi_GameCenter.loginCallBack = callBack;
        activity.startActivity(new Intent(activity, HuanXi_LoginBaseActivity.class));
    }
}
