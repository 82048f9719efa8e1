// Stand-in for FlycoTabLayout's CommonTabLayout: icon+title tabs switching fragments.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    private ArrayList<CustomTabEntity> mEntities;
    private ArrayList<Fragment> mFragments;
    private FragmentActivity mActivity;
    private OnTabSelectListener mListener;
    private int mIconGravity = Gravity.TOP;
    private int mCurrentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        // The attributes reach only LinearLayout, so FlycoTabLayout's XML styling, such as
        // indicator and text colours, has no effect here.
        super(context, attrs);
    }

    // LEFT or RIGHT puts the icon beside the title, anything else above it.
    public void setIconGravity(int gravity) {
        mIconGravity = gravity;
    }

    /**
     * An empty entity list is accepted here, unlike FlycoTabLayout, which throws
     * IllegalStateException when the list is null or empty.
     */
    public void setTabData(ArrayList<CustomTabEntity> entities, FragmentActivity activity, int containerViewId, ArrayList<Fragment> fragments) {
        mEntities = entities;
        mFragments = fragments;
        mActivity = activity;
        FragmentTransaction t = activity.getSupportFragmentManager().beginTransaction();
        for (Fragment f : fragments) {
            t.add(containerViewId, f);
        }
        t.commit();
        removeAllViews();
        for (int i = 0; i < entities.size(); i++) {
            addView(createTab(i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentTab(mCurrentTab);
    }

    private View createTab(final int position) {
        Context ctx = getContext();
        LinearLayout content = new LinearLayout(ctx);
        content.setOrientation(mIconGravity == Gravity.LEFT || mIconGravity == Gravity.RIGHT ? HORIZONTAL : VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.addView(new ImageView(ctx), new LayoutParams(dp(24), dp(24)));
        TextView title = new TextView(ctx);
        title.setText(mEntities.get(position).getTabTitle());
        title.setTextSize(12);
        content.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView msg = new TextView(ctx);
        msg.setTextColor(0xFFFFFFFF);
        msg.setTextSize(10);
        msg.setGravity(Gravity.CENTER);
        msg.setMinWidth(dp(16));
        msg.setBackgroundColor(0xFFFF3B30);
        msg.setVisibility(GONE);
        FrameLayout tab = new FrameLayout(ctx);
        tab.addView(content, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        tab.addView(msg, new FrameLayout.LayoutParams(-2, dp(16), Gravity.CENTER));
        setMsgMargin(tab, 0, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean reselect = position == mCurrentTab;
                setCurrentTab(position);
                if (mListener != null && reselect) {
                    mListener.onTabReselect(position);
                } else if (mListener != null) {
                    mListener.onTabSelect(position);
                }
            }
        });
        return tab;
    }

    private View part(int position, int index) {
        FrameLayout tab = (FrameLayout) getChildAt(position);
        return index == 2 ? tab.getChildAt(1) : ((LinearLayout) tab.getChildAt(0)).getChildAt(index);
    }

    public void setCurrentTab(int position) {
        mCurrentTab = position;
        FragmentTransaction t = mActivity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            t = i == position ? t.show(mFragments.get(i)) : t.hide(mFragments.get(i));
        }
        t.commit();
        for (int i = 0; i < getChildCount(); i++) {
            // The title colours are fixed here, not taken from the layout's text colour attributes
            // as in FlycoTabLayout.
            CustomTabEntity e = mEntities.get(i);
            ((ImageView) part(i, 0)).setImageResource(i == position ? e.getTabSelectedIcon() : e.getTabUnselectedIcon());
            ((TextView) part(i, 1)).setTextColor(i == position ? 0xFF2196F3 : 0xFF888888);
            getChildAt(i).setSelected(i == position);
        }
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    /**
     * The number is shown as given, unlike FlycoTabLayout, which shows a bare dot for zero or less
     * and "99+" from 100 up.
     */
    public void showMsg(int position, int num) {
        TextView msg = (TextView) part(position, 2);
        msg.setText(String.valueOf(num));
        msg.setVisibility(VISIBLE);
    }

    public void setMsgMargin(int position, float left, float bottom) {
        setMsgMargin((FrameLayout) getChildAt(position), left, bottom);
    }

    // The badge sits over the icon's top-right part, moved left dp to the right and bottom dp up.
    private void setMsgMargin(FrameLayout tab, float left, float bottom) {
        View msg = tab.getChildAt(1);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) msg.getLayoutParams();
        lp.leftMargin = dp(12 + left);
        lp.bottomMargin = dp(12 + bottom);
        msg.setLayoutParams(lp);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    private int dp(float v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }
}
