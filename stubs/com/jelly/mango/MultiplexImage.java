// Stand-in for Mango's MultiplexImage: one image path or url.
package com.jelly.mango;

public class MultiplexImage {
    private final String mPath;

    public MultiplexImage(String path, int type) {
        // The type is dropped here, while Mango's class keeps it.
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }
}
