/*
 * Gates SDK start-up on runtime permissions and sets no layout of its own. On create it asks
 * PermissionCheck which permissions are still missing: with none it initialises the SDK and
 * finishes, otherwise it requests them. When the answer arrives it checks again and initialises on
 * success. On failure it shows a toast and a dialog whose choices either open this app's settings
 * page and kill the process a second later, or kill it at once.
 */
package com.zalnolix.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.utils.MyDialog;
import com.zalnolix.sdk.utils.PermissionCheck;
import com.zalnolix.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionCheckActivity extends Activity {
    /**
     * Tags the request so that onRequestPermissionsResult ignores results for any other code.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    private List<String> mNeedRequestPMSList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkAndRequestPermissions();
    }

    /*检查并申请权限*/
    private void checkAndRequestPermissions() {
        mNeedRequestPMSList = PermissionCheck.needPermissions(this);
        if (mNeedRequestPMSList.size() == 0) {
            //全部权限通过，初始化游戏
            onGranted();
        }else{
            // The array is sized to the list length so toArray fills it in place; an empty list
            // never reaches this branch.
            String[] permissions = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(permissions);
            PermissionCheck.requirePermissions(this,permissions, REQUEST_PERMISSIONS_CODE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            // Checks again through PermissionCheck instead of reading grantResults, so
            // PermissionCheck's own rule decides whether a partial grant is enough.
            boolean isAllGranted = PermissionCheck.hasNecessaryPMSGranted(this);
            if(isAllGranted){
                onGranted();
            } else{
                Toast.makeText(this, "应用缺少运行必须的 电话 和 存储 两个权限！请先设置权限。", Toast.LENGTH_LONG).show();
                showMissingPermissionDialog();
            }
        }
    }


    private void onGranted(){
        // Passes the SDK's static context rather than this activity, which finishes right after.
        HuanXi_GameCenter.getInstance().initDate(HuanXi_GameCenter.mContext);
        finish();
    }

    /*退出游戏*/
    private void exitAppDelay(int delay){
        // killProcess ends this app's whole process, not just this activity; posting to the main
        // looper lets the dialog callback return first, and the 1000 ms delay passed from sure
        // gives the settings screen time to open.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        },delay);
    }

    /*显示缺失权限提示*/
    private void showMissingPermissionDialog() {
        MyDialog.Instance(this).showDialog(this, ResourceUtils.getString(this, "huanxi_sdk_permission_title"),
                null,
                ResourceUtils.getString(this, "huanxi_sdk_permission_go2set"),
                ResourceUtils.getString(this, "huanxi_sdk_permission_gameover"),
                new MyDialog.DialogCallBack() {
                    @Override
                    public void sure() {
                        Toast.makeText(PermissionCheckActivity.this,
                                "请点击\"应用权限\"，打开所需要的 电话 和 存储 权限。", Toast.LENGTH_LONG).show();
                        // 跳转到应用设置界面
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                        //延迟退出
                        exitAppDelay(1000);
                    }
                    @Override
                    public void cancel() {
                        exitAppDelay(0);
                    }
                }
        );
    }

}
