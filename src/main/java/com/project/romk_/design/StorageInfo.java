/*
 * Reports total and free space on the internal data partition and on the first secondary external
 * volume as formatted strings, using formatting options copied from Options. Each public query
 * picks a path, StatFs reads block size and counts, and formatBytes multiplies them and hands the
 * byte total to FileSizeFormatter. A failure at any step yields null, and hasExternalStorage reads
 * that null as no external volume.
 */
package com.project.romk_.design;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class StorageInfo {

    Context context;

    /**
     * These defaults match Options and are always overwritten by the constructor.
     */
    int unit = FileSizeFormatter.SizeUnit.ADAPTIVE;
    boolean withUnit = false;
    boolean withDecimals = false;
    short precision = 0;

    public static final class Options
    {
        int unit = FileSizeFormatter.SizeUnit.ADAPTIVE;
        boolean withUnit = false;
        boolean withDecimals = false;
        short precision = 0;

        public final StorageInfo create(Context context) {
            return new StorageInfo(context, this);
        }
    }

    public StorageInfo(Context context, Options options) {
        this.context = context;
        unit = options.unit;
        withUnit = options.withUnit;
        withDecimals = options.withDecimals;
        precision = options.precision;
    }

    /**
     * Returns null on any exception. The long product becomes a float, e.g. 4096 × 1,000,000 =
     * 4,096,000,000 bytes, and float keeps only about seven significant digits.
     */
    private String formatBytes(long block_size, long block_count) {
        try {
            return new FileSizeFormatter(block_size * block_count)
                    .formatSizeDetailed(unit, withDecimals, withUnit, precision);
        } catch (Exception e) {
            return null;
        }
    }

    private String totalSizeAt(String path) {
        try {
            // StatFs throws for a path it cannot read, which the catch turns into null.
            StatFs statFs = new StatFs(path);
            return formatBytes(statFs.getBlockSizeLong(), statFs.getBlockCountLong());
        } catch (Exception e) {
            return null;
        }
    }

    private String availableSizeAt(String path) {
        try {
            StatFs statFs = new StatFs(path);
            // Counts only blocks usable by apps, so this can be below the filesystem's free space.
            return formatBytes(statFs.getBlockSizeLong(), statFs.getAvailableBlocksLong());
        } catch (Exception e) {
            return null;
        }
    }

    public final boolean hasExternalStorage() {
        try {
            // False also when the volume exists but StatFs or formatting fails, since both paths
            // yield null.
            return externalTotal() != null;
        } catch (Exception ignored) {
            return false;
        }
    }

    public final String internalAvailable() {
        // The data directory's partition holds app storage, so this reports internal space.
        return availableSizeAt(Environment.getDataDirectory().getPath());
    }

    public final String externalAvailable() {
        // Index 0 is primary external storage and index 1 the first secondary volume, so a single
        // entry means none, as does a null entry for an unmounted volume.
        File[] dirs = context.getExternalFilesDirs(null);
        return dirs.length > 1 && dirs[1] != null ? availableSizeAt(dirs[1].getPath()) : null;
    }

    public final String externalTotal() {
        File[] dirs = context.getExternalFilesDirs(null);
        // Same volume choice as externalAvailable, so the two report on one volume.
        return dirs.length > 1 && dirs[1] != null ? totalSizeAt(dirs[1].getPath()) : null;
    }

    public final String internalTotal() {
        return totalSizeAt(Environment.getDataDirectory().getPath());
    }

}
