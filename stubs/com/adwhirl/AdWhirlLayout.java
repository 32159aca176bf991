package com.adwhirl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the AdWhirl ad SDK's layout (an ad service, not rebuilt): an empty area capped at its
 * maximum size. Its only network is the generic one, handed to the activity that implements
 * AdWhirlInterface; it shows no ads and calls no network.
 */
public class AdWhirlLayout extends FrameLayout {
    private int maxWidth;
    private int maxHeight;

    public AdWhirlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxWidth(int width) {
        maxWidth = width;
    }

    public void setMaxHeight(int height) {
        maxHeight = height;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getContext() instanceof AdWhirlInterface) {
            ((AdWhirlInterface) getContext()).adWhirlGeneric();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        setMeasuredDimension(maxWidth > 0 ? Math.min(width, maxWidth) : width,
                maxHeight > 0 ? Math.min(height, maxHeight) : height);
    }

    public interface AdWhirlInterface {
        void adWhirlGeneric();
    }
}
