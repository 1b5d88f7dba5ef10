package com.obvarex.android.drivingrecorder.video;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.obvarex.android.drivingrecorder.R;

/**
 * Shows a view in its own WindowManager window. The handler is bound to the thread that constructs
 * the hint.
 */
public final class OnScreenHint {

    final Handler handler = new Handler();
    final Runnable showRunnable = new HintShowRunnable(this);
    int gravity = 81;
    int yOffset;
    int xOffset;
    float verticalMargin;
    float horizontalMargin;
    View view;
    View pendingView;
    private final Runnable hideRunnable;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    /**
     * The window wraps its content, and the vertical offset comes from the hint_y_offset
     * dimension.
     */
    public OnScreenHint(Context context) {
        this.hideRunnable = new HintHideRunnable(this);
        this.windowManager = (WindowManager)context.getSystemService("window");
        this.yOffset = context.getResources().getDimensionPixelSize(R.dimen.hint_y_offset);
        this.layoutParams.height = -2;
        this.layoutParams.width = -2;
        this.layoutParams.flags = 24;
        this.layoutParams.format = -3;
        this.layoutParams.windowAnimations = R.style.Animation_OnScreenHint;
        this.layoutParams.type = 1000;
        this.layoutParams.setTitle("OnScreenHint");
    }

    /**
     * Takes the shown view down; showRunnable, posted by the caller, shows it.
     */
    public final void cancel() {
        handler.post(hideRunnable);
    }

    /**
     * Does nothing if the pending view is already shown. Otherwise it removes the current view and
     * adds the pending one with the current gravity, offsets and margins.
     */
    synchronized void showView() {
        if (this.view != this.pendingView) {
            hideView();
            this.view = this.pendingView;
            int g = this.gravity;
            this.layoutParams.gravity = g;
            if ((g & 7) == 7) {
                this.layoutParams.horizontalWeight = 1.0f;
            }
            if ((g & 112) == 112) {
                this.layoutParams.verticalWeight = 1.0f;
            }
            this.layoutParams.x = this.xOffset;
            this.layoutParams.y = this.yOffset;
            this.layoutParams.verticalMargin = this.verticalMargin;
            this.layoutParams.horizontalMargin = this.horizontalMargin;
            // A view that still has a parent is detached first so it can be added to this window.
            if (this.view.getParent() != null) this.windowManager.removeView(this.view);
            this.windowManager.addView(this.view, this.layoutParams);
        }
    }

    /**
     * Does nothing when no view is shown. Clearing view lets a later showView add the view again.
     */
    synchronized void hideView() {
        if (this.view != null) {
            if (this.view.getParent() != null) {
                this.windowManager.removeView(this.view);
            }
            this.view = null;
        }
    }

}
