/*
 * Opens four of the app's activities under Robolectric and checks the text their views show.
 * Before each test Phone.setUp posts the sticky battery broadcast (level 80 of scale 100, voltage
 * 4123) and registers this machine's memory and disk figures, so the main screen has readings to
 * show. After each test Phone.stopAll stops the open activities and destroys the services it
 * started, so no timer runs on into the next test.
 */
package com.project.romk_.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Each screen opens, with the phone's battery broadcast in place.
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void phone() throws Exception {
        Phone.setUp();
    }

    @After
    public void off() {
        Phone.stopAll();
    }

    /**
     * The cast assumes the id names a TextView; an id missing from the layout fails with a
     * NullPointerException instead of a wrong value.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenOpensWithTheBatteryAndRam() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 80 over the scale of 100 set in Phone.battery gives "80%", and its voltage 4123 gives
        // "4.1V" at one decimal.
        assertEquals("80%", text(activity, R.id.batteryPercent));
        assertEquals("4.1V", text(activity, R.id.batteryVoltage));
        // RAM comes from this machine's /proc/meminfo, so only the units are checked, never the
        // amounts.
        assertTrue(text(activity, R.id.ramCapacity).endsWith("GB"));
        assertTrue(text(activity, R.id.ramFree).endsWith(" MB"));
        // The builder's unit flag adds the unit, its decimals flag the decimals.
        RamInfo.Builder builder = new RamInfo.Builder();
        builder.withUnit = true;
        assertTrue(builder.build(activity).getTotal().matches("\\d+ MB"));
        builder = new RamInfo.Builder();
        builder.withDecimals = true;
        builder.decimalPlaces = 2;
        assertTrue(builder.build(activity).getTotal().matches("\\d+\\.\\d\\d"));
    }

    @Test
    public void settingsOpens() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Version 1.7.1", text(activity, R.id.textSetAppVer));
        assertEquals("Celsius", text(activity, R.id.textChosenTempMeasure));
    }

    @Test
    public void aboutOpens() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.7.1", text(activity, R.id.textAppVersion));
    }

    @Test
    public void tellUsOpens() {
        TellActivity activity = Robolectric.buildActivity(TellActivity.class).setup().get();
        assertTrue(text(activity, R.id.textTellUs).startsWith("Tell your friends"));
    }
}
