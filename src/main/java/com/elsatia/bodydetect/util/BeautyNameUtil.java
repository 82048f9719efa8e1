/*
 * Single instance, created on demand, that makes random display names through CommonUtil.
 */
package com.elsatia.bodydetect.util;

import android.content.Context;

public class BeautyNameUtil {
    private static BeautyNameUtil instance;

    /**
     * synchronized so that two first calls arriving at once still share one instance.
     */
    public static synchronized BeautyNameUtil instance(Context context) {
        if (instance == null) {
            instance = new BeautyNameUtil();
        }
        return instance;
    }

    // Two or three random Chinese characters.
    public String beautyName() {
        // Name length is drawn from 2 to 3.
        return CommonUtil.faceChineseName(CommonUtil.randomNumber(2, 3));
    }
}
