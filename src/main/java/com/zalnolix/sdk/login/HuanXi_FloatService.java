/*
 * Keeps a floating ball over the host app while a user is logged in and this app's package is in
 * the foreground, and shuts itself down once no running task's base package contains the game
 * package name. onCreate registers a local receiver and reads that name from HuanXi_GameCenter. If
 * the name is non-empty, it creates the ball, starts a timer that collapses it and starts a 300 ms
 * heartbeat on mHandler. The heartbeat adds or removes the ball through createView and
 * removeViewPosition, which keep the shared isBallShow flag in step, and it ends once CheckStop
 * returns true. A broadcast with action android.action.hy and a ShowBall extra shows or removes
 * the ball, and a tap on the ball opens HuanXi_FloatActivity and removes the ball.
 */
package com.zalnolix.sdk.login;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.activity.HuanXi_FloatActivity;
import com.zalnolix.sdk.net.Mlog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HuanXi_FloatService extends Service {

    private RelativeLayout mRel_Float;
    private ImageView mIv_Float;

    private boolean isMove = false;
    private boolean isHide = false;
    /**
     * Set only by createView and cleared only by removeViewPosition. The click handler and the
     * broadcast hide path call disPlay() without touching it, so the heartbeat and the hide timer
     * go by this flag, not by whether the view is attached.
     */
    private boolean isBallShow = false;
    /**
     * Static, so every instance of the service shares it; CheckStop matches running task packages
     * against it.
     */
    static private String packageName = "";
    /**
     * Cleared in onDestroy so a heartbeat already posted to mHandler returns without posting
     * itself again.
     */
    private boolean isRunning = true;
    /**
     * Created along with the service object, so it posts to that thread's looper. The Timer task
     * uses it to move its view work off the Timer thread, and the heartbeat reschedules itself on
     * it.
     */
    private Handler mHandler = new Handler();
    private DisplayMetrics displaysMetrics;
    private float mTouchX, mTouchY;
    private float x, y;
    /**
     * Built once by createView and reused; later shows only call play() again.
     */
    private HuanXi_FloatView floatView = null;
    private WindowManager windowManager = null;
    private Boolean isHasAlertPermission = false;
    private Timer timer;
    private TimerTask task;

    public HuanXi_FloatService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 注册广播接收者
        registerBroadcastReceiver();
        // 获取客户端包名
        packageName = HuanXi_GameCenter.getInstance().getPackagename();
        // A null or empty name stops the service before any view, timer or heartbeat exists.
        if (packageName != null && !packageName.equals("")) {
            initView();
            // 小球悬浮后定时隐藏
            timer = new Timer();
            // Runs on the Timer's own thread, so it only reads isCanHide there and posts the
            // collapse to mHandler. isBallShow is checked again on that thread in case the ball
            // was removed in the meantime.
            task = new TimerTask() {
                @Override
                public void run() {
                    if (floatView !=null) {
                        if (floatView.isCanHide()) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isBallShow) {
                                        floatView.hide(0);
                                    }
                                }
                            });
                        }
                    }
                }
            };
            // First run 3000 ms after creation, then every 6000 ms until onDestroy cancels the
            // timer.
            timer.schedule(task, 3000,6000);
            // Starts the foreground check loop; heartRunnable reposts itself every 300 ms.
            mHandler.post(heartRunnable);
        } else {
            stopSelf();
        }
    }

    /**
     * Creates the two layout objects with fixed ids, then shows the ball through createView.
     */
    private void initView() {
        mRel_Float = new RelativeLayout(this);
        mIv_Float = new ImageView(this);

        mRel_Float.setId(100);
        mIv_Float.setId(101);
        createView();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void createView() {
        // The view is built with HuanXi_GameCenter.mContext rather than the service. On API levels
        // above 22, HuanXi_FloatView.play() adds it to the window only when that context is an
        // Activity.
        if (floatView ==null) {
            floatView = new HuanXi_FloatView(HuanXi_GameCenter.mContext);
            //设置监听浮动窗口的点击
            floatView.setOnClickListener(floatViewClick);
            floatView.play();
            // Kept so onConfigurationChanged can read display metrics; the ball uses its own
            // WindowManager.
            windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        } else {
            floatView.play();
        }
        // Set even when play() could not add the view, so the heartbeat does not retry while this
        // stays true.
        isBallShow = true;
    }

    /**
     * 浮动窗口按钮点击事件
     * 点击打开悬浮窗页面，并隐藏浮动窗口
     */
    private View.OnClickListener floatViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service
            // context rather than an Activity.
            Intent intent = new Intent();
            intent.setClass(HuanXi_FloatService.this, HuanXi_FloatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Removes the ball while the activity is open. isBallShow stays true, so the heartbeat
            // adds the ball back only after the app has gone to the background and returned, or
            // when a broadcast shows it.
            floatView.disPlay();
        };
    };

    /*
     * 关闭浮动小球
     */
    private void removeViewPosition() {
        // Any exception from removing the view is logged and swallowed, and isBallShow is then
        // left as it was.
        try {
            if (floatView != null) {
                floatView.disPlay();
                isBallShow = false;
            }
        } catch (Exception e) {
            Mlog.e("-->>", e.toString());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The metrics are filled in but not used further here; a configuration change re-adds the
        // ball if it is currently marked hidden.
        displaysMetrics = new DisplayMetrics();
        if (windowManager != null && floatView != null) {
            windowManager.getDefaultDisplay().getMetrics(displaysMetrics);
            Mlog.e("HuanXi_FloatService" , "onConfigurationChanged");
            if (!isBallShow) createView();
        }
    }

    // 检测游戏是否结束，如果结束则停掉浮动窗口服务
    private boolean CheckStop() {
        // A logged-out user returns true without removing the ball or stopping the service, so the
        // heartbeat simply stops rescheduling.
        if(!HuanXi_GameCenter.isLogin){
            return true;
        }
        boolean gameExited = false;
        // Up to 50 running tasks are scanned. A task counts when its base activity's package
        // contains packageName as a substring, so with packageName com.game a base package
        // com.game.extra also keeps the service alive.
        List<ActivityManager.RunningTaskInfo> mRunningTaskInfo = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(50);
        // Starts as exited and is cleared by any match, so an empty task list counts as exited.
        gameExited = true;
        for (int i = 0; i < mRunningTaskInfo.size(); i++){
            if (mRunningTaskInfo.get(i).baseActivity.getPackageName().contains(packageName)) {
                gameExited = false;
            }
        }
        if (gameExited) {
            Mlog.i("-->>","程序已退出，小球服务关闭");
            removeViewPosition();
            // Stopping the service runs onDestroy, which cancels the timer and unregisters the
            // receiver; returning true also keeps the heartbeat from reposting.
            stopService(new Intent(HuanXi_FloatService.this, HuanXi_FloatService.class));
        }
        return gameExited;
    }

    /**
     * 检查当前应用是处于前台还是后台(如果在前台显示小球，如果在后台则隐藏小球)
     * @param context
     * @return  true为后台，false为前台
     */
    private boolean isInBackground(Context context) {
        // Starts as background and turns foreground only when a match is found, so a null or empty
        // process list means background.
        boolean isBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Above API 21 the check uses this app's own package from the context, not packageName.
        // Any process with foreground importance whose package list includes that package counts
        // as foreground.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if (runningProcesses != null && runningProcesses.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String activeProcess : processInfo.pkgList) {
                            if (activeProcess.equals(context.getPackageName())) {
                                isBackground = false;
                            }
                        }
                    }
                }
            }
        } else {
            // On API 21 and lower, only the most recent task's top activity is compared.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isBackground = false;
            }
        }
        return isBackground;
    }

    private Runnable heartRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isRunning) return;
            // In the foreground with the ball marked hidden, the ball is re-added; in the
            // background with it marked shown, it is removed; other cases leave it alone.
            if (!isInBackground(HuanXi_FloatService.this.getApplicationContext())) {//前台，显示小球
                if (!isBallShow) {
                    createView();
                }
            } else {//后台，隐藏小球
                if (isBallShow) {
                    removeViewPosition();
                }
            }
            // CheckStop runs on every tick after the show/hide step. Once it returns true the loop
            // ends for good, since only onCreate posts the first run.
            if (!CheckStop()) {
                mHandler.postDelayed(this, 300);
            }
        }
    };

    // 广播接收者，用于接收小球显示开关
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 先判断服务是否开启，如果没开启就开启服务
            if (!isServiceWork(context, "com.zalnolix.sdk.login.HuanXi_FloatService")) {
                startService(new Intent(context, HuanXi_FloatService.class));
            } else {
                // 获取广播消息
                if (intent == null) {
                    Mlog.e("myBroadcastReceiver", "intent is null !!");
                    return;
                }
                boolean showBall = true;  // 是否显示小球
                String action = "";
                try {
                    // A missing ShowBall extra defaults to true, so a bare android.action.hy
                    // broadcast shows the ball.
                    showBall = intent.getBooleanExtra("ShowBall", true);
                    action = intent.getAction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // action stays "" if getAction() threw, so the comparison can only fail on a null
                // action.
                if (action.equals("android.action.hy")) {
                    if (showBall) { // 展示小球
                        // createView also sets isBallShow, so the heartbeat keeps the ball shown.
                        createView();
                    } else {    // 关闭小球
                        if (floatView !=null) {
                            // Removes the ball without clearing isBallShow, so the heartbeat does
                            // not re-add it while the app stays in the foreground.
                            floatView.disPlay();
                        }
                    }
                }
            }
        }
    };

    /*
     * 判断服务是否开启
     */
    public boolean isServiceWork(Context mContext, String serviceName) {
        // Compares the exact fully qualified class name against at most 40 running services, so a
        // service beyond the first 40 returned reads as not running.
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);  // 取得activityManager对象
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);                 // 最多获取40条信息
        if (myList.size() <= 0) {                                 // 服务列表没有数据
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName();
            if (mName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

    // 注册广播接收者
    public void registerBroadcastReceiver() {
        // 添加Action：android.action.hy
        IntentFilter mIntentFilter = new IntentFilter();           // 定义一个IntentFilter用来装ACTION
        // Registered through LocalBroadcastManager, so only broadcasts sent through
        // LocalBroadcastManager in this process reach myBroadcastReceiver.
        mIntentFilter.addAction("android.action.hy");        // 添加Action
        // 注册广播
        LocalBroadcastManager.getInstance(this).registerReceiver(myBroadcastReceiver, mIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mRel_Float is set only by initView(), so a service that stopped on an empty package name
        // has no view, timer or heartbeat to stop; the receiver from onCreate is unregistered
        // either way.
        if (mRel_Float != null) {
            removeViewPosition();
            isRunning = false;
            timer.cancel();
        }
        // 注销掉一个指定的BroadcastReceiver（接收者）
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myBroadcastReceiver);
    }
}
