/*
 * Converts text to and from the %XX and %uXXXX escape forms. Letters, digits and @*_+-./ pass
 * through, and any other char is escaped in upper-case hex. unescape accepts either hex case and
 * copies any % that no complete escape follows.
 */
package com.zalnolix.sdk.utils;

/**
 * JavaScript's escape() and unescape().
 */
public class HuanXi_Javaescape {

    private static final String UNRESERVED = "@*_+-./";

    public static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length() * 3);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || UNRESERVED.indexOf(c) >= 0) {
                out.append(c);
            } else if (c < 256) {
                // Chars below 256 get two hex digits: a space (32) gives %20, and é (233) gives
                // %E9.
                out.append(String.format("%%%02X", (int) c));
            } else {
                // The loop works on UTF-16 chars, so a character above U+FFFF becomes two %uXXXX
                // escapes, one per surrogate.
                out.append(String.format("%%u%04X", (int) c));
            }
        }
        return out.toString();
    }

    public static String unescape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // Example: %u4E2D becomes the single char U+4E2D. A %u without four hex digits falls
            // through, and since u is not hex, the % is copied as text.
            if (c == '%' && i + 1 < text.length() && text.charAt(i + 1) == 'u' && isHex(text, i + 2, 4)) {
                out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else if (c == '%' && isHex(text, i + 1, 2)) {
                out.append((char) Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 3;
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    private static boolean isHex(String text, int start, int length) {
        // Keeps an escape cut off at the end, such as a trailing %4, from reading past the text.
        if (start + length > text.length()) {
            return false;
        }
        for (int i = start; i < start + length; i++) {
            if (Character.digit(text.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
