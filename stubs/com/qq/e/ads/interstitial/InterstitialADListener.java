// Stand-in for the GDT ad SDK's InterstitialADListener.
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public interface InterstitialADListener {
    void onADReceive();
    void onNoAD(AdError adError);
    void onADExposure();
    void onADClicked();
    void onADClosed();
}
