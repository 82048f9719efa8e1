/*
 * Adapter that draws every NewsModel row through the single NewsItemView delegate, so all rows use
 * one layout.
 */
package com.elsatia.bodydetect.adapter;

import android.content.Context;

import com.elsatia.bodydetect.model.NewsModel;
import com.elsatia.bodydetect.ui.cell.NewsItemView;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;

import java.util.List;

// The list holds NewsModel rows only.
public class NewsAdapter extends MultiItemTypeAdapter<NewsModel> {

    @SuppressWarnings("unchecked")
    public NewsAdapter(Context context, List<?> datas) {
        // The cast is not checked, so a list with other element types only fails once a row is
        // bound.
        super(context, (List<NewsModel>) datas);
        addItemViewDelegate(new NewsItemView());
    }
}
