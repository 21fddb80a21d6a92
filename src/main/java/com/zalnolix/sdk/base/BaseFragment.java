/*
 * An abstract fragment base whose onCreateView delegates to initView, which subclasses supply.
 * onCreate caches the host activity, its context and the input method manager, and starts a Worker
 * thread with its own Looper that onDestroy quits. Two flags track state: an alive flag set true
 * in onViewCreated and false in onDestroyView, and an added flag that pager containers set and
 * onDetach clears. Toasts reuse one Toast instance, and activity starts fall back to the host
 * activity when the fragment itself cannot start them. The helpers using mActivity or
 * mInputManager depend on onCreate having run first.
 */
package com.zalnolix.sdk.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseFragment extends Fragment {

    protected static final String NEED_PROGRESS = "key_progress";

    private static final String TAG = BaseFragment.class.getName();

    private Toast mToast = null;

    protected FragmentActivity mActivity = null;

    protected Worker mWorker = null;

    protected Context mContext = null;

    private InputMethodManager mInputManager = null;

    /**
     * Created once per instance as an ACTION_DOWN event for the back key.
     */
    protected final KeyEvent mBackEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    // Activity alive status in current process, set true when onViewCreated()
    // and false when onDestroyView()
    private boolean isAlive = true;
    // add status
    private boolean isAdded = false;

    private synchronized void setAlive(boolean alive) {
        this.isAlive = alive;
    }

    /**
     * Returns false once no activity is attached, even if the flag is still true; since the flag
     * starts true, an attached fragment reports alive before onViewCreated.
     */
    public boolean isAlive() {
        if (getActivity() == null) {
            return false;
        }
        return isAlive;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflater and container are ignored; initView builds the view without a parent.
        return initView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root consumes touches, so taps on empty areas don't reach views beneath this
        // fragment.
        setFragmentClickable(true);
        setAlive(true);
        // Only top-level fragments are retained; androidx rejects setRetainInstance on nested
        // fragments with an IllegalStateException.
        if (getParentFragment() == null) {// 如果没有父窗口，则保留此窗口。
            setRetainInstance(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The constructor blocks until the new thread has published its Looper.
        mWorker = new Worker("base activity");
        mActivity = getActivity();
        mContext = getActivity();
        // showSoftInput relies on this manager, so it must not be called before onCreate.
        mInputManager = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Looper.quit drops any messages still queued on the worker.
        mWorker.quit();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected void hideSoftInput(View entrance) {
    }

    private void setFragmentClickable(boolean clickable) {
        if (getView() != null) {
            getView().setClickable(clickable);
        }
    }

    protected void showSoftInput(View entrance) {
        // Flags 0 ask for the keyboard with neither SHOW_IMPLICIT nor SHOW_FORCED.
        mInputManager.showSoftInput(entrance, 0);
    }

    /**
     * 打印toast
     *
     * @param msgString
     */
    public void showToast(String msgString) {

        if (mToast == null) {
            // Built lazily with the application context, so the cached toast does not hold the
            // activity.
            mToast = Toast.makeText(
                    getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        // Activity启动频繁， 连续show多个toast会导致持续show的问题。
        mToast.setText(msgString);
        mToast.show();
    }

    /**
     * 打印toast
     *
     * @param strId
     */
    public void showToast(int strId) {
        if (mToast == null) {
            mToast = Toast.makeText(
                    getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        // The int is a string resource id.
        mToast.setText(strId);
        mToast.show();
    }

    public void showToast(String msgString, int gravity, int x, int y) {
        if (mToast == null) {
            mToast = Toast.makeText(
                    getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        // Activity启动频繁， 连续show多个toast会导致持续show的问题。
        mToast.setText(msgString);
        // Gravity stays on the shared toast, so later calls without gravity keep this placement.
        mToast.setGravity(gravity, x, y);
        mToast.show();
    }

    public void showToast(int strId, int gravity, int x, int y) {
        if (mToast == null) {
            mToast = Toast.makeText(
                    getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        mToast.setText(strId);
        mToast.setGravity(gravity, x, y);
        mToast.show();
    }

    /**
     * 启动失败时改由所在Activity启动
     */
    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (IllegalStateException e) {
            // Falls back to the cached host activity when the fragment cannot start it itself.
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (IllegalStateException e) {
            // On this fallback path the result goes to the activity's onActivityResult, not the
            // fragment's.
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 通过所在Activity发送广播
     */
    public void sendBroadcast(Intent intent) {
        mActivity.sendBroadcast(intent);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mActivity.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        mActivity.unregisterReceiver(receiver);
    }

    /**
     * Runs a Looper on its own thread so work can be posted off the main thread through getLooper.
     */
    private static class Worker implements Runnable {

        private Looper mLooper;
        private final Object mLock = new Object();

        Worker(String name) {
            Thread t = new Thread(null, this, name);
            t.setPriority(Thread.NORM_PRIORITY);
            t.start();
            synchronized (mLock) {
                // Looping on the condition guards against spurious wakeups; interrupts are
                // swallowed and waiting goes on.
                while (mLooper == null) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }

        public Looper getLooper() {
            return mLooper;
        }

        public void run() {
            synchronized (mLock) {
                // Prepared and published under the lock, so the waiting constructor sees a
                // non-null Looper once notified.
                Looper.prepare();
                mLooper = Looper.myLooper();
                mLock.notifyAll();
            }
            // Blocks this thread processing messages until quit is called.
            Looper.loop();
        }

        public void quit() {
            mLooper.quit();
        }
    }

    protected Looper getWorkLooper() {
        // Creates a worker on demand if none exists yet, named after this class.
        if (null == mWorker) {
            mWorker = new Worker(TAG);
        }
        return mWorker.getLooper();
    }

    protected void onDialogLoadingCancel(DialogInterface dialogInterface) {
    }

    public int getFragmentKeyValue() {
        // Identity by hashCode, so the key differs for a recreated instance.
        return hashCode();
    }

    @Override
    public Activity getContext() {
        // Narrows the return type to Activity; null when not attached.
        return getActivity();
    }

    public Context getApplicationContext() {
        // Returns null rather than throwing when no activity is attached.
        if (null != getContext()) {
            return getContext().getApplicationContext();
        } else {
            return null;
        }
    }

    public void onFragmentStop() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void onFragmentResume() {

    }

    public void onFragmentResume(Bundle bundle) {

    }

    // initView在子类实现,等同于Activity的 setContentView(R.layout.xxxxx);
    public abstract View initView();

    public Bundle getBundle() {
        // Never returns null; when there are no arguments the fresh Bundle is not stored, so
        // writes to it are not kept.
        Bundle bundle = getArguments();
        if (null != bundle) {
            return bundle;
        }
        return new Bundle();
    }

    @Override
    public void onDestroyView() {

        // Runs before super.onDestroyView, while getView() still returns the view.
        hideSoftInput(getView());
        super.onDestroyView();
        setAlive(false);
    }

    @Override
    public void onDetach() {
        // Cleared so a pager container adds this fragment again on its next selection instead of
        // just showing it.
        setaddState(false);
        super.onDetach();
    }

    public boolean isAdd() {
        return isAdded;
    }

    public void setaddState(boolean isAdd) {
        this.isAdded = isAdd;
    }

    public String getName() {
        return String.valueOf(hashCode());
    }

    public boolean onBackPressed() {
        return true;
    }

    protected interface DialogCallBack {
        public void submit();
    }
}
