/*
 * Draws a vertical slider and maps touches to a progress value. A touch or drag sets the progress
 * from the touch height, redraws and reports each step, and lifting or cancelling reports
 * onFinish. setProgress lets code place the thumb without a callback. The listener is called on
 * every touch, so it must be set first.
 */
package com.welrozo.vintagecamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical track with a filled part and a thumb. Progress runs 0..1 from the bottom to the top.
 */
public class VerticalSlider extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept in 0..1 by the touch handler; setProgress does not clamp, so callers must pass a value
     * in that range.
     */
    private float progress;
    private OnProgressChangeListener listener;

    public VerticalSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public interface OnProgressChangeListener {
        void onProgress(float progress);

        void onFinish();
    }

    public void setOnSliderProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Only redraws; the listener is not told.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        // The thumb's diameter is half the width, and the track is inset by the radius at both
        // ends so the thumb never leaves the view.
        float radius = getWidth() / 4f;
        // Example: width 40 and height 400 give radius 10; progress 0.5 gives y = 400 - 10 - 380 *
        // 0.5 = 200.
        float y = getHeight() - radius - (getHeight() - 2 * radius) * progress;
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.LTGRAY);
        // The grey track covers the full inset length; the blue fill then runs from the thumb down
        // to the bottom end.
        canvas.drawLine(x, radius, x, getHeight() - radius, paint);
        paint.setColor(Color.parseColor("#00aeef"));
        canvas.drawLine(x, y, x, getHeight() - radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // top of the view is 1, bottom is 0
                setProgress(Math.max(0f, Math.min(1f, 1f - event.getY() / getHeight())));
                listener.onProgress(progress);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onFinish();
                break;
        }
        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }
}
