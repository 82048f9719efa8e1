/*
 * Shows short or long messages through one shared Toast. Reusing it means each new message
 * replaces the one on screen instead of queuing behind it.
 */
package com.elsatia.bodydetect.util;

import android.content.Context;
import android.widget.Toast;

import com.elsatia.bodydetect.ui.ExoApplication;

public class ToastUtil {
    private static Toast mToast;
    /**
     * Taken from the application when the class loads. init replaces it, but only a Toast not yet
     * created picks up the new context.
     */
    private static Context mContext = ExoApplication.getInstance();

    public static void init(Context context) {
        mContext = context;
    }

    public static void show(CharSequence charSequence) {
        if (mToast == null) {
            // The first call creates the shared Toast; later calls only change its text and
            // duration before showing it again.
            mToast = Toast.makeText(mContext, charSequence, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(charSequence);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void showLong(CharSequence charSequence) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, charSequence, Toast.LENGTH_LONG);
        } else {
            mToast.setText(charSequence);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    public static void show(int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, resId, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void showLong(int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, resId, Toast.LENGTH_LONG);
        } else {
            mToast.setText(resId);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    public static void cancelToast() {
        if (mToast != null) {
            // Hides the current message and keeps the same Toast for reuse.
            mToast.cancel();
        }
    }
}
