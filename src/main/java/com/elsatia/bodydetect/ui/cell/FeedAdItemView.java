/*
 * Binds feed list rows whose item is an ad, placing that item's express ad view into the row's
 * container and rendering it there.
 */
package com.elsatia.bodydetect.ui.cell;

import android.view.ViewGroup;

import com.elsatia.bodydetect.R;
import com.elsatia.bodydetect.model.FaceScoreModel;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class FeedAdItemView implements ItemViewDelegate<FaceScoreModel> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.feedad_item;
    }

    @Override
    public boolean isForViewType(FaceScoreModel item, int position) {
        // This test is the exact complement of the one in RankItemView, so each feed item matches
        // one of the two row types.
        return item.isAD();
    }

    @Override
    public void convert(ViewHolder holder, final FaceScoreModel model, int position) {
        ViewGroup container = holder.getView(R.id.express_ad_container);
        NativeExpressADView adView = model.adView;
        // A recycled row that already shows this same ad is left untouched, so scrolling back to
        // it does not render it again.
        if (container.getChildCount() > 0 && container.getChildAt(0) == adView) {
            return;
        }

        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        // A view can have only one parent, so the ad is detached from any earlier row before being
        // added here; a null ad leaves the container empty.
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        if (model.adView != null) {
            container.addView(adView);
            adView.render();
        }
    }
}
