package com.zalnolix.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs an order: MD5 (hex) of its entries sorted by key as "k=v&...", followed by "key=" and the
 * sign key. The sign and signKey entries themselves are left out.
 */
public class SkyFirePaySignUtil {

    public static String getSign(Map<String, Object> order, String key) throws Exception {
        StringBuilder text = new StringBuilder();
        // TreeMap orders keys by case-sensitive string order, uppercase first, and rejects a null
        // key. A null value is written as "null". For example {b=2, a=1} with key K signs
        // "a=1&b=2&key=K".
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(order).entrySet()) {
            if (!"sign".equals(entry.getKey()) && !"signKey".equals(entry.getKey())) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        text.append("key=").append(key);
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Two lowercase hex digits per byte, 32 characters in all.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
