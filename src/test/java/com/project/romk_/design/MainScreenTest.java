/*
 * Robolectric tests of the main screen: the menu drawer's gestures and back handling, the blurred
 * backdrop, the reading switches and the service they start and stop, the options menu, the
 * storage ring and the ending of view timers. open builds a fresh MainActivity and keeps
 * screenHeight in h, so gestures are given as fractions of the screen. touch picks the button for
 * the menu's current state. assertMenu checks both the menuOpen flag and where the panel actually
 * sits.
 */
package com.project.romk_.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity activity;
    private float h;

    @Before
    public void phone() throws Exception {
        Phone.setUp();
    }

    @After
    public void off() {
        Phone.stopAll();
    }

    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        h = MainActivity.screenHeight;
    }

    // A press at downY, moves through moveYs and a release at upY on the menu's button.
    private void touch(float downY, float upY, float... moveYs) throws Exception {
        // An open menu is driven through buttonMenuDrawerDown and a closed one through
        // buttonMenuDrawer.
        View button = activity.findViewById(activity.menuOpen ? R.id.buttonMenuDrawerDown : R.id.buttonMenuDrawer);
        long time = SystemClock.uptimeMillis();
        // All events share one timestamp and an x of 10, so only the y positions tell a tap from a
        // drag.
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, downY, 0));
        for (float y : moveYs) button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, upY, 0));
        // Each gesture is followed by Phone.run(600) before the caller checks the menu.
        Phone.run(600);
    }

    private void assertMenu(boolean open) {
        assertEquals(open, activity.menuOpen);
        float menuY = activity.findViewById(R.id.layoutMenu).getTranslationY();
        // Open means moved up by headerHeight and closed means at menuTranslation, each within
        // half a pixel.
        assertEquals(open ? -activity.headerHeight : MainActivity.menuTranslation, menuY, 0.5f);
    }

    private Switch switcher(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void tapsDragsAndBackOpenAndCloseTheMenu() throws Exception {
        open();
        // A tap at 0.8 h opens the closed menu and a tap at 0.2 h closes it. The drag from 0.8 h
        // up to 0.6 h opens it, and the drag from 0.3 h down to 0.5 h closes it.
        touch(h * 0.8f, h * 0.8f);
        assertMenu(true);
        touch(h * 0.2f, h * 0.2f);
        assertMenu(false);
        touch(h * 0.8f, h * 0.6f, h * 0.7f, h * 0.6f);
        assertMenu(true);
        touch(h * 0.3f, h * 0.5f, h * 0.4f, h * 0.5f);
        assertMenu(false);

        touch(h * 0.8f, h * 0.8f);
        // With the menu open, the first back closes it and leaves the activity running; only a
        // second back finishes it.
        activity.onBackPressed();
        Phone.run(600);
        assertMenu(false);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aReleaseWithinTenPixelsIsATapAndFartherADrag() throws Exception {
        open();
        // Moved 8 px up and released in the lower half: a tap there opens.
        touch(h * 0.8f, h * 0.8f - 8, h * 0.8f - 8);
        assertMenu(true);
        touch(h * 0.2f, h * 0.2f);
        // Dragged 50 px up in the upper half: a drag up opens, wherever it ends.
        touch(h * 0.3f, h * 0.3f - 50, h * 0.3f - 25, h * 0.3f - 50);
        assertMenu(true);
    }

    @Test
    public void blurredMainScreenShowsBehindTheOpenMenuAndFades() throws Exception {
        open();
        View blur = activity.findViewById(R.id.blurFragment);
        assertNull(blur.getBackground());
        touch(h * 0.8f, h * 0.8f);
        Bitmap blurred = ((BitmapDrawable) blur.getBackground()).getBitmap();
        View main = activity.findViewById(R.id.mainLayout);
        // The blurred bitmap is the main layout scaled to 3.5 % of its width and rounded, so 720
        // px gives 25.
        assertEquals(Math.round(main.getWidth() * 0.035f), blurred.getWidth());
        touch(h * 0.2f, h * 0.2f);
        // Closing must drop the backdrop again, leaving the view with no background.
        assertNull(blur.getBackground());
    }

    @Test
    public void switchesForTheDataThePhoneGivesCanBeClickedAndShowTheirSavedState() {
        // Battery charge and external storage are both saved on before the screen opens. Only
        // battery charge may show checked, because no external storage exists.
        new SettingsStore(Phone.app()).setBatteryCharge(true);
        new SettingsStore(Phone.app()).setExternalStorage(true);
        open();
        int[] given = {R.id.switchCpuUsage, R.id.switchRAMInPercent, R.id.switchRAMInMb, R.id.switchRAMUsageInPercent,
                R.id.switchRAMUsageInMb, R.id.switchBatteryCharge, R.id.switchBatteryTemp, R.id.switchBatteryVoltage,
                R.id.switchInternalStorage, R.id.switchMonthDayCalendar};
        for (int id : given) {
            assertTrue(switcher(id).isClickable());
            // Available switches must stay at full opacity.
            assertEquals(1f, switcher(id).getAlpha(), 0f);
            assertEquals(id == R.id.switchBatteryCharge, switcher(id).isChecked());
        }
        // No external storage and no traffic counters: dimmed, off, and saved off.
        for (int id : new int[]{R.id.switchExternalStorage, R.id.switchDownloadSpeed, R.id.switchUploadSpeed}) {
            assertFalse(switcher(id).isClickable());
            assertFalse(switcher(id).isChecked());
        }
        // Opening the screen must overwrite the saved external storage flag, not just the switch's
        // look.
        assertFalse(new SettingsStore(Phone.app()).externalStorage);

        // Non-zero traffic totals make the speed switches available on the next open.
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(1000);
        open();
        assertTrue(switcher(R.id.switchDownloadSpeed).isClickable());
        assertTrue(switcher(R.id.switchUploadSpeed).isClickable());
    }

    @Test
    public void aSwitchTurnedOnStartsTheServiceAndTheLastTurnedOffStopsIt() throws Exception {
        open();
        shadowOf(activity).clearStartedServices();
        // The first switch turned on must save its flag and ask for StatusBarService.
        switcher(R.id.switchBatteryVoltage).performClick();
        assertTrue(new SettingsStore(Phone.app()).batteryVoltage);
        assertEquals(StatusBarService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // While CPU usage is still on, turning voltage off must not stop the service. Turning off
        // CPU usage, the last one on, must stop it.
        Phone.start(StatusBarService.class);

        switcher(R.id.switchCpuUsage).performClick();
        switcher(R.id.switchBatteryVoltage).performClick();
        assertNull(shadowOf(activity).getNextStoppedService());
        switcher(R.id.switchCpuUsage).performClick();
        assertEquals(StatusBarService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void optionsMenuOpensSettingsAndExitStopsTheServiceAndFinishes() {
        open();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        // The menu is created and then prepared, as the system would do, before the Settings title
        // is read.
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnSett).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Exit must both stop StatusBarService and finish the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_exit));
        assertEquals(StatusBarService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void batteryArrowOpensPowerUsageAndUsageInfoIconExplains() {
        open();
        activity.findViewById(R.id.batteryArrow).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(activity).getNextStartedActivity().getAction());

        // Usage is read from this machine's /proc/stat, so the icon that explains its absence is hidden.
        View usageInfo = activity.findViewById(R.id.cpuUsageInfoImage);
        assertEquals(View.INVISIBLE, usageInfo.getVisibility());
        // The icon is hidden, yet calling showAboutItemInfo on it directly must still show the
        // explaining toast.
        activity.showAboutItemInfo(usageInfo);
        assertEquals("CPU usage can't be read on this Android version", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void storageRingDrawsTheUsedShareAndNoExternalBlockWithoutOne() {
        // 1000 blocks with 250 free and 250 available make internal storage 75 % used. With no
        // card, the external block is GONE.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.extStorageLayout).getVisibility());
        // A card listed but unmounted leaves a null entry: no external figures.
        StorageInfo unmounted = new StorageInfo.Options().create(new ContextWrapper(activity) {
            @Override
            public File[] getExternalFilesDirs(String type) {
                return new File[]{super.getExternalFilesDir(type), null};
            }
        });
        assertNull(unmounted.externalAvailable());
        assertNull(unmounted.externalTotal());

        StorageView ring = new StorageView(activity);
        ring.setId(R.id.intStorageView);
        ring.measure(View.MeasureSpec.makeMeasureSpec(180, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(180, View.MeasureSpec.EXACTLY));
        // The probes lie about 60 px from the centre at 90, 90: right at 150, 90, below at 90,
        // 150, left at 31, 100, and in the empty upper left at 48, 48.
        ring.layout(0, 0, 180, 180);
        Bitmap picture = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(picture));
        // 75 % used: the arc runs clockwise from the top to the left, leaving the upper left empty.
        assertTrue(Color.alpha(picture.getPixel(150, 90)) > 0);
        assertTrue(Color.alpha(picture.getPixel(90, 150)) > 0);
        assertTrue(Color.alpha(picture.getPixel(31, 100)) > 0);
        assertEquals(0, Color.alpha(picture.getPixel(48, 48)));
    }

    @Test
    public void leavingTheMainScreenEndsItsViewsTimers() throws Exception {
        // Threads are listed before the activity is built, so only timers it starts are counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // java.util.Timer names its threads Timer-N, so a new thread with that prefix still alive
        // means a view's timer kept running.
        BooleanSupplier ended = () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().startsWith("Timer") && !before.contains(thread));
        // The condition is checked again after Phone.runUntil returns, so the test fails if any
        // such thread remains.
        Phone.runUntil(ended);
        assertTrue(ended.getAsBoolean());
    }
}
