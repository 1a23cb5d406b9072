/*
 * Samples device-wide and mobile byte counters and reports how many bytes per second moved since
 * the previous sample. The last counter values and sample time live in static fields, so every
 * caller and instance shares one baseline, and each call both reads and replaces it. The instance
 * and its context play no part in the static method.
 */
package com.project.romk_.design;

import android.content.Context;
import android.net.TrafficStats;

import java.util.LinkedHashMap;

public final class NetworkTraffic {
    Context context;
    /**
     * A sample time of zero marks that no sample has been taken yet.
     */
    static long lastTotalRx = 0;
    static long lastTotalTx = 0;
    static long lastMobileRx = 0;
    static long lastMobileTx = 0;
    static long lastSampleTime = 0;

    public NetworkTraffic(Context ctx) {
        this.context = ctx;
    }

    public static LinkedHashMap<String, String> getTrafficStats() {
        LinkedHashMap<String, String> trafficHashMap = new LinkedHashMap<>();
        try {
            LinkedHashMap<String, String> stats = new LinkedHashMap<>();
            long TotalRx = TrafficStats.getTotalRxBytes();
            long TotalTx = TrafficStats.getTotalTxBytes();
            long MobileRx = TrafficStats.getMobileRxBytes();
            long MobileTx = TrafficStats.getMobileTxBytes();
            long sampleTime = System.currentTimeMillis();

            // If the total receive counter is unsupported, the thrown exception is caught below
            // and an empty map is returned without touching the baseline.
            if (TotalRx == TrafficStats.UNSUPPORTED) {
                throw new Exception("This devices does not support TrafficSource");
            } else {
                String received = "0";
                String transmitted = "0";
                String mobileReceived = "0";
                String mobileTransmitted = "0";
                String currentDownSpeed;
                String currentUpSpeed;
                String currentDownSpeedMobile;
                String currentUpSpeedMobile;
                // The first call, or a gap of two seconds or more, reports "0" for all four rates
                // while still storing the new baseline.
                if (lastSampleTime > 0L) {
                    float timeDif = (sampleTime - lastSampleTime) / 1000.0F;
                    if (timeDif < 2.0F) {
                        // Rate is the counter difference divided by elapsed seconds, e.g. 3000
                        // bytes over 1.5 s gives "2000".
                        currentDownSpeed = String.valueOf(Math.round((TotalRx - lastTotalRx) / timeDif));
                        currentUpSpeed = String.valueOf(Math.round((TotalTx - lastTotalTx) / timeDif));
                        currentDownSpeedMobile = String.valueOf(Math.round((MobileRx - lastMobileRx) / timeDif));
                        currentUpSpeedMobile = String.valueOf(Math.round((MobileTx - lastMobileTx) / timeDif));
                    } else {
                        currentDownSpeed = received;
                        currentUpSpeed = transmitted;
                        currentDownSpeedMobile = mobileReceived;
                        currentUpSpeedMobile = mobileTransmitted;
                    }
                } else {
                    currentDownSpeed = received;
                    currentUpSpeed = transmitted;
                    currentDownSpeedMobile = mobileReceived;
                    currentUpSpeedMobile = mobileTransmitted;
                }

                // Although the keys say bytes, the values are per-second rates, inserted in this
                // fixed order.
                stats.put("received_bytes", currentDownSpeed);
                stats.put("transmitted_bytes", currentUpSpeed);
                stats.put("mobile_received_bytes", currentDownSpeedMobile);
                stats.put("mobile_transmitted_bytes", currentUpSpeedMobile);
                // The baseline is replaced after every successful sample, so the next call
                // measures from here.
                lastTotalRx = TotalRx;
                lastTotalTx = TotalTx;
                lastMobileRx = MobileRx;
                lastMobileTx = MobileTx;
                lastSampleTime = sampleTime;
                return stats;
            }
        } catch (Exception e) {
            return trafficHashMap;
        }
    }
}
