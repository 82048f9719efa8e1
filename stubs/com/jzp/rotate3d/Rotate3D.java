// Stand-in for Rotate3D: flips a view in 3D, swapping its two faces half-way.
package com.jzp.rotate3d;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

public class Rotate3D {
    private View mParent, mPositive, mNegative;
    private boolean mShowingNegative;

    public void transform() {
        final boolean toNegative = mShowingNegative = !mShowingNegative;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 180).setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                float v = (Float) a.getAnimatedValue();
                if (v >= 90) {
                    mPositive.setVisibility(toNegative ? View.GONE : View.VISIBLE);
                    mNegative.setVisibility(toNegative ? View.VISIBLE : View.GONE);
                }
                mParent.setRotationY(v < 90 ? v : v - 180);
            }
        });
        animator.start();
    }

    public static class Builder {
        private final Rotate3D r = new Rotate3D();

        public Builder(Context context) {
        }

        public Builder setParentView(View view) {
            r.mParent = view;
            view.setCameraDistance(8000 * view.getResources().getDisplayMetrics().density);
            return this;
        }

        public Builder setPositiveView(View view) {
            r.mPositive = view;
            return this;
        }

        public Builder setNegativeView(View view) {
            r.mNegative = view;
            return this;
        }

        public Rotate3D create() {
            r.mPositive.setVisibility(View.VISIBLE);
            r.mNegative.setVisibility(View.GONE);
            return r;
        }
    }
}
