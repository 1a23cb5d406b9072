/*
 * Runs StatusBarService and checks the notifications it posts, with readings fed in by the test:
 * CPU usage from UsageStore, battery from Phone's broadcast, traffic from ShadowTrafficStats.
 * phone() turns on four readings, so a started service is expected to show four notifications. The
 * service's timers are real threads, so every test starts it through Phone.start or
 * Phone.startRequested and then waits with Phone.runUntil, polling the notification manager until
 * the expected state appears. Settings changed while the service runs are expected to reach it
 * without a restart, and off() destroys it through Phone.stopAll.
 */
package com.project.romk_.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.Switch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatusBarServiceTest {
    private SettingsStore settings;

    @Before
    public void phone() throws Exception {
        Phone.setUp();
        // Nonzero starting totals for the traffic counters the download and upload readings are
        // drawn from.
        ShadowTrafficStats.setTotalRxBytes(1 << 20);
        ShadowTrafficStats.setTotalTxBytes(1 << 18);
        settings = new SettingsStore(Phone.app());
        settings.setCpuUsage(true);
        settings.setRamAvailPercent(true);
        settings.setBatteryCharge(true);
        settings.setNetworkReceived(true);
        // The CPU reading shows the stored usage, so "23" should appear as "23%".
        usage("23");
    }

    @After
    public void off() {
        Phone.stopAll();
    }

    private static void usage(String value) {
        new UsageStore(Phone.app());
        UsageStore.saveUsage(value);
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    // Title to text of each separate notification shown.
    private static Map<String, String> shown() {
        Map<String, String> shown = new HashMap<>();
        for (Notification notification : notifications())
            shown.put(notification.extras.getString(Notification.EXTRA_TITLE), String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        return shown;
    }

    @Test
    public void showsEachChosenReadingInItsOwnNotification() throws Exception {
        Phone.start(StatusBarService.class);
        // runUntil gives up after ten seconds without failing, so the count is asserted again
        // after it.
        Phone.runUntil(() -> shown().size() == 4);
        Map<String, String> shown = shown();
        assertEquals(4, shown.size());
        assertEquals("23%", shown.get("CPU usage"));
        assertTrue(shown.get("RAM available, %").matches("\\d+%"));
        assertEquals("80%", shown.get("Battery charge"));
        // The actual text is the assertion message, so a failure shows what was posted.
        assertTrue(shown.get("Download speed"), shown.get("Download speed").matches("\\d+ Kbit/s"));
    }

    @Test
    public void groupedShowsOneNotificationWithALineEachAndCancelsTheSeparateOnes() throws Exception {
        Phone.start(StatusBarService.class);
        Phone.runUntil(() -> shown().size() == 4);
        // Grouping is switched on while the service runs; it must pick the change up on a later
        // refresh.
        settings.setGroupNotifications(true);
        Phone.runUntil(() -> notifications().size() == 1);
        List<Notification> notifications = notifications();
        assertEquals(1, notifications.size());
        // Lines keep the order CPU, RAM, battery, download; only the two fixed readings are
        // compared exactly.
        String[] lines = notifications.get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().split("\n");
        assertEquals(4, lines.length);
        assertEquals("CPU usage: 23%", lines[0]);
        assertEquals("Battery charge: 80%", lines[2]);
    }

    @Test
    public void aSwitchTurnedOffCancelsItsNotification() throws Exception {
        Phone.start(StatusBarService.class);
        Phone.runUntil(() -> shown().size() == 4);
        settings.setBatteryCharge(false);
        Phone.runUntil(() -> shown().size() == 3);
        assertEquals(3, shown().size());
        assertNull(shown().get("Battery charge"));
    }

    @Test
    public void readingsComeInTheChosenUnitsAndBothSpeedsAtThreeSeconds() throws Exception {
        settings.setBatteryTemperature(true);
        settings.setNetworkTransmitted(true);
        settings.setTemperatureMeasure(TemperatureFormatter.TemperatureUnit.F);
        settings.setNetworkSpeedFormat(DataSize.DataUnit.MBIT);
        settings.setInterval(3);
        Phone.start(StatusBarService.class);
        // About 10 MB received and 2.5 MB sent a second, until a refresh shows a speed.
        int[] received = {1 << 20};
        // Each poll adds 1 MiB to the received total and sets sent to a quarter of it: the first
        // poll gives 2 MiB and 512 KiB, the tenth 11 MiB and 2.75 MiB.
        Phone.runUntil(() -> {
            ShadowTrafficStats.setTotalRxBytes(received[0] += 1 << 20);
            ShadowTrafficStats.setTotalTxBytes(received[0] / 4);
            return shown().size() == 6 && !shown().get("Download speed").startsWith("0 ");
        });
        // 31.2 °C from the battery broadcast.
        assertEquals("88.0°F", shown().get("Battery temperature"));
        // [1-9]\d* rules out a zero speed in the chosen Mbit/s unit.
        assertTrue(shown().get("Download speed"), shown().get("Download speed").matches("[1-9]\\d* Mbit/s"));
        assertTrue(shown().get("Upload speed"), shown().get("Upload speed").matches("[1-9]\\d* Mbit/s"));
    }

    // Picks an interval in Settings right after a refresh, and returns the milliseconds until the
    // refresh that shows the next usage.
    private static long refreshPeriodAfterPicking(SettingsActivity screen, int item, String nextUsage) throws Exception {
        // Callers call this right after a refresh, so this time stands for that refresh.
        long refreshed = System.currentTimeMillis();
        screen.onClickInterval(null);
        Phone.pick(ShadowDialog.getLatestDialog(), item);
        usage(nextUsage);
        // The new usage value first appears at the first refresh after the pick, which ends the
        // measured period.
        Phone.runUntil(() -> shown().get("CPU usage").equals(nextUsage + "%"));
        return System.currentTimeMillis() - refreshed;
    }

    @Test
    public void anIntervalPickedInSettingsAppliesToTheRunningService() throws Exception {
        Phone.start(StatusBarService.class);
        Phone.runUntil(() -> shown().size() == 4);
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Item 1 (3 seconds) should give about 3000 ms and then item 2 (5 seconds) about 5000 ms,
        // each within 500 ms.
        assertEquals(3000.0, refreshPeriodAfterPicking(screen, 1, "57"), 500);
        assertEquals(5000.0, refreshPeriodAfterPicking(screen, 2, "61"), 500);
    }

    @Test
    public void theLastSwitchTurnedOffStopsTheServiceAndItsNotifications() throws Exception {
        // Only the CPU reading stays on, so one notification is expected.
        settings.setRamAvailPercent(false);
        settings.setBatteryCharge(false);
        settings.setNetworkReceived(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The service is started only because the main screen asked for it.
        Phone.startRequested();
        Phone.runUntil(() -> notifications().size() == 1);
        assertTrue(shown().get("CPU usage").matches("\\d+%"));

        ((Switch) activity.findViewById(R.id.switchCpuUsage)).performClick();
        // Turning off the last switch should make the app ask to stop the service; destroying it
        // must leave no notification behind.
        Phone.stopRequested();
        assertTrue(notifications().isEmpty());
    }
}
