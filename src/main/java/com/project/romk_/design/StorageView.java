package com.project.romk_.design;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Draws a ring whose arc covers the used share of internal or external storage; which one is
 * picked by the view's id.
 */
public class StorageView extends View{


    private Paint progressPaint = new Paint(); //The paint used to draw the sweep arc

    private Paint backgroundPaint = new Paint();

    private Path circlePath = new Path();

    ArrayList<Integer> sampleList = new ArrayList<>();

    int strokeWidth = (int) dpToPx(38); //Stroke width of the sweep arc

    private Timer timer;

    public StorageView(Context context) {
        super(context);
        init();
    }

    public StorageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StorageView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
        init();
    }
    /** Helper method: convert a size in DP into pixels using the device's DPI
     * @param dpToConvert The size in DP you wish to convert to pixels
     */
    private static float dpToPx(float dpToConvert)
    {
        // Scales by densityDpi / 160 and rounds to whole pixels, e.g. 38 dp at 480 dpi gives 114
        // px. It reads the system resources, so it can run in a field initializer before any
        // context exists.
        return Math.round(dpToConvert * ((float) Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }
    // Set up the paint with which to draw the arcs
    private void init()
    {
        // The id is already set from the XML attributes here. A view built with the one-argument
        // constructor has no id and always gets its paints set up.
        if(getId()==R.id.extStorageView)
        {
            StorageInfo.Options options = new StorageInfo.Options(); //Create some options
            // Without external storage the paints keep their defaults. onDraw also leaves total at
            // 0 in that case and returns before drawing the sweep.
            if(!options.create(getContext()).hasExternalStorage()) return;
        }
        progressPaint.setColor(Color.parseColor("#aaffff00")); //Set the color of the paint
        progressPaint.setAntiAlias(true);  // Anti alias so it's smooth
        progressPaint.setStyle(Paint.Style.STROKE); //Make sure that paint has style "STROKE" so it only draws the outline, else it would fill the entire arc
        progressPaint.setStrokeWidth(strokeWidth); //Set the paint to the strokeWidth initialized above
        backgroundPaint.setColor(Color.parseColor("#ffffff")); //Same as progressPaint, except with a white color
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        if(sampleList.isEmpty()) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0, 3000L);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(circlePath,progressPaint);
        int ringThickness = (int) dpToPx(1f); //Offset of the arc bounds
        // Left and top come from the width, right and bottom from the height. For example, a 570 x
        // 600 view gives left = top = 100 minus ringThickness, and right = bottom = 500.
        RectF oval = new RectF((getWidth() / 5.7f)- ringThickness, (getWidth() / 5.7f)- ringThickness, getHeight() / 1.2f, getHeight() / 1.2f); // Rectangle bounding the arc

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.ADD);

        long total = 0;
        long free = 0;

        StorageInfo.Options options = new StorageInfo.Options();
        options.unit = FileSizeFormatter.SizeUnit.MEGABYTES;

        StorageInfo details = options.create(getContext());

        switch (getId()){

            case R.id.intStorageView:
                total = Long.valueOf(details.internalTotal());
                free = Long.valueOf(details.internalAvailable());
                break;
            case R.id.extStorageView:
                if(details.hasExternalStorage()) {
                    total = Long.valueOf(details.externalTotal());
                    free = Long.valueOf(details.externalAvailable());
                }
                break;
        }

        // A zero total means no data for this id; returning here also keeps the division below
        // from dividing by zero.
        if(total == 0) return;

        // Multiplies before dividing so whole-number division keeps its precision. For example,
        // total 64000 MB with 16000 MB free gives 48000 * 360 / 64000 = 270 degrees.
        int sweepAngle = Math.round( (total - free) * 360L / total );

        Path sweepPath = new Path();
        //Start the arc at the top of the oval
        sweepPath.arcTo(oval, -90f, sweepAngle  );

        canvas.drawPath(sweepPath, progressPaint);
    }

    // The timer ends with the view, which is detached when its screen is destroyed.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) timer.cancel();
    }
}
