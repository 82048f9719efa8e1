/*
 * Base fragment that exposes ExoApplication's app-wide ad switch to subclasses.
 */
package com.elsatia.bodydetect.ui;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    protected boolean needShowAd() {
        return ExoApplication.getAdSwitch();
    }
}
