/*
 * Shows a small view as a floating, non-focusable, non-touchable panel window. Callers set
 * pendingView and the layout fields, then post showRunnable to handler; cancel posts the hide
 * step. Both steps run on the thread whose looper handler uses, and the synchronized methods keep
 * view consistent between them. showView only swaps windows when pendingView differs from the
 * shown view, first removing the old one, and then copies gravity, offsets and margins into the
 * window layout.
 */
package com.obvarex.android.drivingrecorder.video;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.obvarex.android.drivingrecorder.R;

public final class OnScreenHint {

    /**
     * A no-argument Handler uses the looper of the thread that builds this object, so that thread
     * must have one.
     */
    final Handler handler = new Handler();
    final Runnable showRunnable = new HintShowRunnable(this);
    /**
     * Default places the hint centred along the bottom, lifted by the hint_y_offset dimension.
     */
    int gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    int yOffset;
    int xOffset;
    float verticalMargin;
    float horizontalMargin;
    /**
     * view is the attached hint; pendingView is the one the next show step will attach.
     */
    View view;
    View pendingView;
    private final Runnable hideRunnable;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    public OnScreenHint(Context context) {
        this.hideRunnable = new HintHideRunnable(this);
        this.windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        this.yOffset = context.getResources().getDimensionPixelSize(R.dimen.hint_y_offset);
        this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // These flags let touches and key input pass to the windows behind the hint.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        this.layoutParams.format = PixelFormat.TRANSLUCENT;
        this.layoutParams.windowAnimations = R.style.Animation_OnScreenHint;
        this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        this.layoutParams.setTitle("OnScreenHint");
    }

    /**
     * Takes the shown view down; showRunnable, posted by the caller, shows it.
     */
    public final void cancel() {
        handler.post(hideRunnable);
    }

    synchronized void showView() {
        // Showing the same pendingView again does nothing, so repeated posts do not re-add the
        // window.
        if (this.view != this.pendingView) {
            hideView();
            this.view = this.pendingView;
            int g = this.gravity;
            this.layoutParams.gravity = g;
            // A fill gravity also sets weight 1 so the panel stretches along that axis; the
            // default gravity sets neither weight.
            if ((g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
                this.layoutParams.horizontalWeight = 1.0f;
            }
            if ((g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
                this.layoutParams.verticalWeight = 1.0f;
            }
            this.layoutParams.x = this.xOffset;
            this.layoutParams.y = this.yOffset;
            this.layoutParams.verticalMargin = this.verticalMargin;
            this.layoutParams.horizontalMargin = this.horizontalMargin;
            // addView fails for a view that already has a parent, so any earlier attachment is
            // removed first.
            if (this.view.getParent() != null) this.windowManager.removeView(this.view);
            this.windowManager.addView(this.view, this.layoutParams);
        }
    }

    synchronized void hideView() {
        if (this.view != null) {
            // A view with no parent was never attached or was already removed, so only the field
            // is cleared.
            if (this.view.getParent() != null) {
                this.windowManager.removeView(this.view);
            }
            this.view = null;
        }
    }

}
