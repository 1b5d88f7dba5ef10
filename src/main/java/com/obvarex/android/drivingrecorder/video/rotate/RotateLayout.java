/*
 * Container that shows its single child turned by 0, 90, 180 or 270 degrees. setOrientation stores
 * the angle and requests layout. onMeasure measures the child with the specs swapped for quarter
 * turns and reports the swapped size. It then rotates the child about the top-left pivot set in
 * onFinishInflate and translates it back into bounds. onLayout gives the child its unrotated size.
 */
package com.obvarex.android.drivingrecorder.video.rotate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public final class RotateLayout extends ViewGroup {
    private int orientation;
    private View rotatedView;

    protected final void onFinishInflate() {
        // Only the first child is rotated; inflation must supply one, or setPivotX fails on null.
        rotatedView = getChildAt(0);
        rotatedView.setPivotX(0.0F);
        rotatedView.setPivotY(0.0F);
    }

    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        switch (orientation) {
            case 0:
            case 180:
                rotatedView.layout(0, 0, width, height);
                break;

            case 90:
            case 270:
                // For quarter turns the child keeps its unrotated shape, so a 200x100 frame lays
                // it out 100x200 and the rotation makes it fill the frame.
                rotatedView.layout(0, 0, height, width);
                break;
        }
    }

    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        switch (orientation) {
            case 0:
            case 180:
                measureChild(rotatedView, widthMeasureSpec, heightMeasureSpec);
                width = rotatedView.getMeasuredWidth();
                height = rotatedView.getMeasuredHeight();
                break;

            case 90:
            case 270:
                measureChild(rotatedView, heightMeasureSpec, widthMeasureSpec);
                width = rotatedView.getMeasuredHeight();
                height = rotatedView.getMeasuredWidth();
                break;
        }
        setMeasuredDimension(width, height);
        // Shift the child so that it stays in bounds after rotating around its top-left corner
        switch (orientation) {
            case 0:
                rotatedView.setTranslationX(0.0F);
                rotatedView.setTranslationY(0.0F);
                break;
            // Rotating by -90 about the top-left corner puts the child above the top edge, so it
            // is pushed down by the measured height.
            case 90:
                rotatedView.setTranslationX(0.0F);
                rotatedView.setTranslationY(height);
                break;
            case 180:
                rotatedView.setTranslationX(width);
                rotatedView.setTranslationY(height);
                break;
            // Rotating by -270 puts the child left of the frame, so it is pushed right by the
            // measured width.
            case 270:
                rotatedView.setTranslationX(width);
                rotatedView.setTranslationY(0.0F);
                break;
        }
        rotatedView.setRotation(-orientation);
    }

    public final void setOrientation(int degrees) {
        // The angle is reduced mod 360, so 450 becomes 90. Negative or non-right angles such as
        // -90 or 45 match no case: the measured size is 0x0 and the child is never laid out.
        degrees %= 360;
        // Only a changed angle triggers a new layout pass.
        if (orientation != degrees) {
            orientation = degrees;
            requestLayout();
        }
    }

    protected RotateLayout() {
        super(null);
    }

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
