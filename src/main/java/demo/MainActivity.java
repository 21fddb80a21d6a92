/*
 * Hosts the H5 game in a WebView and links it to the SDK both ways. onCreate turns on JavaScript
 * and DOM storage, registers the bridge and initialises SDKApi with this activity. Calls from the
 * page are posted to the UI thread before they reach SDKApi. Answers go back through
 * sendMessageToH5. Every lifecycle step, new intent, activity result and back press is forwarded
 * to the same SDKApi, so it must be set in onCreate before the first of them.
 */
package demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.sdk.SDKApi;

import org.json.JSONObject;

/**
 * The game shell: a WebView for the H5 game, joined both ways to the SDK through SDKApi. The page
 * calls window.SDKApi.Login(), Logout(), Pay(...) and onShowVideo(); the shell answers through
 * the page's onNativeMessage(id, data).
 */
public class MainActivity extends Activity {

    private SDKApi mSDKApi;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Script reaches this object as window.SDKApi, and only methods marked
        // @JavascriptInterface are visible to it.
        mWebView.addJavascriptInterface(new H5Bridge(), "SDKApi");
        setContentView(mWebView);
        mSDKApi = new SDKApi();
        mSDKApi.Init(this);
    }

    /**
     * Hands the message id and its JSON to the page, on the UI thread.
     */
    public void sendMessageToH5(final int id, final JSONObject data) {
        // WebView calls must run on the UI thread, so this method can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // data is added through its toString(), which is a JavaScript object literal. With
                // id 3 and {"a":1} the page runs onNativeMessage(3,{"a":1}), and a null data
                // passes null. The result of the script is ignored.
                mWebView.evaluateJavascript("onNativeMessage(" + id + "," + data + ")", null);
            }
        });
    }

    /**
     * What the page may call; the bridge runs off the UI thread, so each call is posted to it.
     */
    private class H5Bridge {
        @JavascriptInterface
        public void Login() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSDKApi.Login();
                }
            });
        }

        @JavascriptInterface
        public void Logout() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSDKApi.Logout();
                }
            });
        }

        @JavascriptInterface
        public void Pay(final String customorderid, final String productGuid, final String productPrice,
                        final String productName, final String callBackData) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The five strings from the page are passed on unchanged, and any price or
                    // order checks are left to SDKApi.
                    mSDKApi.Pay(customorderid, productGuid, productPrice, productName, callBackData);
                }
            });
        }

        @JavascriptInterface
        public void onShowVideo() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSDKApi.onShowVideo();
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSDKApi.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mSDKApi.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSDKApi.OnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSDKApi.OnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSDKApi.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSDKApi.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mSDKApi.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Answers to activities the SDK started come back here and are passed on with their
        // request codes unchanged.
        mSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key does not finish the activity unless
        // SDKApi does so itself.
        mSDKApi.onBackPressed();
    }
}
