/*
 * Adapter for the ranking list: one list of FaceScoreModel rows served by two registered
 * delegates, with each row drawn by the delegate that claims it.
 */
package com.elsatia.bodydetect.adapter;

import android.content.Context;

import com.elsatia.bodydetect.model.FaceScoreModel;
import com.elsatia.bodydetect.ui.cell.FeedAdItemView;
import com.elsatia.bodydetect.ui.cell.RankItemView;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;

import java.util.List;

/**
 * The list holds FaceScoreModel rows only; ad rows go to FeedAdItemView, the rest to RankItemView.
 */
public class RankAdapter extends MultiItemTypeAdapter<FaceScoreModel> {

    @SuppressWarnings("unchecked")
    public RankAdapter(Context context, List<?> datas) {
        // The cast is not checked, so the caller must supply FaceScoreModel elements.
        super(context, (List<FaceScoreModel>) datas);
        // Both delegates are registered once, at construction; a row is matched to a delegate by
        // the delegate's own check, not by its position.
        addItemViewDelegate(new RankItemView());
        addItemViewDelegate(new FeedAdItemView());
    }
}
