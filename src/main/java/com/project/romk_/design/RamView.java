/*
 * Custom view that draws a horizontal bar driven by a percentage from RamInfo. Each constructor
 * builds memoryReader before initPaints, because the Timer task started there reads it at once and
 * then every second. That task stores the value in level and calls postInvalidate from the timer
 * thread. onDraw turns level into the bar's right edge, and the timer stops on detach.
 */
package com.project.romk_.design;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class RamView extends View {
    int barRight;
    int borderWidth;
    int level;
    RamInfo memoryReader;
    private Paint fillPaint;
    private Path outlinePath;
    private Paint strokePaint;
    private final Timer timer = new Timer();

    public RamView(Context context) {
        super(context);
        this.fillPaint = new Paint();
        this.strokePaint = new Paint();
        this.outlinePath = new Path();
        this.memoryReader = new RamInfo.Builder().build(getContext());
        initPaints();
    }

    public RamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.fillPaint = new Paint();
        this.strokePaint = new Paint();
        this.outlinePath = new Path();
        this.memoryReader = new RamInfo.Builder().build(getContext());
        initPaints();
    }

    public RamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.fillPaint = new Paint();
        this.strokePaint = new Paint();
        this.outlinePath = new Path();
        this.memoryReader = new RamInfo.Builder().build(getContext());
        initPaints();
    }

    /**
     * Rounds dp to pixels by densityDpi / 160 times dp, so 40 dp at 320 dpi is 80 px.
     */
    private static float dpToPx(float dp) {
        return Math.round((Resources.getSystem().getDisplayMetrics().densityDpi / 160.0f) * dp);
    }

    private void initPaints() {
        this.fillPaint.setColor(Color.parseColor("#aaffff00"));
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.strokePaint.setColor(Color.parseColor("#ffffff"));
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        // A delay of 0 gives a first reading immediately, then one every 1000 ms.
        this.timer.scheduleAtFixedRate(new TimerTask() {
            public final void run() {
                RamView.this.level = Integer.valueOf(memoryReader.getAvailablePercent());
                RamView.this.postInvalidate();
            }
        }, 0, 1000);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(this.outlinePath, this.fillPaint);
        // level is treated as dp and cut from the right side, so the larger the value, the shorter
        // the bar.
        this.barRight = (int) dpToPx(this.level);
        this.borderWidth = (int) dpToPx(2.0f);
        canvas.drawColor(0, PorterDuff.Mode.ADD);
        int bLeft = this.borderWidth;
        // For example, at 320 dpi in a view 300 px wide, level 40 gives barRight 80 and a border
        // of 4, so the bar spans x 4 to 220.
        int bRight = getWidth() - this.barRight;
        int bTop = this.borderWidth;
        // The bar keeps a 2 dp inset at top, bottom and left, and fills the current view height.
        int bBottom = getHeight() - this.borderWidth;
        Path barPath = new Path();
        barPath.moveTo(bLeft, bTop);
        barPath.lineTo(bRight, bTop);
        barPath.lineTo(bRight, bBottom);
        barPath.lineTo(bLeft, bBottom);
        barPath.lineTo(bLeft, bTop);
        barPath.close();
        canvas.drawPath(barPath, this.fillPaint);
    }

    // The timer ends with the view, which is detached when its screen is destroyed.
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.timer.cancel();
    }
}
