package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.SDKApi;
import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.activity.HuanXi_LoginBaseActivity;
import com.zalnolix.sdk.activity.PermissionCheckActivity;
import com.zalnolix.sdk.login.HuanXi_AccountEditText;
import com.zalnolix.sdk.login.HuanXi_FloatService;
import com.zalnolix.sdk.login.HuanXi_PasswordEditText;
import com.zalnolix.sdk.utils.ResourceUtils;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

/**
 * Starts the game as the launcher does, with the platform stand-in behind the SDK's URLs, and
 * drives its screens the way a player does.
 */
public final class AppHarness {

    /**
     * A new server on each reset. Tests reach it through this field.
     */
    public static PlatformServer server;

    /**
     * Classes whose static object fields carry screens and toasts from one run of the game into
     * the next.
     */
    private static final String[] SINGLETONS = {
            "com.zalnolix.sdk.login.page.HuanXi_LoginFragment", "com.zalnolix.sdk.login.page.HuanXi_PhoneRegistFragment",
            "com.zalnolix.sdk.login.page.HuanXi_RealNameVerifyFragment", "com.zalnolix.sdk.mine.MineFragment",
            "com.zalnolix.sdk.mine.SetAccountFragmnet", "com.zalnolix.sdk.mine.SetEmailFragment",
            "com.zalnolix.sdk.mine.ResetPassWordFragment", "com.zalnolix.sdk.mine.OrderDetail",
            "com.zalnolix.sdk.goodiebag.GoodieBagFragment", "com.zalnolix.sdk.customservice.CustomerServiceFragment",
            "com.zalnolix.sdk.download.DownLoadFragment", "com.zalnolix.sdk.utils.ToastHelper"};

    private AppHarness() {
    }

    /**
     * A new stand-in server for each test; the SDK's hosts reach it through the JVM's HTTP proxy.
     * Static state that a process keeps between two runs of the game is cleared.
     */
    public static void reset() throws Exception {
        if (server != null) {
            // Stopped so that the previous test's server does not stay behind.
            server.stop();
        }
        // The port it actually listens on is read back with server.port() for the proxy setting.
        server = new PlatformServer(0, "demo-sign-key");
        // These properties affect only http: URLs opened through java.net. https: would need
        // https.proxyHost.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                // Only static, non-final, non-String object fields are cleared. Setting a final
                // field by reflection throws, and primitives and Strings keep their values.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && !field.getType().isPrimitive()
                        && !field.getType().equals(String.class)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        setStatic(HuanXi_GameCenter.class, "instance", null);
        setStatic(HuanXi_GameCenter.class, "onLineAccount", null);
        HuanXi_GameCenter.isLogin = false;
        HuanXi_GameCenter.loginCallBack = null;
        HuanXi_GameCenter.getmAuthInfo().setRealNameAuth(false);
        HuanXi_GameCenter.getmAuthInfo().setSandBox(false);
        // Must start at 0: startGame waits for the server time to become greater than 0, and an
        // old value would end that wait at once.
        HuanXi_GameCenter.getmAuthInfo().setServerDateTime(0);
        // Cookie, session and headers are cleared so no login session carries over.
        setStatic(com.zalnolix.sdk.net.CustomerHttpClient.class, "cookie", null);
        com.zalnolix.sdk.net.CustomerHttpClient.sessionId = "";
        com.zalnolix.sdk.net.CustomerHttpParams.headerMap.clear();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static Object field(Object target, String name) throws Exception {
        Class<?> type = target.getClass();
        while (true) {
            try {
                // Walks up the superclasses because the field may be declared in a parent.
                // NoSuchFieldException is thrown only after Object has been searched.
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) throw e;
            }
        }
    }

