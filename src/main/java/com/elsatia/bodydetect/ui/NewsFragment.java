/*
 * Builds a tabbed news screen in which a scrolling tab strip and a ViewPager are joined by an
 * IndicatorViewPager. Its adapter supplies both the tab views and the page fragments from two
 * parallel arrays: position i pairs cids[i] with cnames[i], the tab shows the name, and the page
 * is a SingleNewsFragment built from both. Tab text takes different colours and sizes for the
 * selected and unselected states, and every page change logs an analytics event.
 */
package com.elsatia.bodydetect.ui;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elsatia.bodydetect.R;
import com.elsatia.bodydetect.util.CommonUtil;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class NewsFragment extends BaseFragment {
    private IndicatorViewPager indicatorViewPager;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_news, container, false);
        ViewPager viewPager = view.findViewById(R.id.viewpager_news_content);
        ScrollIndicatorView scrollIndicatorView = view.findViewById(R.id.indicator_news_toptab);
        int selectColor = 0xFF2196F3;
        int unSelectColor = 0xFF888888;
        float unselectSize = 13;
        // The selected size is 1.2 times the unselected one, so 13 becomes 15.6; the transition
        // listener gets both colours and both sizes.
        float selectSize = unselectSize * 1.2f;
        scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(selectSize, unselectSize));
        scrollIndicatorView.setScrollBar(new ColorBar(getActivity(), selectColor, 4));
        // ViewPager keeps two pages on each side of the current one, so with five categories a
        // move from the first tab to the third reuses pages that are already built.
        viewPager.setOffscreenPageLimit(2);
        indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, viewPager);
        indicatorViewPager.setAdapter(new NewsFragmentAdapter(getChildFragmentManager()));
        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                // The event is logged on every page change, whatever the previous and current
                // positions are.
                CommonUtil.mobEvent("Action_NewsCategory");
            }
        });
        return view;
    }

    private class NewsFragmentAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /**
         * Both arrays must keep the same length and order: getCount uses cids.length and every
         * other method indexes both with the same position.
         */
        private String[] cids = new String[] { "8", "37", "26", "27", "20"};
        private String[] cnames = new String[] { "美文", "段子", "星座", "美食", "女人"};

        public NewsFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return cids.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled tab view is reused as is; a new one is inflated from tab_top, whose root
            // must be a TextView because of the cast below.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(cnames[position]);
            // Width example: text whose bounds end at 50px, with 8dp padding on a density-2 screen
            // (16px), gives 50 * 1.2 + 16 = 76px.
            int width = getTextWidth(textView);
            int padding = CommonUtil.dipToPix(getActivity(), 8);
            textView.setWidth((int) (width * 1.2f) + padding);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            String cid = cids[position];
            String cname = cnames[position];

            return SingleNewsFragment.newInstance(cid, cname);
        }

        @Override
        public int getItemPosition(Object object) {
            return -1;
        }

        /**
         * Returns the right edge of the measured text bounds, since left plus width equals right,
         * or 0 for a null view.
         */
        private int getTextWidth(TextView textView) {
            if (textView == null) {
                return 0;
            }
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            return bounds.left + bounds.width();
        }
    }
}
