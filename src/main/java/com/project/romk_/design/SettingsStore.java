/*
 * Keeps the app's display settings as fields and mirrors each one into the private
 * SharedPreferences file "sb_settings". The constructor stores the Context in a static field and
 * then calls load(). load() reads every key, using the current field value as its fallback, and
 * passes the result through the matching setter, so each loaded value is also written back. Every
 * setter assigns its field and saves at once with apply(). The getters for interval and font clamp
 * out-of-range values, and getSensorToggles() gives callers the display toggles in a fixed order.
 */
package com.project.romk_.design;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SettingsStore {

    /**
     * Static, so every instance shares it and each constructor call replaces it. All save helpers
     * and load() reach the preferences through it, so an instance must be constructed before any
     * setter is used.
     */
    private static Context context;

    /**
     * Codes accepted by setLanguage(). The match is exact and case-sensitive, so both "EN" and
     * "fr" fall back to "en".
     */
    private static final String[] supportedLanguages = new String[] {"en", "ru", "de", "uk"};

    // Available toggles
    boolean cpuUsage = false;

    /**
     * These toggle fields are package-private, so code in the same package can change them without
     * the setters. Such a change is not saved until the matching setter runs.
     */
    boolean cpuTemperature = false;

    boolean batteryTemperature = false;
    boolean batteryVoltage = false;
    boolean batteryCharge = false;

    boolean ramAvailValue = false;
    boolean ramAvailPercent = false;
    boolean ramUsageValue = false;
    boolean ramUsagePercent = false;

    boolean internalStorage = false;
    boolean externalStorage = false;

    boolean calendarMonthDay = false;

    boolean networkReceived = false;
    boolean networkTransmitted = false;

    // Method for saving settings
    private static void saveInt(final String key, final int value) {
        // Each save helper opens the same file, changes one key and applies the edit. apply()
        // updates the in-memory copy at once and writes to disk in the background, so a later read
        // through getSharedPreferences already sees the new value.
        final SharedPreferences. Editor edit = context.getSharedPreferences("sb_settings", Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        edit.apply();
    }
    private static void saveLong(final String key, final long value) {
        final SharedPreferences.Editor edit = context.getSharedPreferences("sb_settings", Context.MODE_PRIVATE).edit();
        edit.putLong(key, value);
        edit.apply();
    }
    private static void saveString(final String key, final String value) {
        final SharedPreferences.Editor edit = context.getSharedPreferences("sb_settings", Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        edit.apply();
    }
    private static void saveBoolean(final String key, final boolean value) {
        final SharedPreferences.Editor edit = context.getSharedPreferences("sb_settings", Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    // Interval, read back as 1 when outside 1..10
    private int interval = 1;
    /**
     * The raw value is kept and saved as given, and only this read clamps it. For example, 5 reads
     * back as 5, while 0, -3 or 11 read back as 1.
     */
    public final int getInterval() { return interval > 0 && interval <= 10 ? interval : 1; }
    public final void setInterval(final int interval) {
        this.interval = interval;
        saveInt("SETTING_INTERVAL", this.interval);
    }

    // Temperature measure
    TemperatureFormatter.TemperatureUnit temperatureMeasure = TemperatureFormatter.TemperatureUnit.C;
    /**
     * Stays null until load() runs setLanguage(). After that it holds one of the supported codes.
     */
    private String language = null;

    /**
     * Raw value as saved. getFont() reads anything other than 0 or 1 as 0.
     */
    private int font = 0;

    // Network speed format
    DataSize.DataUnit networkSpeedFormat = DataSize.DataUnit.BIT;

    // Notification groups toggle
    boolean groupNotifications = false;

    // Methods for accessing settings
    public final void setTemperatureMeasure(final TemperatureFormatter.TemperatureUnit temperatureMeasure) {
        this.temperatureMeasure = temperatureMeasure;

        // The unit is stored as the one-character string "C" or "F", which load() compares against
        // "F".
        char code = 'C';

        // Any unit other than F keeps the 'C' default.
        if(this.temperatureMeasure.equals(TemperatureFormatter.TemperatureUnit.F))
            code = 'F';

        SharedPreferences. Editor edit = context.getSharedPreferences("sb_settings", Context.MODE_PRIVATE).edit();
        edit.putString("SETTING_TEMPERATURE_MEASURE", Character.toString(code));
        edit.apply();
    }
    public final void setLanguage(final String language) {
        boolean supported = false;

        // The loop does not stop at a match, and supported ends true only if some code equals the
        // argument. A null argument matches nothing, because lang.equals(null) is false.
        for(final String lang : supportedLanguages)
            if(lang.equals(language))
                supported = true;

        // Set default if prefered is not supported
        if(!supported)
            this.language = "en";
        else
            this.language = language;

        // The normalized value is saved, not the raw argument, so an unsupported code stored
        // earlier is overwritten with "en".
        saveString("SETTING_LANGUAGE", this.language);
    }
    public final void setCpuUsage(boolean cpuUsage) {
        this.cpuUsage = cpuUsage;
        saveBoolean("SETTING_CPU_USAGE", this.cpuUsage);
    }
    /**
     * Rereads the saved code on every call and passes it through setLanguage(). The result is
     * therefore one of supportedLanguages, and the normalized value is saved again as a side
     * effect. A missing key yields null, which becomes "en".
     */
    public final String getLanguage() {
        SharedPreferences pref = context.getSharedPreferences("sb_settings", Context.MODE_PRIVATE);
        setLanguage(pref.getString("SETTING_LANGUAGE", null));

        if(language != null)
            return language;

        return "en";
    }

    public final void setFont(int font) {
        this.font = font;
        saveInt("SETTING_FONT", this.font);
    }

    public final void setCpuTemperature(boolean cpuTemperature) {
        this.cpuTemperature = cpuTemperature;
        saveBoolean("SETTING_CPU_TEMPERATURE", this.cpuTemperature);
    }

    // Representation: 0 notifications, 1 floating window
    private int representation = 0;
    /**
     * Returned unchecked, unlike interval and font, so any saved int comes back as it is.
     */
    public final int getRepresentation() { return representation; }
    public final void setRepresentation(int representation) {
        this.representation = representation;
        saveInt("SETTING_REPRESENTATION", this.representation);
    }

    public final int getFont() {
        // For example, 1 gives 1, while 2 or -1 give 0.
        return font >= 0 && font <= 1 ? font : 0;
    }

    public final void setRamAvailValue(boolean ramAvailValue) {
        this.ramAvailValue = ramAvailValue;
        saveBoolean("SETTING_RAM_AVAIL_VALUE", this.ramAvailValue);
    }

    /**
     * Builds a fresh map from the current fields on each call, and LinkedHashMap keeps this
     * insertion order for callers that iterate it. The keys differ from the preference keys:
     * networkReceived appears as "network_download" and networkTransmitted as "network_upload".
     */
    public final LinkedHashMap<String, Boolean> getSensorToggles() {
        LinkedHashMap<String, Boolean> sensors = new LinkedHashMap<>();

        sensors.put("cpu_usage", cpuUsage);
        sensors.put("cpu_temperature", cpuTemperature);

        sensors.put("ram_avail_percent", ramAvailPercent);
        sensors.put("ram_avail_value", ramAvailValue);
        sensors.put("ram_usage_percent", ramUsagePercent);
        sensors.put("ram_usage_value", ramUsageValue);

        sensors.put("battery_temperature", batteryTemperature);
        sensors.put("battery_voltage", batteryVoltage);
        sensors.put("battery_charge", batteryCharge);

        sensors.put("internal_storage", internalStorage);
        sensors.put("external_storage", externalStorage);

        sensors.put("calendar_month_day", calendarMonthDay);

        sensors.put("network_download", networkReceived);
        sensors.put("network_upload", networkTransmitted);

        return sensors;
    }

    public final void setRamAvailPercent(boolean ramAvailPercent) {
        this.ramAvailPercent = ramAvailPercent;
        saveBoolean("SETTING_RAM_AVAIL_PERCENT", this.ramAvailPercent);
    }

    public final void setRamUsageValue(boolean ramUsageValue) {
        this.ramUsageValue = ramUsageValue;
        saveBoolean("SETTING_RAM_USAGE_VALUE", this.ramUsageValue);
    }

    /**
     * True only when every entry in getSensorToggles() is false, and the loop stops at the first
     * true one. Settings outside that map, such as groupNotifications, do not count.
     */
    public final boolean isAllDisabled() {
        boolean allDisabled = true;

        for(Map.Entry<String, Boolean> entry : getSensorToggles().entrySet()) {
            if(entry.getValue()) {
                allDisabled = false;
                break;
            }
        }

        return allDisabled;
    }

    /**
     * Each read falls back on the field's current value, so a key that was never saved keeps the
     * field's default. Because the values go through setters instead of plain assignment, every
     * value, defaults included, is written back to the file.
     */
    public final void load() {
        SharedPreferences pref = context
                .getSharedPreferences("sb_settings", Context.MODE_PRIVATE);

        setCpuUsage(pref.getBoolean("SETTING_CPU_USAGE", this.cpuUsage));
        setCpuTemperature(pref.getBoolean("SETTING_CPU_TEMPERATURE", this.cpuTemperature));

        setRamAvailValue(pref.getBoolean("SETTING_RAM_AVAIL_VALUE", this.ramAvailValue));
        setRamAvailPercent(pref.getBoolean("SETTING_RAM_AVAIL_PERCENT", this.ramAvailPercent));
        setRamUsageValue(pref.getBoolean("SETTING_RAM_USAGE_VALUE", this.ramUsageValue));
        setRamUsagePercent(pref.getBoolean("SETTING_RAM_USAGE_PERCENT", this.ramUsagePercent));

        setBatteryTemperature(pref.getBoolean("SETTING_BATT_TEMPERATURE", this.batteryTemperature));
        setBatteryVoltage(pref.getBoolean("SETTING_BATT_VOLTAGE", this.batteryVoltage));
        setBatteryCharge(pref.getBoolean("SETTING_BATT_CHARGE", this.batteryCharge));

        setInternalStorage(pref.getBoolean("SETTING_INT_STORAGE_AVAIL", this.internalStorage));
        setExternalStorage(pref.getBoolean("SETTING_EXT_STORAGE_AVAIL", this.externalStorage));

        setCalendarMonthDay(pref.getBoolean("SETTING_MONTH_DAY_CALENDAR", this.calendarMonthDay));

        // A missing key defaults to "C" and loads as C. Any stored string other than "F" also
        // loads as C.
        setTemperatureMeasure(pref.getString("SETTING_TEMPERATURE_MEASURE", "C").equals("F") ?
                TemperatureFormatter.TemperatureUnit.F : TemperatureFormatter.TemperatureUnit.C);

        // Saved raw here; getInterval() clamps it on read.
        setInterval(pref.getInt("SETTING_INTERVAL", 1));

        // A missing key yields null, which setLanguage() turns into "en" and saves.
        setLanguage(pref.getString("SETTING_LANGUAGE", null));

        setFont(pref.getInt("SETTING_FONT", 0));

        setRepresentation(pref.getInt("SETTING_REPRESENTATION", 0));

        final String networkSpeedFormatString = pref.getString("SETTING_NETWORK_SPEED_FORMAT", "BIT");
        DataSize.DataUnit networkSpeedFormat;

        // Matches the strings written by setNetworkSpeedFormat(). A missing key or any unknown
        // string becomes BIT.
        switch (networkSpeedFormatString) {
            case "BYTE":
                networkSpeedFormat = DataSize.DataUnit.BYTE;
                break;

            case "MBIT":
                networkSpeedFormat = DataSize.DataUnit.MBIT;
                break;

            case "MBYTE":
                networkSpeedFormat = DataSize.DataUnit.MBYTE;
                break;

            default:
                networkSpeedFormat = DataSize.DataUnit.BIT;
        }

        setNetworkSpeedFormat(networkSpeedFormat);

        setNetworkReceived(pref.getBoolean("SETTING_NETWORK_RECEIVED", this.networkReceived));
        setNetworkTransmitted(pref.getBoolean("SETTING_NETWORK_TRANSMITTED", this.networkTransmitted));

        // The byte counters and their times have no setters, so they are assigned and saved
        // directly, following the same read-then-write-back pattern as the other settings.
        long bytes = pref.getLong("SETTING_NETWORK_RECEIVED_BYTES", this.networkReceivedBytes);
        long timestamp = pref.getLong("SETTING_NETWORK_RECEIVED_BYTES_TIME", this.networkReceivedBytesTime);
        this.networkReceivedBytes = bytes;
        saveLong("SETTING_NETWORK_RECEIVED_BYTES", this.networkReceivedBytes);
        this.networkReceivedBytesTime = timestamp;
        saveLong("SETTING_NETWORK_RECEIVED_BYTES_TIME", this.networkReceivedBytesTime);

        bytes = pref.getLong("SETTING_NETWORK_TRANSMITTED_BYTES", this.networkTransmittedBytes);
        timestamp = pref.getLong("SETTING_NETWORK_TRANSMITTED_BYTES_TIME", this.networkTransmittedBytesTime);
        this.networkTransmittedBytes = bytes;
        saveLong("SETTING_NETWORK_TRANSMITTED_BYTES", this.networkTransmittedBytes);
        this.networkTransmittedBytesTime = timestamp;
        saveLong("SETTING_NETWORK_TRANSMITTED_BYTES_TIME", this.networkTransmittedBytesTime);

        setGroupNotifications(pref.getBoolean("SETTING_GROUP_NOTIFICATIONS", this.groupNotifications));
    }

    public final void setRamUsagePercent(boolean ramUsagePercent) {
        this.ramUsagePercent = ramUsagePercent;
        saveBoolean("SETTING_RAM_USAGE_PERCENT", this.ramUsagePercent);
    }

    public final void setBatteryTemperature(boolean batteryTemperature) {
        this.batteryTemperature = batteryTemperature;
        saveBoolean("SETTING_BATT_TEMPERATURE", this.batteryTemperature);
    }

    public final void setBatteryVoltage(boolean batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
        saveBoolean("SETTING_BATT_VOLTAGE", this.batteryVoltage);
    }

    public final void setBatteryCharge(boolean batteryCharge) {
        this.batteryCharge = batteryCharge;
        saveBoolean("SETTING_BATT_CHARGE", this.batteryCharge);
    }

    public final void setCalendarMonthDay(boolean calendarMonthDay) {
        this.calendarMonthDay = calendarMonthDay;
        saveBoolean("SETTING_MONTH_DAY_CALENDAR", this.calendarMonthDay);
    }

    public final void setNetworkReceived(boolean networkReceived) {
        this.networkReceived = networkReceived;
        saveBoolean("SETTING_NETWORK_RECEIVED", this.networkReceived);
    }

    public final void setNetworkTransmitted(boolean networkTransmitted) {
        this.networkTransmitted = networkTransmitted;
        saveBoolean("SETTING_NETWORK_TRANSMITTED", this.networkTransmitted);
    }

    /**
     * The unit is saved by name. Any unit other than BYTE, MBIT or MBYTE is saved as "BIT", which
     * is also the fallback load() uses.
     */
    public final void setNetworkSpeedFormat(final DataSize.DataUnit unit) {
        this.networkSpeedFormat = unit;

        String unitString = "BIT";

        if(this.networkSpeedFormat.equals(DataSize.DataUnit.BYTE))
            unitString = "BYTE";
        else if(this.networkSpeedFormat.equals(DataSize.DataUnit.MBIT))
            unitString = "MBIT";
        else if(this.networkSpeedFormat.equals(DataSize.DataUnit.MBYTE))
            unitString = "MBYTE";

        saveString("SETTING_NETWORK_SPEED_FORMAT", unitString);
    }

    public final void setGroupNotifications(boolean status) {
        this.groupNotifications = status;
        saveBoolean("SETTING_GROUP_NOTIFICATIONS", this.groupNotifications);
    }

    // Network settings
    private long networkReceivedBytes = 0;
    /**
     * Within this class, only load() reads and saves these counters and times. The fallback is 0
     * when a key was never saved.
     */
    private long networkReceivedBytesTime = 0;
    private long networkTransmittedBytes = 0;
    private long networkTransmittedBytesTime = 0;

    public final void setInternalStorage(boolean internalStorage) {
        this.internalStorage = internalStorage;
        saveBoolean("SETTING_INT_STORAGE_AVAIL", this.internalStorage);
    }

    public final void setExternalStorage(boolean externalStorage) {
        this.externalStorage = externalStorage;
        saveBoolean("SETTING_EXT_STORAGE_AVAIL", this.externalStorage);
    }

    /**
     * Sets the shared static context before load(), because load() and every setter reach the
     * preferences through it. A second instance also replaces the context that the first instance
     * uses.
     */
    public SettingsStore(final Context context) {
        SettingsStore.context = context;

        load();
    }
}
