/*
 * Adapter that shows a list of strings through one PersonalItemView delegate, which is given the
 * callback so row clicks can reach the caller.
 */
package com.elsatia.bodydetect.adapter;

import android.content.Context;

import com.elsatia.bodydetect.ui.cell.PersonalItemView;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;

import java.util.List;

public class PersonalAdapter extends MultiItemTypeAdapter<String> {

    public PersonalAdapter(Context context, List<String> datas, ListViewItemCallback callback) {
        super(context, datas);
        addItemViewDelegate(new PersonalItemView(callback));
    }
}
