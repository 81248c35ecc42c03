// Stand-in for the RealtimeBlurView blur widget: draws a translucent dark overlay, no blur.
package com.github.mmin18.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class RealtimeBlurView extends View {
    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The colour is fixed here; the real widget's realtimeOverlayColor and blur radius
        // attributes are ignored.
        canvas.drawColor(Color.argb(170, 0, 0, 0));
    }
}
