/*
 * Scales a byte count held in a float to a chosen unit and renders it as a rounded string,
 * optionally followed by a unit label. SizeUnit supplies the int codes that formatSizeDetailed
 * switches on, and formatSize is its shortcut with no decimals and no label. The stored size is
 * divided in place, so a second call on the same instance starts from the already scaled value.
 */
package com.project.romk_.design;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class FileSizeFormatter {
    private float size;

    static final class SizeUnit {
        public static final int GIGABYTES = 1;
        public static final int BYTES = 2;
        public static final int KILOBYTES = 3;
        public static final int MEGABYTES = 4;
        public static final int ADAPTIVE = 5;
        public static final int RAW = 6;
        private static final int[] UNIT_VALUES = new int[]{GIGABYTES, BYTES, KILOBYTES, MEGABYTES, ADAPTIVE, RAW};

        public static int[] values() {
            return UNIT_VALUES.clone();
        }
    }

    public FileSizeFormatter(float s) {
        this.size = s;
    }

    public final String formatSize(int unit) {
        return this.formatSizeDetailed(unit, false, false, (short) 0);
    }

    public final String formatSizeDetailed(int unit, boolean returnDecimals, boolean returnUnit, short decimals) {
        // Starts at 3 so GIGABYTES, which sets no index, labels its result "GB".
        int selectedUnit = 3;
        String[] unitList = new String[]{"B", "KB", "MB", "GB"};

        switch (unit) {
            case SizeUnit.RAW:
                return String.valueOf(this.size);
            case SizeUnit.BYTES:
                selectedUnit = 0;
                break;
            case SizeUnit.GIGABYTES:
                this.size = this.size / 1.07374182E9F;
                break;
            case SizeUnit.MEGABYTES:
                this.size = this.size / 1048576.0F;
                selectedUnit = 2;
                break;
            // KILOBYTES and ADAPTIVE, like any unknown code, land in this adaptive branch.
            default:
                // Pick the largest unit that keeps the value below 1024, GB at most
                selectedUnit = 0;
                for (int i = 0; i < 4; ++i) {
                    if (this.size < 1024.0F || i == 3) {
                        selectedUnit = i;
                        break;
                    }

                    // For 5,000,000 bytes: 4882.8 after one pass, 4.77 after two, so index 2 and
                    // the label "MB".
                    this.size = this.size / 1024.0F;
                }
        }

        // Building from Float.toString rounds the printed float rather than its exact binary
        // value; with one decimal the example above gives "4.8".
        BigDecimal newSize = new BigDecimal(Float.toString(this.size));
        if (returnDecimals) {
            newSize = newSize.setScale(decimals, RoundingMode.HALF_UP);
        } else {
            newSize = newSize.setScale(0, RoundingMode.HALF_UP);
        }

        String sizeString = String.valueOf(newSize);
        return returnUnit ? sizeString + " " + unitList[selectedUnit] : sizeString;
    }
}
