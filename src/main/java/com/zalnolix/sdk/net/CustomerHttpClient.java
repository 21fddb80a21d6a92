/*
 * Sends the SDK's requests over HttpURLConnection. postByString posts a UTF-8 JSON body with the
 * extra headers from CustomerHttpParams and returns the reply text; getBitmapFromUrl fetches an
 * image and decodes it. Each post answered with status 200 is scanned for the session cookie, and
 * its value goes into sessionId. open adds a Cookie header only after SetCookieValue has copied
 * sessionId into cookie. A failure or any status other than 200 gives null.
 */
package com.zalnolix.sdk.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP client of the SDK: posts JSON text, keeps the session the platform hands out in its
 * Set-Cookie, and sends it back once SetCookieValue has been called.
 */
public class CustomerHttpClient {

    private static final String TAG = "CustomerHttpClient";
    private static final String SESSION_COOKIE = "ASP.NET_SessionId";
    private static final int TIMEOUT = 15000;

    /**
     * Stays "" until a reply carries the session cookie; each later match overwrites it.
     */
    public static String sessionId = "";

    /**
     * null means no Cookie header is sent.
     */
    private static String cookie = null;

    public static String postByString(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            // Headers are set before getOutputStream, which opens the connection; request
            // properties cannot be changed after that.
            for (Map.Entry<String, String> header : new HashMap<String, String>(CustomerHttpParams.headerMap).entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // The status is checked first, so a reply that is not 200 returns null without its
            // cookie being read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Mlog.e(TAG, url + " answered " + conn.getResponseCode());
                return null;
            }
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    continue;
                }
                for (String setCookie : header.getValue()) {
                    // Keeps only the name=value pair before the first ";". With the session
                    // cookie's name followed by "=abc123; path=/", this leaves that pair, and
                    // sessionId becomes "abc123".
                    String pair = setCookie.split(";")[0].trim();
                    if (pair.startsWith(SESSION_COOKIE + "=")) {
                        sessionId = pair.substring(SESSION_COOKIE.length() + 1);
                    }
                }
            }
            // The body is always decoded as UTF-8, whatever charset the reply declares.
            return new String(read(conn.getInputStream()), "UTF-8");
        } catch (Exception e) {
            Mlog.e(TAG, url + " " + e);
            return null;
        } finally {
            // Runs on every path, including the early returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Makes later requests carry the session taken from the last login or registration.
     */
    public static void SetCookieValue() {
        // With sessionId "abc123", later requests send the cookie name followed by "=abc123".
        // Calling this again picks up the newest sessionId, and calling it while sessionId is ""
        // sends an empty value.
        cookie = SESSION_COOKIE + "=" + sessionId;
    }

    public static Bitmap getBitmapFromUrl(Context context, String url) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // This is a GET, and it carries the session cookie once that is set.
                return null;
            }
            byte[] data = read(conn.getInputStream());
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            Mlog.e(TAG, url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading may each take up to 15 seconds before the call fails and returns
        // null.
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        if (cookie != null) {
            conn.setRequestProperty("Cookie", cookie);
        }
        return conn;
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        // Reads 4096-byte chunks until read returns -1, then closes the stream.
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toByteArray();
    }
}
