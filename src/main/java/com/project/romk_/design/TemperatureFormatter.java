/*
 * Converts a temperature reading into a rounded, clamped Celsius or Fahrenheit string, optionally
 * suffixed with a degree sign and unit letter.
 */
package com.project.romk_.design;

public final class TemperatureFormatter {

    private double value;

    public TemperatureFormatter(double temperature) {
        this.value = temperature;
    }

    public final String format(TemperatureUnit unit, boolean suffix) {
        String output = null;

        // Zero returns null rather than "0.0".
        if (this.value == 0.0) return output;

        // Values above 1000 are divided by 1000, e.g. 45000 becomes 45.0.
        if (this.value > 1000.0) this.value = this.value / 1000.0;

        // The stored value is overwritten, so 45 formatted as F gives 113.0, and a second F call
        // gives 235 clamped to 210.0.
        switch (unit) {
            case F:
                this.value = Math.round(this.value * 1.8 + 32);
                if (this.value < 0.0) this.value = 0.0;
                if (this.value > 210.0) this.value = 210.0;
                break;
            case C:
                this.value = Math.round(this.value);
                if (this.value < 0.0) this.value = 0.0;
                if (this.value > 99.0) this.value = 99.0;
                break;
        }

        output = String.valueOf(this.value);

        if (suffix) output += "°" + unit;

        return output;
    }

    enum TemperatureUnit {
        C,
        F;
    }
}
