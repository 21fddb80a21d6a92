/*
 * Decodes Base64 text into bytes through Android's Base64 with its default flags.
 */
package com.zalnolix.sdk.utils;

import android.util.Base64;

public class HuanXi_Base64 {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
