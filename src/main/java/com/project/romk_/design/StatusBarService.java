package com.project.romk_.design;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * While running, shows the readings chosen with the menu's switches in status-bar notifications,
 * one a reading or one grouped, refreshed every getInterval() seconds.
 */
public class StatusBarService extends Service {
    private Timer timer;
    // Seconds since the notifications were last refreshed; 0 refreshes them at the next tick.
    private int ticks;
    // This tick's traffic speeds, one sample for both network readings.
    private LinkedHashMap<String, String> traffic;
    // One notification a toggle, and the grouped one.
    private LinkedHashMap<String, NotificationHelper> notifications = new LinkedHashMap<>();
    private NotificationHelper groupNotification;

    private NotificationHelper createNotification(int notificationId) {
        NotificationHelper.Factory factory = new NotificationHelper.Factory();
        factory.notificationId = notificationId;
        return factory.create(this);
    }

    // Reads one toggle's value in the chosen units, or null when it is not known.
    private String readValue(String key, SettingsStore settings) {
        CpuMonitor.CpuMonitorBuilder cpuMonitorBuilder = new CpuMonitor.CpuMonitorBuilder();
        cpuMonitorBuilder.mode = settings.temperatureMeasure;
        cpuMonitorBuilder.showTemperatureUnit = true;
        cpuMonitorBuilder.showPercent = true;

        RamInfo.Builder ramInfoBuilder = new RamInfo.Builder();
        ramInfoBuilder.withUnit = true;
        RamInfo ramInfo = ramInfoBuilder.build(this);

        BatteryInfo.Builder batteryInfoBuilder = new BatteryInfo.Builder();
        batteryInfoBuilder.temperatureUnit = settings.temperatureMeasure;
        batteryInfoBuilder.showTemperatureUnit = true;
        batteryInfoBuilder.showUnit = true;

        StorageInfo.Options storageOptions = new StorageInfo.Options();
        storageOptions.withUnit = true;
        storageOptions.withDecimals = true;
        storageOptions.precision = 1;

        switch (key) {
            case "cpu_usage":
                return cpuMonitorBuilder.build(this).getUsage();
            case "cpu_temperature":
                return cpuMonitorBuilder.build(this).readTemperature();
            case "ram_avail_percent":
                return ramInfo.getAvailablePercent() + "%";
            case "ram_avail_value":
                return ramInfo.getAvailable();
            case "ram_usage_percent":
                return ramInfo.getUsedPercent() + "%";
            case "ram_usage_value":
                return ramInfo.getUsage();
            case "battery_temperature":
                return batteryInfoBuilder.build(this).getTemperature();
            case "battery_voltage":
                return batteryInfoBuilder.build(this).getVoltage();
            case "battery_charge":
                return batteryInfoBuilder.build(this).getBatteryPercent() + "%";
            case "internal_storage":
                return storageOptions.create(this).internalAvailable();
            case "external_storage":
                return storageOptions.create(this).externalAvailable();
            case "calendar_month_day":
                return CalendarInfo.getDay() + "." + CalendarInfo.getMonth();
            case "network_download":
            case "network_upload":
                String speed = traffic.get(key.equals("network_download") ? "received_bytes" : "transmitted_bytes");
                if (speed == null) return null;
                DataSize dataSize = new DataSize(speed, settings.networkSpeedFormat);
                boolean bits = settings.networkSpeedFormat == DataSize.DataUnit.BIT || settings.networkSpeedFormat == DataSize.DataUnit.MBIT;
                return dataSize.displayValue + " " + (bits ? dataSize.displayUnit.toString().replace("B", "bit") : dataSize.displayUnit) + "/s";
            default:
                return null;
        }
    }

    // Every second: samples the traffic, so that NetworkTraffic's samples stay 1 s apart, and
    // refreshes the notifications once getInterval() seconds have passed since the last refresh.
    private synchronized void tick() {
        traffic = NetworkTraffic.getTrafficStats();
        SettingsStore settings = new SettingsStore(this);
        if (ticks == 0 || ticks >= settings.getInterval()) {
            updateNotifications(settings);
            ticks = 0;
        }
        ticks++;
    }

    // The settings are read afresh each tick, so a change made in Settings applies at the next one.
    private void updateNotifications(SettingsStore settings) {
        StringBuilder groupText = new StringBuilder();

        for (Map.Entry<String, Boolean> toggle : settings.getSensorToggles().entrySet()) {
            String key = toggle.getKey();
            String value = toggle.getValue() ? readValue(key, settings) : null;
            String title = getString(getResources().getIdentifier("title_" + key, "string", getPackageName()));

            if (value != null && settings.groupNotifications)
                groupText.append(groupText.length() > 0 ? "\n" : "").append(title).append(": ").append(value);

            // A false flag or an empty message cancels the notification.
            notifications.get(key).show(!settings.groupNotifications, value != null ? value : "", title, value, key);
        }

        String text = groupText.toString();
        groupNotification.show(settings.groupNotifications, text, getString(R.string.app_name), text, "group_icon_sb");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        for (String key : new SettingsStore(this).getSensorToggles().keySet())
            notifications.put(key, createNotification(notifications.size() + 1));
        groupNotification = createNotification(notifications.size() + 1);
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
        // Waits for a tick under way, so that nothing is shown again after this.
        synchronized (this) {
            for (NotificationHelper notification : notifications.values()) notification.cancel();
            groupNotification.cancel();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A repeated start command replaces the running timer, whose first tick refreshes.
        if (timer != null) {
            timer.cancel();
        }
        synchronized (this) {
            ticks = 0;
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                tick();
            }
        }, 0, 1000);

        return START_STICKY;
    }

}
