/*
 * Custom view that plots recent CPU usage as a row of filled columns ending at the right edge. A
 * Timer thread parses the usage string each second and appends it to samples. onDraw, on the UI
 * thread, draws up to eleven entries, trims the list to ten and swaps the background between a
 * normal and a small-range drawable. Additions and removals on samples lock on the list itself
 * because the two threads share it.
 */
package com.project.romk_.design;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GraphView extends View {
    /**
     * Holds usage percentages, oldest first; the newest entry is drawn at the right edge.
     */
    ArrayList<Integer> samples;
    private Path outlinePath;
    private Paint fillPaint;
    private Paint strokePaint;
    private final Timer timer = new Timer();

    public GraphView(Context context) {
        super(context);
        this.samples = new ArrayList<>();
        this.fillPaint = new Paint();
        this.strokePaint = new Paint();
        this.outlinePath = new Path();
        initPaints();
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.samples = new ArrayList<>();
        this.fillPaint = new Paint();
        this.strokePaint = new Paint();
        this.outlinePath = new Path();
        initPaints();
    }

    public GraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.samples = new ArrayList<>();
        this.fillPaint = new Paint();
        this.strokePaint = new Paint();
        this.outlinePath = new Path();
        initPaints();
    }

    private static float dpToPx(float dp) {
        return Math.round((Resources.getSystem().getDisplayMetrics().densityDpi / 160.0f) * dp);
    }

    private void initPaints() {
        this.fillPaint.setColor(Color.parseColor("#aaffff00"));
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.strokePaint.setColor(Color.parseColor("#ffffff"));
        this.strokePaint.setStrokeWidth(3.0f);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.timer.scheduleAtFixedRate(new TimerTask() {
            public final void run() {
                String cpuData = new CpuMonitor.CpuMonitorBuilder().build(GraphView.this.getContext()).getUsage();
                if (cpuData != null) {
                    try {
                        synchronized (GraphView.this.samples) {
                            // Adding only while size is at most 10 caps the list at 11 entries
                            // between redraws.
                            if (GraphView.this.samples.size() <= 10) {
                                // A string that is not an integer throws here, and the empty catch
                                // swallows it, so that tick adds nothing and requests no redraw.
                                GraphView.this.samples.add(Integer.parseInt(cpuData));
                            }
                        }
                        GraphView.this.postInvalidate();
                    } catch (Exception e) {
                    }
                }
            }
        }, 0, 1000);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The horizontal step between samples: 28 dp each.
        float sampleStep = dpToPx(28.0f);
        float graphHeight = dpToPx(90.0f);
        float pointSize = dpToPx(0.25f);
        canvas.drawColor(0, PorterDuff.Mode.ADD);
        // With no samples nothing is drawn, and the background stays as it is.
        if (this.samples.size() > 0) {
            // the wide range is used once one of the first samples goes above 10
            boolean wideRange = false;
            for (int i = 0; i < this.samples.size(); i++) {
                if (this.samples.get(i) > 10) {
                    wideRange = true;
                    break;
                } else if (i > 10) {
                    wideRange = false;
                    break;
                }
            }
            float prevX = 0.0f;
            float prevY = 0.0f;
            int index = 0;
            // Each pass fills the shape between the previous point and the current one, down to
            // the baseline. The first pass starts at x1 with height 0, so it has zero width.
            while (index < this.samples.size() && index <= 10) {
                int currentY = this.samples.get(index);
                // stretch small values over the small-range background
                if (!wideRange) {
                    // In the small range, a value of 10 becomes 90, the full 90 dp graph height,
                    // and 5 becomes 45.
                    currentY *= 9;
                }
                float x0 = getWidth() - ((this.samples.size() - prevX - 1.0f) * sampleStep);
                float y0 = graphHeight - prevY;
                // Points are spaced from the right. With 11 samples, a width of 300 px and a step
                // of 84 px, index 10 lands at 300 and index 9 at 216.
                float x1 = getWidth() - ((this.samples.size() - index - 1) * sampleStep);
                float y1 = graphHeight - dpToPx(currentY - pointSize);
                Path path = new Path();
                path.moveTo(x0, y0);
                path.lineTo(x1, y1);
                path.lineTo(x1, graphHeight);
                path.lineTo(x0, graphHeight);
                path.lineTo(x0, y0);
                path.close();
                canvas.drawPath(path, this.fillPaint);
                // prevX keeps the index, not a pixel value; on the next pass x0 converts it the
                // same way x1 converts the index.
                prevX = index;
                prevY = dpToPx(currentY - pointSize);
                index++;
            }
            synchronized (this.samples) {
                // Trimming after drawing drops the oldest entries from the front, so the next
                // timer tick can add again.
                while (this.samples.size() > 10) {
                    this.samples.remove(0);
                }
            }
            // switch the background to match the current range
            try {
                // Any exception here, such as one from a null background, is swallowed, and the
                // background stays unchanged.
                Drawable backgroundDrawable;
                if (wideRange) {
                    backgroundDrawable = getBackground();
                    // The background is only replaced when it currently is the other drawable,
                    // compared by constant state, so a frame in the same range leaves it alone.
                    if (backgroundDrawable.getConstantState().equals(getResources().getDrawable(R.drawable.graphbackground_smallrange).getConstantState())) {
                        setBackground(getResources().getDrawable(R.drawable.graphbackground));
                        return;
                    }
                    return;
                }
                backgroundDrawable = getBackground();
                if (backgroundDrawable.getConstantState().equals(getResources().getDrawable(R.drawable.graphbackground).getConstantState())) {
                    setBackground(getResources().getDrawable(R.drawable.graphbackground_smallrange));
                }
            } catch (Exception e) {
            }
        }
    }

    // The timer ends with the view, which is detached when its screen is destroyed.
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.timer.cancel();
    }
}
