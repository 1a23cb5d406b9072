/*
 * Robolectric tests, with native graphics, of the CPU usage reading, the usage graph, the RAM
 * block's floating window and the battery and RAM bars. Each test gets a MainActivity built after
 * Phone.setUp, and Phone.stopAll runs after each test. Several tests save a usage value through
 * UsageStore and expect the views to show it after Phone.run.
 */
package com.project.romk_.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CpuUsageTest {
    private MainActivity activity;

    @Before
    public void phone() throws Exception {
        Phone.setUp();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void off() {
        Phone.stopAll();
    }

    // Sets aside the services that the main screen asked for at its start.
    private void withoutStartedServices() {
        // Dropping the recorded start requests lets getNextStartedService return only what the
        // click under test starts.
        shadowOf(activity).clearStartedServices();
    }

    /**
     * Gives the view an exact size and places it at the origin, so that draw works on a known
     * width and height.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void updaterServiceMeasuresTheUsageTheMainScreenShows() throws Exception {
        Phone.startRequested();
        Phone.run(2500);
        // The reading must be digits only, and the main screen adds the sign; for example 42 is
        // shown as 42%.
        assertTrue(new CpuMonitor.CpuMonitorBuilder().build(activity).getUsage().matches("\\d+"));
        String shown = ((TextView) activity.findViewById(R.id.cpuUsage)).getText().toString();
        assertTrue(shown, shown.matches("\\d+%"));

        // Each reading closes /proc/stat again.
        int open = new File("/proc/self/fd").list().length;
        // A reading that left one descriptor open would add about 100 entries over these 100
        // readings, well past the allowed 50.
        for (int i = 0; i < 100; i++) new CpuMonitor.CpuMonitorBuilder().build(activity).readUsage();
        assertTrue(new File("/proc/self/fd").list().length < open + 50);
    }

    @Test
    public void graphGathersASampleASecondAndDrawsThem() throws Exception {
        // A UsageStore is constructed before the static saveUsage is called, and the 7 saved here
        // has to come out as the graph's first sample.
        new UsageStore(activity);
        UsageStore.saveUsage("7");
        long start = System.currentTimeMillis();
        GraphView graph = new GraphView(activity);
        graph.setBackgroundResource(R.drawable.graphbackground);
        Phone.run(2500);
        long seconds = (System.currentTimeMillis() - start) / 1000;
        // The upper bound is the elapsed wall-clock seconds plus one, so a graph that sampled
        // faster than once a second would collect too many.
        assertTrue(graph.samples.size() >= 2 && graph.samples.size() <= seconds + 1);
        assertEquals(7, (int) graph.samples.get(0));

        // The height is 90 dp in pixels. The checks read column 298, just inside the right edge of
        // the 300 px width.
        layout(graph, 300, MainActivity.dpToPx(90));
        Bitmap picture = Bitmap.createBitmap(300, graph.getHeight(), Bitmap.Config.ARGB_8888);
        graph.draw(new Canvas(picture));
        // 7 % on the small range fills 63 dp from the bottom in the fill colour; above it, background.
        assertTrue(Color.red(picture.getPixel(298, graph.getHeight() - 5)) > 150);
        assertTrue(Color.red(picture.getPixel(298, 2)) < 50);
    }

    @Test
    public void ramBlockStartsAndStopsTheFloatingWindow() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        withoutStartedServices();
        View ramBlock = activity.findViewById(R.id.ramLayout);
        ramBlock.performClick();
        // With the overlay permission granted, the first click must start the floating window
        // service.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(FloatingWindow.class.getName(), started.getComponent().getClassName());

        // The window is created directly and must follow each newly saved usage, first 12 and then
        // 34, after each Phone.run(1100).
        FloatingWindow window = Phone.start(FloatingWindow.class);
        new UsageStore(activity);
        UsageStore.saveUsage("12");
        Phone.run(1100);
        assertEquals("12", window.dataText.getText().toString());
        UsageStore.saveUsage("34");
        Phone.run(1100);
        assertEquals("34", window.dataText.getText().toString());

        ramBlock.performClick();
        assertEquals(FloatingWindow.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void withoutOverlayPermissionTheRamBlockAsksForIt() {
        ShadowSettings.setCanDrawOverlays(false);
        withoutStartedServices();
        activity.findViewById(R.id.ramLayout).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(activity).getNextStartedService());

        // Android 6.0, which brought the permission, asks for it too.
        activity.floatingWindowShown = true;
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            activity.findViewById(R.id.ramLayout).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(activity).getNextStartedService());
    }

    @Test
    public void batteryBarFollowsTheChargeAndRamBarTheAvailableShare() throws Exception {
        // low is built at 20 % and given Phone.run(300) before the charge moves to 80 %, so it is
        // expected to keep the lower level.
        Phone.battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING);
        BatteryView low = new BatteryView(activity);
        Phone.run(300);
        Phone.battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING);
        BatteryView high = new BatteryView(activity);

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4096 << 20 and 1536 << 20 are 4096 MB and 1536 MB in bytes.
        memory.totalMem = 4096L << 20;
        memory.availMem = 1536L << 20;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        RamView ram = new RamView(activity);
        Phone.run(300);

        // All three views are laid out at 100 by 16 dp and drawn once; barRight and level are read
        // only after that drawing.
        for (View view : new View[]{low, high, ram}) {
            layout(view, MainActivity.dpToPx(100), MainActivity.dpToPx(16));
            view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        assertTrue(high.barRight > low.barRight);
        // At 0.31 dp per percent, 80 % ends the bar at 24.8 dp, converted by dpToPx.
        assertEquals(MainActivity.dpToPx(0.31f * 80), high.barRight);
        // 1536 of 4096 MB available is 38 %: the bar ends 38 dp short of the right edge.
        assertEquals(38, ram.level);
        assertEquals(MainActivity.dpToPx(38), ram.barRight);
    }
}
