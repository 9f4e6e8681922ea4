package com.example.wj.loveinduction.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A bar the user drags. The touch position along the bar gives a progress from 0 to 1; the bar is
 * filled in its colour up to the progress, over its background, and the cursor view moves with it.
 */
public class MySeekBar extends View {

    private final Paint paint = new Paint();
    private float progress;
    private TextView cursorView;
    private ProgressCallback progressCallback;

    public interface ProgressCallback {
        void onProgress(float progress);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCursorView(TextView cursorView) {
        this.cursorView = cursorView;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setProgressAndColor(float progress, int color) {
        this.progress = progress;
        setColor(color);
    }

    public void setOnProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The bar answers presses and moves alike: both set the progress under the finger.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            progress = Math.max(0, Math.min(1, event.getX() / getWidth()));
            cursorView.setX(getX() + getWidth() * progress - cursorView.getWidth() / 2f);
            invalidate();
            progressCallback.onProgress(progress);
        }
        return true;
    }
}
