/*
 * Binds a ranking row for a non-ad face score. The row shows the name, score and like count as
 * text and a rounded face image. Its vote button only shows a toast, and a tap on the row logs an
 * analytics event and opens the detail page for that model.
 */
package com.elsatia.bodydetect.ui.cell;

import android.view.View;
import android.widget.ImageView;

import com.elsatia.bodydetect.R;
import com.elsatia.bodydetect.model.FaceScoreModel;
import com.elsatia.bodydetect.ui.ExoApplication;
import com.elsatia.bodydetect.util.ActivityStackManager;
import com.elsatia.bodydetect.util.CommonUtil;
import com.elsatia.bodydetect.util.ToastUtil;
import com.squareup.picasso.Picasso;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class RankItemView implements ItemViewDelegate<FaceScoreModel> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.rank_item;
    }

    @Override
    public boolean isForViewType(FaceScoreModel item, int position) {
        // Ad items fail this test and go to the ad row delegate instead.
        return !item.isAD();
    }

    @Override
    public void convert(ViewHolder holder, final FaceScoreModel scoreModel, int position) {
        holder.setText(R.id.textview_rank_item_title, scoreModel.getFaceName());
        holder.setText(R.id.textview_rank_item_score, scoreModel.getScore());
        holder.setText(R.id.textview_rank_item_like, scoreModel.getLikeCount());
        ImageView coverView = holder.getView(R.id.imageview_rank_item_cover);
        // A null or empty face URL shows the default drawable without a network request; otherwise
        // the corners are rounded with radius 30 and margin 1.
        if (scoreModel.getFaceUrl() != null && scoreModel.getFaceUrl().length() > 0) {
            Picasso.with(ExoApplication.getInstance())
                    .load(scoreModel.getFaceUrl())
                    .transform(new RoundedCornersTransformation(30, 1))
                    .placeholder(R.drawable.bg_imageview_default)
                    .into(coverView);
        } else {
            coverView.setImageResource(R.drawable.bg_imageview_default);
        }
        holder.setOnClickListener(R.id.rl_rank_item_vote, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a toast appears; the shown code changes no count and sends nothing.
                ToastUtil.show("赞了，爱你哟~");
            }
        });
        holder.setOnClickListener(R.id.rank_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.mobEvent("Action_FeedFaceDetail");
                // CommonUtil serializes the model to a JSON string in the intent, so the detail
                // page receives the data rather than this instance.
                CommonUtil.showBeautyFaceDetail(ActivityStackManager.getInstance().currentActivity(), scoreModel);
            }
        });
    }
}
