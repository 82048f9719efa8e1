/*
 * Lets a row view report a click on a list position back to whoever owns the list.
 */
package com.elsatia.bodydetect.adapter;

public interface ListViewItemCallback {
    void clickItem(int position);
}
