/*
 * Binds a news row with the title text, a rounded cover loaded from the thumbnail URL, and a tap
 * that opens the article's source URL and title in the in-app web page. The delegate claims every
 * item it is offered.
 */
package com.elsatia.bodydetect.ui.cell;

import android.view.View;
import android.widget.ImageView;

import com.elsatia.bodydetect.R;
import com.elsatia.bodydetect.model.NewsModel;
import com.elsatia.bodydetect.ui.ExoApplication;
import com.elsatia.bodydetect.util.ActivityStackManager;
import com.elsatia.bodydetect.util.CommonUtil;
import com.squareup.picasso.Picasso;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class NewsItemView implements ItemViewDelegate<NewsModel> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.news_item;
    }

    @Override
    public boolean isForViewType(NewsModel item, int position) {
        return true;
    }

    @Override
    public void convert(ViewHolder holder, final NewsModel newsModel, int position) {
        holder.setText(R.id.news_item_title, newsModel.getStitle());
        ImageView coverView = holder.getView(R.id.news_item_cover);
        // An empty thumbnail skips the network load and shows the default drawable directly;
        // otherwise that same drawable stands in until the image arrives.
        if (newsModel.getThumbnail().length() > 0) {
            Picasso.with(ExoApplication.getInstance())
                    .load(newsModel.getThumbnail())
                    .transform(new RoundedCornersTransformation(15, 1))
                    .placeholder(R.drawable.bg_imageview_default)
                    .into(coverView);
        } else {
            coverView.setImageResource(R.drawable.bg_imageview_default);
        }
        holder.setOnClickListener(R.id.news_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set again on each bind, so a recycled row opens the model it
                // currently shows; the activity on top of the stack manager starts the page.
                CommonUtil.showNewsWeb(ActivityStackManager.getInstance().currentActivity(), newsModel.getSourceUrl(), newsModel.getStitle());
            }
        });
    }
}
