/*
 * Common base for the app's activities: each one registers with ActivityStackManager for its
 * lifetime, and subclasses get event reporting, the app-wide ad switch and one interstitial ad
 * built on demand.
 */
package com.elsatia.bodydetect.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elsatia.bodydetect.util.ActivityStackManager;
import com.elsatia.bodydetect.util.CommonUtil;
import com.qq.e.ads.interstitial.InterstitialAD;

public class BaseActivity extends AppCompatActivity {

    private InterstitialAD iad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets ActivityStackManager find or finish every live activity.
        ActivityStackManager.getInstance().add(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the list drops the activity before its teardown runs.
        ActivityStackManager.getInstance().remove(this);
        super.onDestroy();
    }

    protected void mobEvent(String id) {
        CommonUtil.mobEvent(id);
    }

    protected boolean needShowAd() {
        return ExoApplication.getAdSwitch();
    }

    protected InterstitialAD getIAD() {
        // Built on first use and reused for the rest of this activity's life.
        if (iad == null) {
            iad = new InterstitialAD(this, "YOUR_AD_APP_ID", "YOUR_INTERSTITIAL_POS_ID");
        }
        return iad;
    }
}
