/*
 * Sizes an image view to the width it is given and half that width in height, whatever height its
 * layout asks for.
 */
package com.ixdetro.adsdk.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image as wide as it is laid out, its height kept at half its width (the ads' 2:1 images).
 */
public class RatioImageView extends AppCompatImageView {
    private static final float RATIO = 0.5f;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is replaced by an exact one. A width of 720 pixels gives (int)(720 *
        // 0.5) = 360 pixels of height, and an odd 721 also rounds down to 360.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (width * RATIO), MeasureSpec.EXACTLY));
    }
}
