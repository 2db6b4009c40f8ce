/*
 * Draws a horizontal ruler of degree ticks with the current degree printed above it, and lets the
 * user drag the ruler to pick a whole degree within a range. onTouchEvent records where the touch
 * started, turns the horizontal drag distance into a degree offset, clamps it to the range from
 * setDegreeRange and redraws through setCurrentDegrees. It calls the ScrollingListener on start,
 * on each change and on end, so the listener must be set before the view can be touched.
 */
package com.welrozo.vintagecamera.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The adjust wheel: a row of ticks, one a degree, centred on the current degree, shown above them.
 */
public class DegreeSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Spacing between neighbouring ticks in pixels: 4 dp, e.g. 11 px at density 2.75.
     */
    private final float degreeWidth;
    private int minDegrees;
    private int maxDegrees;
    private int currentDegrees;
    /**
     * Degree and x position at ACTION_DOWN; each move is measured from these rather than from the
     * previous move, so rounding never builds up over a drag.
     */
    private int downDegrees;
    private float downX;
    private ScrollingListener scrollingListener;

    public DegreeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        degreeWidth = 4 * getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public interface ScrollingListener {
        void onScrollStart();

        void onScroll(int currentDegrees);

        void onScrollEnd();
    }

    public void setScrollingListener(ScrollingListener scrollingListener) {
        this.scrollingListener = scrollingListener;
    }

    public void setDegreeRange(int min, int max) {
        minDegrees = min;
        maxDegrees = max;
        invalidate();
    }

    public void setCurrentDegrees(int degrees) {
        currentDegrees = degrees;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float textBottom = paint.getTextSize();
        float tickTop = textBottom + paint.getTextSize() / 2;
        for (int degree = minDegrees; degree <= maxDegrees; degree++) {
            // Ticks are placed relative to the current degree, so it always sits at the centre:
            // with current 5 and 4 dp spacing, tick 0 sits 20 dp left of centre.
            float x = centerX + (degree - currentDegrees) * degreeWidth;
            paint.setColor(degree == 0 ? Color.parseColor("#00aeef") : Color.GRAY);
            paint.setStrokeWidth(degree % 10 == 0 ? 3 : 1);
            // Every tenth degree gets a thick tick filling the height below the text gap; the
            // others are thin and half that height.
            float tickHeight = degree % 10 == 0 ? getHeight() - tickTop : (getHeight() - tickTop) / 2;
            canvas.drawLine(x, getHeight() - tickHeight, x, getHeight(), paint);
        }
        paint.setColor(Color.BLACK);
        canvas.drawText(String.valueOf(currentDegrees), centerX, textBottom, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downDegrees = currentDegrees;
                scrollingListener.onScrollStart();
                break;
            case MotionEvent.ACTION_MOVE:
                // One degree per 4 dp of drag; dragging left raises the degree (the ticks follow the finger).
                int degrees = downDegrees - Math.round((event.getX() - downX) / degreeWidth);
                // A long drag stops at the range ends, e.g. downDegrees 0 and a 200 dp rightward
                // drag gives -50, which becomes minDegrees if that is higher.
                degrees = Math.max(minDegrees, Math.min(maxDegrees, degrees));
                // Only real changes reach the listener, so a move of less than half a tick sends
                // nothing.
                if (degrees != currentDegrees) {
                    setCurrentDegrees(degrees);
                    scrollingListener.onScroll(currentDegrees);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollingListener.onScrollEnd();
                break;
        }
        return true;
    }
}
