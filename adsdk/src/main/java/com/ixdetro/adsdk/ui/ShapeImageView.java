/*
 * Clips an image view's drawing to an oval the size of the view, which is a circle only when the
 * view is square.
 */
package com.ixdetro.adsdk.ui;

import android.content.Context;
import android.graphics.Outline;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * A round image (the ad's logo): the view is clipped to a circle.
 */
public class ShapeImageView extends AppCompatImageView {

    public ShapeImageView(Context context) {
        this(context, null);
    }

    public ShapeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The oval spans the view's bounds at the time the outline is taken, so a 100x60
                // view is clipped to an ellipse, not a circle.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        // Without this, the outline would only shape the shadow; clipping to it is what makes the
        // image itself round.
        setClipToOutline(true);
    }
}
