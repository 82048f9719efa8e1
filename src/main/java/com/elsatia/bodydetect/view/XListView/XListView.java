/*
 * ListView that adds a pull-to-refresh header and a load-more footer, both built in code.
 * onTouchEvent turns downward drags at the top of the list into header height, slowed by DAMP; on
 * release it either starts a refresh or closes the header. The footer starts a load when tapped,
 * or when scrolling stops with the last position in view. refreshing and loading stay set until
 * the owner calls stopRefresh or stopLoadMore, and no second callback fires meanwhile.
 */
package com.elsatia.bodydetect.view.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down-to-refresh in a header and load-more in a footer, both built in code.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Finger travel is divided by this, so the header opens more slowly than the finger moves.
     */
    private static final float DAMP = 1.8f;

    private IXListViewListener listener;
    private LinearLayout headerBox;
    private TextView hintView;
    private TextView timeView;
    private TextView footerView;
    /**
     * The open height, 60dp in pixels: a release past it starts a refresh, and the header rests at
     * it while refreshing.
     */
    private int headerContentHeight;
    /**
     * Current header height in pixels, never negative, kept equal to headerBox's layout height.
     */
    private int headerHeight;
    /**
     * Raw y of the previous touch event; -1 means no gesture is being tracked.
     */
    private float lastY = -1;
    private boolean refreshEnabled = true;
    /**
     * Load-more starts off, so the footer stays hidden and inert until setPullLoadEnable(true).
     */
    private boolean loadEnabled = false;
    private boolean refreshing = false;
    private boolean loading = false;

    /**
     * Both callbacks are called from touch, click or scroll handling; each one must end in
     * stopRefresh or stopLoadMore before the next can fire.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // For example, at density 1, as under the tests, this is 60 px; at density 2 it is 120 px.
        headerContentHeight = (int) (60 * density);

        // The header's visible height is headerBox's height; its text sits at the box's bottom.
        headerBox = new LinearLayout(context);
        headerBox.setOrientation(LinearLayout.VERTICAL);
        headerBox.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        hintView = new TextView(context);
        hintView.setText("下拉刷新");
        timeView = new TextView(context);
        timeView.setTextSize(12);
        timeView.setPadding(0, 0, 0, (int) (10 * density));
        headerBox.addView(hintView);
        headerBox.addView(timeView);
        LinearLayout header = new LinearLayout(context);
        // Starts at height 0, so the header takes no space until it is dragged.
        header.addView(headerBox, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Not selectable; it takes adapter position 0, so the first data row is position 1.
        addHeaderView(header, null, false);

        // A GONE text collapses the footer to no height.
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, (int) (15 * density), 0, (int) (15 * density));
        footerView.setText("查看更多");
        // Hidden until load-more is enabled.
        footerView.setVisibility(GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        LinearLayout footer = new LinearLayout(context);
        footer.addView(footerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The header and footer are added here, before any setAdapter call, so they wrap whatever
        // adapter is set later and sit at the first and last positions.
        addFooterView(footer, null, false);

        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
        // INVISIBLE keeps the box's layout height, so an open header keeps its space while its
        // texts are hidden.
        headerBox.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        // Also clears a load in progress, so a late stopLoadMore does nothing.
        loading = false;
        footerView.setText("查看更多");
        footerView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        // The guard means a call with no refresh running leaves a header the user is dragging
        // untouched.
        if (refreshing) {
            refreshing = false;
            hintView.setText("下拉刷新");
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footerView.setText("查看更多");
        }
    }

    public void setRefreshTime(String time) {
        timeView.setText(time);
    }

    private void setHeaderHeight(int height) {
        // Clamped at 0, so dragging upward past closed cannot give a negative height.
        headerHeight = Math.max(0, height);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerBox.getLayoutParams();
        lp.height = headerHeight;
        headerBox.setLayoutParams(lp);
    }

    private void startLoadMore() {
        // A tap or scroll while a load is running, or while load-more is off, is ignored.
        if (loadEnabled && !loading) {
            loading = true;
            footerView.setText("正在加载...");
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The down event may have gone to a row, so a move can be the first event seen.
        if (lastY == -1) {
            // Seeding from the event gives that first move a dy of 0 rather than a jump measured
            // from -1.
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down.
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Resizes only when the list is at its top, and only if the header is already open
                // or the finger moves down; an upward move with the header closed just scrolls the
                // list.
                if (refreshEnabled && getFirstVisiblePosition() == 0 && (headerHeight > 0 || dy > 0)) {
                    // For example, a 20 px move adds 11 px (20/1.8, truncated).
                    setHeaderHeight(headerHeight + (int) (dy / DAMP));
                    if (!refreshing) {
                        // During a refresh the hint keeps its loading text.
                        hintView.setText(headerHeight > headerContentHeight ? "松开刷新数据" : "下拉刷新");
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (refreshEnabled && getFirstVisiblePosition() == 0) {
                    // Only a header pulled past its content height starts a refresh: 15 moves of
                    // 20 px open 165 px, which triggers one, while 4 moves open 44 px and the
                    // header just closes.
                    if (!refreshing && headerHeight > headerContentHeight) {
                        refreshing = true;
                        hintView.setText("正在加载...");
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                    // While refreshing the header stays open at its content height until stopRefresh.
                    if (refreshing) {
                        setHeaderHeight(headerContentHeight);
                    } else {
                        // No refresh is running, so the header closes fully.
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // Always passed on, so the list still scrolls and rows still receive taps.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scrolling to the last row (the footer) loads the next page.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
