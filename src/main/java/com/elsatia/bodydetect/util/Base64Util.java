/*
 * Wraps Android's Base64 to give encoded text on a single line.
 */
package com.elsatia.bodydetect.util;

import android.util.Base64;

public class Base64Util {

    // Standard alphabet with padding and no line breaks.
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
