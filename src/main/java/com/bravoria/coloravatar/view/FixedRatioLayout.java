package com.bravoria.coloravatar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout as wide as it is given and as high as the width-to-height ratio of the recorded
 * avatars asks: the camera records 1280x720 upright, so 9:16.
 */
public class FixedRatioLayout extends FrameLayout {

    private static final float RATIO = 9f / 16f;

    public FixedRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (width / RATIO);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
