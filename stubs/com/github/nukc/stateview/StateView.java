// Stand-in for StateView: an overlay showing loading, empty or retry text; only the retry text takes touches.
package com.github.nukc.stateview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class StateView extends FrameLayout {
    private final TextView mLoading, mEmpty, mRetry;
    private OnRetryClickListener mRetryListener;

    public StateView(Context context) {
        super(context);
        setBackgroundColor(0xFFFFFFFF);
        setVisibility(GONE);
        // All three views are built up front here; the library inflates each layout when first
        // shown.
        mLoading = addText("加载中…");
        mEmpty = addText("暂无数据");
        mRetry = addText("加载失败，点击重试");
        mRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRetryListener != null) {
                    mRetryListener.onRetryClick();
                }
            }
        });
    }

    public static StateView inject(View view) {
        StateView stateView = new StateView(view.getContext());
        ((ViewGroup) view).addView(stateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return stateView;
    }

    private TextView addText(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(0xFF888888);
        tv.setGravity(Gravity.CENTER);
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return tv;
    }

    private void show(View shown) {
        setVisibility(VISIBLE);
        mLoading.setVisibility(shown == mLoading ? VISIBLE : GONE);
        mEmpty.setVisibility(shown == mEmpty ? VISIBLE : GONE);
        mRetry.setVisibility(shown == mRetry ? VISIBLE : GONE);
    }

    public void showLoading() {
        show(mLoading);
    }

    public void showEmpty() {
        show(mEmpty);
    }

    public void showRetry() {
        show(mRetry);
    }

    public void showContent() {
        setVisibility(GONE);
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        mRetryListener = listener;
    }

    public interface OnRetryClickListener {
        void onRetryClick();
    }
}