    /** Starts the launcher activity with phone and storage granted, as after the first start. */
    public static ActivityController<MainActivity> startGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the game is built, as after a first start where the player allowed both.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() drives the activity through create, start and resume.
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric only records started activities, so the permission screen is built here by
        // hand from the recorded intent.
        Intent permission = nextStarted(PermissionCheckActivity.class);
        Robolectric.buildActivity(PermissionCheckActivity.class, permission).setup();
        // Ready once the SDK has stored a server time.
        waitFor(() -> HuanXi_GameCenter.getmAuthInfo().getServerDateTime() > 0);
        return game;
    }

    public static SDKApi sdk(MainActivity game) throws Exception {
        return (SDKApi) field(game, "mSDKApi");
    }

    /** @return the next activity started, which must be of the given class */
    public static Intent nextStarted(Class<? extends Activity> type) {
        // An array lets the lambda keep the intent it found. Each call takes one intent off the
        // queue, so an unexpected earlier start fails the assertion.
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), found[0].getComponent().getClassName());
        return found[0];
    }

    /** Runs the main looper until the condition holds (background requests end on it). */
    public static void waitFor(BooleanSupplier condition) {
        // Each round advances the paused main looper by 10 ms of its clock and sleeps 10 ms of
        // real time, so background requests can progress and post back.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached in 20 s");
    }

    /** Lets requests that may be under way end. */
    public static void settle() {
        // Half a second of real time with no condition, looper idled throughout.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, String id) {
        T view = (T) activity.findViewById(ResourceUtils.getId(activity, id));
        assertNotNull(id, view);
        return view;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(View root, String id) {
        T view = (T) root.findViewById(ResourceUtils.getId(root.getContext(), id));
        assertNotNull(id, view);
        return view;
    }

    /** Waits until the login screen shows a page of the given class. */
    public static void showsPage(Activity login, Class<?> type) {
        waitFor(() -> {
            try {
                // mFragment holds the page shown. Checked exceptions are wrapped because
                // BooleanSupplier cannot throw them.
                return type.isInstance(field(login, "mFragment"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** @return the view of the page the login screen shows now */
    public static View page(Activity login) throws Exception {
        return ((androidx.fragment.app.Fragment) field(login, "mFragment")).getView();
    }

    /** @return the text of the SDK's last toast (ToastHelper's own view or a plain toast) */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // ToastHelper's view has the text view as its first child. A plain toast has only text.
        if (toast.getView() instanceof android.view.ViewGroup) {
            return ((TextView) ((android.view.ViewGroup) toast.getView()).getChildAt(0)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    public static String lastMessageToH5(MainActivity game) throws Exception {
        // Only the last script evaluated is recorded, so a later message hides an earlier one.
        return shadowOf((WebView) field(game, "mWebView")).getLastEvaluatedJavascript();
    }

    /** @return the page the stand-in serves at this URL, read as a WebView reads it */
    public static String fetch(String url) throws Exception {
        // For an http: URL this goes through the proxy set in reset.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Does what a page's script does: calls a method of the object the WebView hands it under this name. */
    public static void callPage(WebView web, String name, String method, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface(name);
        // getMethods() lists only public methods, and the first one with the right name and
        // argument count is called. setAccessible is needed because H5Bridge itself is private.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        fail(name + " has no " + method);
    }

    /** Opens the login screen from the game, as the page's Login() does. */
    public static ActivityController<HuanXi_LoginBaseActivity> openLogin(MainActivity game) throws Exception {
        // Calls the SDK directly, skipping the bridge's post to the UI thread.
        sdk(game).Login();
        ActivityController<HuanXi_LoginBaseActivity> login =
                Robolectric.buildActivity(HuanXi_LoginBaseActivity.class, nextStarted(HuanXi_LoginBaseActivity.class)).setup();
        // Lets requests the login screen starts on opening finish before anything is typed.
        settle();
        return login;
    }

    /** Destroys a finished activity, as the system does. */
    public static void closeIfFinishing(ActivityController<? extends Activity> controller) {
        settle();
        // Robolectric does not destroy a finishing activity, so the rest of its lifecycle is
        // driven here.
        if (controller.get().isFinishing()) {
            controller.pause().stop().destroy();
        }
    }

    /** Starts the floating-ball service that the login asked for, with the game's task running. */
    public static HuanXi_FloatService startBall() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow starts with no tasks and no services. These make the game's task and the ball
        // service appear to be running.
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        am.setTasks(java.util.Collections.singletonList(task));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, HuanXi_FloatService.class);
        am.setServices(java.util.Collections.singletonList(running));
        // Takes the service start that the login recorded. It must be the ball service.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(HuanXi_FloatService.class.getName(), intent.getComponent().getClassName());
        // Only onCreate runs, not onStartCommand.
        return Robolectric.buildService(HuanXi_FloatService.class, intent).create().get();
    }

    /** A tap on the ball: down and up at one place. */
    public static void tap(View ball) {
        // Down and up at one point with no move in between reads as a tap, not a drag.
        touch(ball, MotionEvent.ACTION_DOWN, 5, 300);
        touch(ball, MotionEvent.ACTION_UP, 5, 300);
    }

    public static void touch(View ball, int action, float x, float y) {
        // Arguments are downTime, eventTime, action, x, y and meta state. The event goes to
        // onTouchEvent directly, skipping dispatch and any touch listener.
        ball.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    public static void typeLogin(Activity login, String account, String password) {
        ((HuanXi_AccountEditText) view(login, "huanxi_sdk_login_account")).setText(account);
        ((HuanXi_PasswordEditText) view(login, "huanxi_sdk_login_password")).setText(password);
        // performClick runs the click listener at once on this thread.
        view(login, "huanxi_sdk_login_button").performClick();
    }

    /** Logs the account in through the login screen and waits for the game to hear of it. */
    public static void login(MainActivity game, String account, String password) throws Exception {
        ActivityController<HuanXi_LoginBaseActivity> login = openLogin(game);
        typeLogin(login.get(), account, password);
        waitFor(() -> HuanXi_GameCenter.isLogin);
        // The finished login screen is destroyed before the game's message is awaited, so it does
        // not linger into the next test.
        closeIfFinishing(login);
        waitFor(() -> {
            try {
                String js = lastMessageToH5(game);
                // Only the latest script is seen, so a message sent after Loginback would keep
                // this wait from succeeding.
                return js != null && js.contains("Loginback");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
