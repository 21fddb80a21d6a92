/*
 * Starts the game activity and checks, by reading the SDK API object's private fields, that it set
 * up both the platform SDK and the ad SDK. It verifies the manager class, the application ids, the
 * context held by the game centre, and the ad SDK's own init flag alongside the wrapper's
 * mIsInitSucc.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zalnolix.sdk.HuanXi_GameCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    @Test
    public void launcherStartsBothSdksThroughSdkApi() throws Exception {
        MainActivity game = AppHarness.startGame().get();

        Object api = AppHarness.sdk(game);
        assertEquals("com.sdk.SDKHuanXi", AppHarness.field(api, "sdkManager").getClass().getName());
        assertNotNull(AppHarness.field(api, "sdkAd"));
        assertEquals(game, HuanXi_GameCenter.mContext);
        assertEquals("10001", HuanXi_GameCenter.getInstance().getAppid());
        assertEquals("20002", HuanXi_GameCenter.getInstance().getAppCode());
        assertTrue(TTAdSdk.isInitSuccess());
        assertTrue((Boolean) AppHarness.field(AppHarness.field(api, "sdkAd"), "mIsInitSucc"));
    }
}
