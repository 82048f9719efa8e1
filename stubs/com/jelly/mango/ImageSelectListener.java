// Stand-in for Mango's ImageSelectListener.
package com.jelly.mango;

public interface ImageSelectListener {
    void select(int index);
}
