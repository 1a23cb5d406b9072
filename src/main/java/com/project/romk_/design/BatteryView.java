/*
 * Custom view that draws a horizontal bar whose length follows the battery charge. A Timer thread
 * reads the charge every 5 seconds into batteryLevel and asks for a redraw with postInvalidate,
 * since it is not the UI thread. onDraw then turns the percentage into a bar width. The timer
 * starts in the constructors through initPaints and stops when the view is detached.
 */
package com.project.romk_.design;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class BatteryView extends View {
    int barRight;
    int borderWidth;
    float batteryLevel;
    private Paint fillPaint;
    private Path outlinePath;
    private Paint strokePaint;
    private final Timer timer = new Timer();

    public BatteryView(Context context) {
        super(context);
        this.fillPaint = new Paint();
        this.strokePaint = new Paint();
        this.outlinePath = new Path();
        initPaints();
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.fillPaint = new Paint();
        this.strokePaint = new Paint();
        this.outlinePath = new Path();
        initPaints();
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.fillPaint = new Paint();
        this.strokePaint = new Paint();
        this.outlinePath = new Path();
        initPaints();
    }

    /**
     * Converts dp to whole pixels by densityDpi / 160, so 2 dp at 480 dpi gives 3 × 2 = 6 px.
     */
    private static float dpToPx(float dp) {
        return Math.round((Resources.getSystem().getDisplayMetrics().densityDpi / 160.0f) * dp);
    }

    public static int getBatteryLevel(Context c) {
        float current;
        float scale;
        // Registering a null receiver for the sticky battery broadcast only returns its last
        // intent, so there is no receiver to unregister.
        Intent batteryIntent = c.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent != null) {
            current = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        } else {
            current = -1.0f;
        }
        if (batteryIntent != null) {
            scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        } else {
            scale = -1.0f;
        }
        // The level is scaled to a percentage, so level 45 of scale 100 gives 45; the cast
        // truncates any fraction.
        return (int) ((current / scale) * 100.0f);
    }

    private void initPaints() {
        this.fillPaint.setColor(Color.parseColor("#aaffff00"));
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.strokePaint.setColor(Color.parseColor("#ffffff"));
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        // The task runs at once and then every 5000 ms on the timer's own thread, which is why it
        // redraws with postInvalidate rather than invalidate.
        this.timer.scheduleAtFixedRate(new TimerTask() {
            public final void run() {
                BatteryView.this.batteryLevel = getBatteryLevel(getContext());
                BatteryView.this.postInvalidate();
            }
        }, 0, 5000);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(this.outlinePath, this.fillPaint);
        this.borderWidth = (int) dpToPx(2.0f);
        // The bar spans 0.31 dp per percent, so a full charge reaches 31 dp from the left edge,
        // which is 62 px at 320 dpi.
        this.barRight = (int) dpToPx(0.31f * this.batteryLevel);
        canvas.drawColor(0, PorterDuff.Mode.ADD);
        int bLeft = this.borderWidth;
        int bRight = this.barRight;
        int bTop = this.borderWidth;
        // The bar sits inside a 2 dp inset at top, bottom and left, and its height follows the
        // view's current height.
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
