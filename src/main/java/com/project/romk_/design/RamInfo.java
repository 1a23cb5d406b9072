/*
 * Reports available, total and used RAM from ActivityManager.MemoryInfo as strings formatted by
 * FileSizeFormatter. A Builder fixes the unit, decimal and label settings; the constructor copies
 * them, and setFormat can change the decimal settings later. Each getter queries memory afresh
 * through queryMemory and formats with a new formatter, and the percentage methods build on
 * whole-megabyte figures.
 */
package com.project.romk_.design;

import android.app.ActivityManager;
import android.content.Context;

public final class RamInfo {
    public int unit;
    Context context;
    private boolean withDecimals;
    private boolean withUnit;
    private short decimalPlaces;

    public RamInfo(Context ctx, Builder builder) {
        this.context = ctx;
        this.unit = builder.unit;
        this.withUnit = builder.withUnit;
        this.setFormat(builder.withDecimals, builder.decimalPlaces);
    }

    /**
     * Maps "available", "total" or "usage" to a byte count; any other query gives 0. If reading
     * memory info throws, null is returned.
     */
    private FileSizeFormatter queryMemory(String query) {
        FileSizeFormatter fileSizeFormatter = null;

        try {
            float memorySpace = 0.0F;
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(info);

            switch (query) {
                case "available":
                    memorySpace = info.availMem;
                    break;
                case "total":
                    memorySpace = info.totalMem;
                    break;
                case "usage":
                    // Usage is derived as total minus available.
                    memorySpace = info.totalMem - info.availMem;
                    break;
            }
            fileSizeFormatter = new FileSizeFormatter(memorySpace);
        } catch (Exception e) {
        }
        return fileSizeFormatter;
    }

    public final String getAvailable() {
        // Uses the stored unit, decimal and label settings; getTotal and getUsage follow the same
        // pattern.
        return this.queryMemory("available").formatSizeDetailed(this.unit, this.withDecimals,
                this.withUnit, this.decimalPlaces);
    }

    public final void setFormat(boolean decimals, short places) {
        this.withDecimals = decimals;
        this.decimalPlaces = places;
    }

    public final String getTotal() {
        return this.queryMemory("total").formatSizeDetailed(this.unit, this.withDecimals,
                this.withUnit, this.decimalPlaces);
    }

    public final String getUsage() {
        return this.queryMemory("usage").formatSizeDetailed(this.unit, this.withDecimals,
                this.withUnit, this.decimalPlaces);
    }

    public final String getAvailablePercent() {
        String userRamPercent = null;
        // Both figures are whole megabytes without a label, so they parse as plain numbers.
        String userRamMb = this.queryMemory("available").formatSize(FileSizeFormatter.SizeUnit.MEGABYTES);
        String totalRamMb = this.queryMemory("total").formatSize(FileSizeFormatter.SizeUnit.MEGABYTES);
        if (userRamMb != null && totalRamMb != null && !totalRamMb.equals("0")) {

            // Ratio of available to total, rounded and clamped to 0..99, e.g. 1536 of 4096 MB
            // gives 37.5, rounded to 38.
            float percent = Math.round(Float.valueOf(userRamMb) / Float.valueOf(totalRamMb) * 100.0F);
            percent = percent < 0.0F ? 0.0F : percent;
            percent = percent > 99.0F ? 99.0F : percent;

            userRamPercent = String.valueOf((int) percent);
        }
        return userRamPercent;
    }

    public final String getUsedPercent() {
        // Complement of the available percentage, clamped to 0..99, so 38 available gives "62".
        int percentage = 100 - Integer.valueOf(this.getAvailablePercent());
        percentage = percentage < 0 ? 0 : percentage;
        percentage = percentage > 99 ? 99 : percentage;
        return String.valueOf(percentage);
    }

    public final static class Builder {
        /**
         * Defaults: megabytes, no decimals, no unit label.
         */
        int unit = FileSizeFormatter.SizeUnit.MEGABYTES;
        boolean withDecimals = false;
        boolean withUnit = false;
        short decimalPlaces = 0;

        public final RamInfo build(Context ctx) {
            return new RamInfo(ctx, this);
        }

        public Builder() {
        }
    }
}
