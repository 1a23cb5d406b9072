/*
 * Converts a numeric string into a rounded display value and a KB or MB unit, all inside the
 * constructor, leaving the results in the public displayValue and displayUnit fields. BIT and BYTE
 * inputs take a whole-number path; MBIT and MBYTE inputs take a fractional path that always
 * reports MB.
 */
package com.project.romk_.design;

public final class DataSize {
    private Long bytes;
    private DataUnit sourceUnit;
    public String displayValue;
    public DisplayUnit displayUnit = DisplayUnit.NONE;

    enum DataUnit {
        BIT,
        BYTE,
        MBIT,
        MBYTE
    }

    enum DisplayUnit {
        NONE,
        KB,
        MB
    }

    public DataSize(String source, DataUnit unit) {
        // An empty string counts as zero; other non-numeric text makes Long.valueOf throw.
        this.bytes = source.isEmpty() ? 0L : Long.valueOf(source);

        if(unit == DataUnit.BIT || unit == DataUnit.MBIT) this.bytes = this.bytes * 8;
        this.sourceUnit = unit;

        if (this.sourceUnit == DataUnit.BIT || this.sourceUnit == DataUnit.BYTE) {
            // Integer division truncates before the round, so 2,047,999 bytes gives Kb 1999 and Mb
            // 1; a Kb value from 1000 to 1024 is shown as 1 MB.
            long Kb = Math.round(this.bytes / 1024);
            long Mb = Math.round(Kb / 1024);
            int largeValue = 0;
            if (Kb < 1000) {
                this.displayUnit = DisplayUnit.KB;
                largeValue = (int) Kb;
            } else if (Kb <= 1024) {
                this.displayUnit = DisplayUnit.MB;
                largeValue = 1;
            } else if (Mb < 1000) {
                this.displayUnit = DisplayUnit.MB;
                largeValue = (int) Mb;
            }

            // Values above 100 are floored to tens by integer division, e.g. 155 becomes "150"; Mb
            // of 1000 or more matches no branch above, leaving "0" and unit NONE.
            this.displayValue = String.valueOf(largeValue > 100 ? Math.round(largeValue / 10) * 10 : largeValue);
        }

        if (this.sourceUnit == DataUnit.MBIT || this.sourceUnit == DataUnit.MBYTE) {
            this.displayUnit = DisplayUnit.MB;
            Double Mb = Double.valueOf(this.bytes) / 1048576.0D;
            Double smallValue = 0.0D;
            if (Mb != 0.0D) {
                if (Mb < 0.01D) {
                    // Smaller values keep more decimals: 0.005 rounds to three places, 0.05 to
                    // two, 0.5 to one; 100 to 989 round to tens, and 990 or more is capped at 990.
                    smallValue = Math.round(Mb * 1000.0D) / 1000.0D;
                } else if (Mb < 0.1D) {
                    smallValue = Math.round(Mb * 100.0D) / 100.0D;
                } else if (Mb < 1.0D) {
                    smallValue = Math.round(Mb * 10.0D) / 10.0D;
                } else if (Mb < 100.0D) {
                    smallValue = (double) Math.round(Mb);
                } else if (Mb < 990.0D) {
                    smallValue = Math.round(Mb / 10.0D) * 10.0D;
                } else {
                    smallValue = 990.0D;
                }
            }

            this.displayValue = smallValue == 0.0D ? "0" : String.valueOf(smallValue);
            // A trailing ".0" is stripped, so 5.0 MB shows as "5".
            if (this.displayValue.length() > 2 && this.displayValue.substring(this.displayValue.length() - 2).equals(".0")) {
                this.displayValue = this.displayValue.substring(0, this.displayValue.length() - 2);
            }
        }
    }
}
