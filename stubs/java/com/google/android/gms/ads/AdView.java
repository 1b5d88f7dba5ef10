// Stand-in for Google Mobile Ads' banner view (an ad service, not rebuilt here): an empty view
// that never loads an ad and so never calls its listener; with no ad it takes no room at wrap_content.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Does nothing, while Google's AdView frees its ad resources here.
     */
    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
