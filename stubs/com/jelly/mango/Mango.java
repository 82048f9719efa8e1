// Stand-in for the Mango image viewer's entry point.
package com.jelly.mango;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public class Mango {
    static List<MultiplexImage> sImages;
    static int sPosition;
    static ImageSelectListener sListener;

    public static void setImages(List<MultiplexImage> images) {
        sImages = images;
    }

    public static void setPosition(int position) {
        sPosition = position;
    }

    public static void setImageSelectListener(ImageSelectListener listener) {
        sListener = listener;
    }

    public static void open(Context context) {
        context.startActivity(new Intent(context, MangoActivity.class));
    }
}
