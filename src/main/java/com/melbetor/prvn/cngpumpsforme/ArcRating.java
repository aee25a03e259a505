/*
 * Draws a grey 270-degree track from 135 degrees (lower left), a green arc over progress/100 of
 * it, and the number in the middle. setProgress stores the value and calls invalidate, so onDraw
 * repaints with it.
 */
package com.melbetor.prvn.cngpumpsforme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The station's rating (0-100) drawn as a 270 degree arc, filled in proportion, with the number inside.
 */
public class ArcRating extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private int progress;

    public ArcRating(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the shorter side and the arc's box is inset by one stroke on
        // each side: 200x200 gives stroke 20 and a box from 20 to 180.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        arc.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(arc, 135, 270, false, paint);
        paint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
        // For example, progress 50 sweeps 135 degrees; the value is drawn as given, with no
        // clamping to 0-100.
        canvas.drawArc(arc, 135, 270 * progress / 100f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(getHeight() / 4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Adding a third of the text size moves the baseline down so the digits sit near the
        // vertical centre.
        canvas.drawText(String.valueOf(progress), getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
    }
}
