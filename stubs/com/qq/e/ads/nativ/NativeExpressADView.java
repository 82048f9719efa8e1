// Stand-in for the GDT ad SDK's NativeExpressADView: a blank ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    private NativeExpressAD.NativeExpressADListener mListener;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        mListener = listener;
        setLayoutParams(new LayoutParams(size.mWidth, size.mHeight));
    }

    /**
     * Rendering always reports success and leaves the frame empty in this stub, unlike the GDT
     * SDK.
     */
    public void render() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRenderSuccess(NativeExpressADView.this);
                }
            }
        });
    }

    public void destroy() {
        mListener = null;
    }
}
