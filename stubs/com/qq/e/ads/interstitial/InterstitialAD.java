// Stand-in for the GDT ad SDK's InterstitialAD: a blank interstitial.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAD {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private InterstitialADListener mListener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(InterstitialADListener listener) {
        mListener = listener;
    }

    public void loadAD() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onADReceive();
                }
            }
        });
    }

    /**
     * This stub displays nothing: exposure and close fire together on the next main-loop turn,
     * unlike the GDT SDK, which shows an ad.
     */
    public void show() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onADExposure();
                    mListener.onADClosed();
                }
            }
        });
    }
}
