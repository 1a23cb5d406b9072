/*
 * Started service that puts a small overlay window at the top of the screen, shows the CPU usage
 * text in it and lets the user drag it sideways. onCreate builds the view and window parameters
 * and adds the window. It then creates a Handler and starts a loop in which refreshTask reads the
 * usage, sets the text and reposts itself one second later. onDestroy ends the loop by removing
 * the pending task, then removes the window.
 */
package com.project.romk_.design;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FloatingWindow extends Service {
    ImageView imageView;
    LayoutInflater inflater;
    int statusBarHeight;
    TextView dataText;
    RelativeLayout rootView;
    WindowManager windowManager;
    private Handler handler;
    Runnable refreshTask = new Runnable() {
        public final void run() {
            // A new CpuMonitor is built on each tick, and its usage string is shown as is.
            String cpuUsage = new CpuMonitor.CpuMonitorBuilder().build(FloatingWindow.this.getBaseContext()).getUsage();
            FloatingWindow.this.dataText.setText(cpuUsage);
            FloatingWindow.this.scheduleRefresh();
        }
    };

    private static int dpToPx(float dp) {
        return Math.round(Resources.getSystem().getDisplayMetrics().density * dp);
    }

    /**
     * Uses handler, so it may only be called after onCreate has created it.
     */
    public final void scheduleRefresh() {
        this.handler.postDelayed(this.refreshTask, 1000);
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        this.inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        this.windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        this.rootView = (RelativeLayout) this.inflater.inflate(R.layout.floating_window, null);
        this.imageView = (ImageView) this.rootView.findViewById(R.id.imageViewFW);
        this.dataText = (TextView) this.rootView.findViewById(R.id.dataTextFW);
        this.statusBarHeight = MainActivity.getStatusBarHeight(getBaseContext());
        // The window is 100 dp wide and 10 dp taller than the status bar, so it is 300 px wide at
        // density 3. It takes no focus, so key input stays with the app underneath, and it may be
        // laid out over the status bar area.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(dpToPx(100.0f), this.statusBarHeight + dpToPx(10.0f),
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        params.x = 0;
        params.y = 0;
        this.windowManager.addView(this.rootView, params);
        // lets the window be dragged horizontally
        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            double startX;
            double startRawX;
            WindowManager.LayoutParams layoutParams = params;

            // A press stores the window x and the raw touch x. A move shifts the window by the
            // raw x delta. Raw coordinates stay stable while the view itself moves. Returning
            // false leaves the event unconsumed.
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = this.layoutParams.x;
                        startRawX = motionEvent.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // For example, a press at raw x 200 with the window at 0, followed by a
                        // move to 260, puts the window at x 60.
                        this.layoutParams.x = (int) (startX + (motionEvent.getRawX() - startRawX));
                        FloatingWindow.this.windowManager.updateViewLayout(FloatingWindow.this.rootView, this.layoutParams);
                        break;
                }
                return false;
            }
        });
        // The Handler binds to the thread running onCreate, the main thread, so refreshTask may
        // update the TextView.
        this.handler = new Handler();
        scheduleRefresh();
    }

    public void onDestroy() {
        super.onDestroy();
        this.handler.removeCallbacks(this.refreshTask);
        this.windowManager.removeView(this.rootView);
        stopSelf();
    }
}
