/*
 * Binds a grid cell from an image URL string, loading it with Glide and forwarding taps to an
 * optional callback as the cell's list position.
 */
package com.elsatia.bodydetect.ui.cell;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elsatia.bodydetect.R;
import com.elsatia.bodydetect.adapter.ListViewItemCallback;
import com.elsatia.bodydetect.ui.ExoApplication;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class PersonalItemView implements ItemViewDelegate<String> {
    /**
     * This stays null when the no-argument constructor is used, and taps are then ignored.
     */
    private ListViewItemCallback mCallback = null;

    public PersonalItemView() {
    }

    public PersonalItemView(ListViewItemCallback callback) {
        mCallback = callback;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.personal_item;
    }

    @Override
    public boolean isForViewType(String item, int position) {
        return true;
    }

    @Override
    public void convert(ViewHolder holder, String url, final int position) {
        ImageView coverView = holder.getView(R.id.imageview_personal_grid);
        RequestOptions ro = new RequestOptions();
        ro.placeholder(R.drawable.bg_imageview_default);
        // The default drawable serves both while loading and when the load fails, so a bad or
        // empty URL still leaves the cell filled.
        ro.error(R.drawable.bg_imageview_default);
        Glide.with(ExoApplication.getInstance()).load(url).apply(ro).into(coverView);
        holder.setOnClickListener(R.id.imageview_personal_grid, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    // The position is captured at bind time, and each rebind replaces the
                    // listener, so a recycled cell reports its current position.
                    mCallback.clickItem(position);
                }
            }
        });
    }
}
