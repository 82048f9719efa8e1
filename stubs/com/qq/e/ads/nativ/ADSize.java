// Stand-in for the GDT ad SDK's ADSize.
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;
    final int mWidth, mHeight;

    public ADSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
