/*
 * Reads battery state from the sticky ACTION_BATTERY_CHANGED broadcast and turns it into display
 * strings. A Builder carries the temperature unit and two unit-label flags into the constructor,
 * which copies them into fields that the getters read. Every getter asks for a fresh battery
 * intent on each call, so nothing is cached between calls. getBatteryLevel is static and needs
 * only a Context; getBatteryPercent wraps it, and capacity is read by reflection.
 */
package com.project.romk_.design;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class BatteryInfo {
    TemperatureFormatter.TemperatureUnit temperatureUnit = TemperatureFormatter.TemperatureUnit.C;
    private boolean showTemperatureUnit = false;
    private boolean showUnit = false;
    Context context;

    public BatteryInfo(Context context, Builder builder) {
        this.context = context;
        // Any unit other than F, including null, falls back to Celsius.
        temperatureUnit = builder.temperatureUnit == TemperatureFormatter.TemperatureUnit.F
                ? TemperatureFormatter.TemperatureUnit.F : TemperatureFormatter.TemperatureUnit.C;
        showTemperatureUnit = builder.showTemperatureUnit;
        showUnit = builder.showUnit;
    }

    /**
     * Its fields are package-private and are set directly before build(context) is called; unset
     * fields keep Celsius and no unit labels.
     */
    public final static class Builder {
        TemperatureFormatter.TemperatureUnit temperatureUnit = TemperatureFormatter.TemperatureUnit.C;
        boolean showTemperatureUnit = false;
        boolean showUnit = false;

        public final BatteryInfo build(Context context) {

            return new BatteryInfo(context, this);
        }
    }

    public final static int getBatteryLevel(Context context) {
        int bat = 0;
        try {
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
            int scale = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;
            // Passing a null receiver above returns the last sticky battery intent without
            // registering anything. Level is scaled against EXTRA_SCALE, e.g. level 45 on scale
            // 100 gives 45; an exception leaves 0.
            bat = (int) ((float) level / (float) scale * 100.0F);
        } catch (Exception e) {
        }
        return bat;
    }

    public final String getHealth() {
        String batHealth = "NA";
        try {
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // Health codes with no case below keep "NA", as does any exception while reading the
            // intent.
            int health = batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            switch(health) {
                case BatteryManager.BATTERY_HEALTH_COLD:
                    batHealth = "cold";
                    break;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    batHealth = "dead";
                    break;
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    batHealth = "good";
                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    batHealth = "overheat";
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    batHealth = "overvoltage";
                    break;
                case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                    batHealth = "unknown";
                    break;
                default:
            }
        } catch (Exception e) {
        }
        return batHealth;
    }

    public final String getTemperature() {
        Intent batteryIntent = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int temp = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 315 becomes 31.5 before
        // TemperatureFormatter applies the chosen unit and label flag.
        return new TemperatureFormatter(temp / 10.0D).format(temperatureUnit,
                showTemperatureUnit);
    }

    public final String getVoltage() {
        Intent batteryIntent = this.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_VOLTAGE is in millivolts; multiplying by 0.001 gives volts, rounded half-up to one
        // decimal, e.g. 4187 becomes "4.2".
        String voltage = String.valueOf((new BigDecimal(batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) * 0.001D)).setScale(1, RoundingMode.HALF_UP));
        // Readings are clamped into 1.0 to 6.0 V, so a missing extra read as 0 mV reports "1.0".
        if (Float.valueOf(voltage) < 1.0F) {
            voltage = "1.0";
        } else if (Float.valueOf(voltage) > 6.0F) {
            voltage = "6.0";
        }

        if (voltage == "0.0") {
            voltage = null;
        } else if (this.showUnit) {
            voltage = voltage + "V";
        }

        return voltage;
    }

    public final String getCapacity() {
        String capacity = null;
        Object powerProfile;
        try {
            // PowerProfile is reached by reflection; if it cannot be constructed, null is returned
            // at once.
            powerProfile = Class.forName("com.android.internal.os.PowerProfile").getConstructor(Context.class).newInstance(this.context);
        } catch (Exception e) {
            return capacity;
        }
        try {
            double capacityValue = (Double) Class.forName("com.android.internal.os.PowerProfile").getMethod("getAveragePower", String.class).invoke(powerProfile, "battery.capacity");
            // The battery.capacity value is rounded to a whole number and suffixed with the
            // milliampere_hour string, e.g. 3000.0 gives "3000" plus that suffix; a zero value, or
            // any failure in the lookup, leaves null.
            capacity = (int) capacityValue == 0 ? null : String.valueOf(Math.round(capacityValue)) + this.context.getResources().getString(R.string.milliampere_hour);
        } catch (Exception e) {
        }

        return capacity;
    }

    public final String getBatteryPercent() {
        String batteryString = "0";
        try {
            int apLevel = getBatteryLevel(this.context);
            // Only levels from 0 to 100 are used; anything else, or an exception, yields "0".
            if (apLevel >= 0 && apLevel <= 100) {
                batteryString = String.valueOf(apLevel);
            }
        } catch (Exception e) {
        }

        return batteryString;
    }
}
