/*
 * Hosts three bottom tabs, each backed by the fragment at the same index in mFragments, which
 * CommonTabLayout places in home_container. Choosing a tab logs one event named for that tab. When
 * needShowAd allows, an interstitial ad is loaded at start. Whether it arrived decides what back
 * does: with an ad, back shows it and closing it finishes every activity, otherwise two presses
 * within two seconds exit.
 */
package com.elsatia.bodydetect.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.elsatia.bodydetect.R;
import com.elsatia.bodydetect.model.MainTabEntity;
import com.elsatia.bodydetect.util.ActivityStackManager;
import com.elsatia.bodydetect.util.AuthService;
import com.elsatia.bodydetect.util.CommonUtil;
import com.elsatia.bodydetect.util.ToastUtil;
import com.elsatia.bodydetect.util.VersionUtil;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;

/**
 * 首页，最底部底部Tab布局
 * */
public class TabActivity extends BaseActivity {

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Titles, both icon arrays and mFragments run in parallel, so index i in each forms tab i; the
     * loop reads icons by mTitles.length, so the icon arrays need at least that many entries.
     */
    private String[] mTitles = {"拍立得", "看头条", "大家都在搜"};
    private int[] mIconUnselectIds = {R.drawable.tab_face_unselect, R.drawable.tab_news_unselect, R.drawable.tab_rank_unselect};
    private int[] mIconSelectIds = {R.drawable.tab_face_select, R.drawable.tab_news_select, R.drawable.tab_rank_select};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    /**
     * Begun once in onCreate; the tab listener records its show and hide calls on this one
     * transaction.
     */
    private FragmentTransaction transaction;
    private CommonTabLayout homeTabLayout;
    /**
     * Time of the last press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;
    /**
     * Set true in onADReceive and false in onNoAD; onBackPressed reads it to choose between the ad
     * and the toast.
     */
    private boolean isNeedShowExitAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);

        AuthService.auth();
        VersionUtil.checkVersionUpgrade(this);

        transaction = getSupportFragmentManager().beginTransaction();
        mFragments.add(new FaceFragment());
        mFragments.add(new NewsFragment());
        mFragments.add(new RankFragment());

        for (int i=0; i<mTitles.length; i++){
            mTabEntities.add(new MainTabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }

        homeTabLayout = findViewById(R.id.home_bottom_tab);
        homeTabLayout.setIconGravity(Gravity.CENTER);
        homeTabLayout.setTabData(mTabEntities, this, R.id.home_container, mFragments);
        // Puts a badge with count 1 on tab index 2, the rank tab, shifted by -8 and 8 through
        // setMsgMargin.
        homeTabLayout.showMsg(2, 1);
        homeTabLayout.setMsgMargin(2, -8, 8);
        homeTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Marks the chosen fragment shown and all others hidden; the event names below
                // follow the same tab order.
                for (int i=0; i<mFragments.size(); i++) {
                    Fragment fragment = mFragments.get(i);
                    if (i == position) {
                        transaction.show(fragment);
                    } else {
                        transaction.hide(fragment);
                    }
                }
                if (position == 0) {
                    mobEvent("Action_BodyTab");
                } else if (position == 1) {
                    mobEvent("Action_NewsTab");
                } else if (position == 2) {
                    mobEvent("Action_RankTab");
                }
            }

            @Override
            public void onTabReselect(int position) {
                Log.d("rLog", "reselect tab" + position);
            }
        });

        // needShowAd comes from BaseActivity; the listener is set before loadAD so the result
        // callbacks are received.
        if (needShowAd()) {
            getIAD().setADListener(new AbstractInterstitialADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    CommonUtil.mobEvent("Ad_Interstitial_Faild");
                    isNeedShowExitAd = false;
                }

                @Override
                public void onADClicked() {
                    super.onADClicked();
                    CommonUtil.mobEvent("Ad_Interstitial_Click");
                }

                @Override
                public void onADClosed() {
                    super.onADClosed();
                    CommonUtil.mobEvent("Ad_Interstitial_Close");
                    // Closing the exit ad ends the app, taking the place of the second back press.
                    ActivityStackManager.getInstance().finishAllActivity();
                }

                @Override
                public void onADReceive() {
                    CommonUtil.mobEvent("Ad_Interstitial_Show");
                    isNeedShowExitAd = true;
                }
            });
            getIAD().loadAD();
        }
    }

    @Override
    public void onBackPressed() {
        if (isNeedShowExitAd) {
            getIAD().show();
        } else {
            long currentTime = System.currentTimeMillis();
            // A first press at 10000 ms with exitTime 0 gives a gap of 10000, so the toast shows
            // and exitTime becomes 10000; a press at 11500 (gap 1500) finishes all activities, one
            // at 12500 shows the toast again.
            if (currentTime - exitTime >= 2000) {
                ToastUtil.show("再按一次退出");
                exitTime = currentTime;
            } else {
                ActivityStackManager.getInstance().finishAllActivity();
            }
        }
    }

}
