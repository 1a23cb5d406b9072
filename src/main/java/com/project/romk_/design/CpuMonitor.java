/*
 * Gathers CPU facts for display: static getCpuInfo reads /proc/cpuinfo for frequency and core
 * count. It falls back to the runtime processor count and the cpu0 cpufreq maximum, and adds a
 * chip name found by matching Build.BOARD against a built-in table. An instance, made through
 * CpuMonitorBuilder, fixes the temperature unit and whether usage gets a percent sign. getSnapshot
 * joins the stored usage string with a thermal-zone reading. readUsage samples the aggregate line
 * of /proc/stat and compares it with the previous sample held in static fields, so its result
 * depends on calls made before it by any instance.
 */
package com.project.romk_.design;

import android.content.Context;
import android.os.Build;

import com.project.romk_.design.TemperatureFormatter.TemperatureUnit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CpuMonitor {

 /**
  * Collects the display options that the CpuMonitor constructor copies; its package-private fields
  * start at Celsius, with no unit label and no percent sign.
  */
 public static final class CpuMonitorBuilder {

  /**
   * The constructor keeps only F as F; any other value, null included, becomes C.
   */
  TemperatureUnit mode = TemperatureUnit.C;

  boolean showTemperatureUnit = false;



  /**
   * When true, getUsage and readUsage append "%" to the number.
   */
  boolean showPercent = false;

  /**
   * The new monitor copies these options, so changing the builder afterwards does not affect it.
   */
  public final CpuMonitor build(Context context) {
   return new CpuMonitor(context, this);
  }
 }

 /**
  * Last /proc/stat sample in ticks, shared by every instance; zero means no sample yet, which
  * makes the first readUsage return "0".
  */
 static long prevBusyTime = 0, prevTotalTime = 0;

 /**
  * Used by getUsage to reach the shared preferences through UsageStore.
  */
 Context context;

 TemperatureUnit mode = TemperatureUnit.C;
 private boolean showTemperatureUnit = false;
 private boolean showPercent = false;


 /**
  * Finds the chip whose table key best matches the board string, ignoring case. Returns an empty
  * map when no key matches; otherwise "code" holds the upper-cased key and "name" its description.
  * For a board "xyz8895", the key "8895M" is neither contained in the board nor contains it, so it
  * is skipped, and "8895" gives code "8895". A null board throws NullPointerException at
  * toUpperCase.
  */
 private static LinkedHashMap<String, String> matchBoard(String byBoard) {

  // Insertion order matters: the loop keeps the first match unless a later key is a better
  // containment, so entry order decides ties.
  LinkedHashMap<String, String> rockChipTable = new LinkedHashMap<>();
  rockChipTable.put("MSM8909w", "Qualcomm Wear 2100 (32 bit)");
  rockChipTable.put("APQ8009w", "Qualcomm Wear 2100 (32 bit)");
  rockChipTable.put("MSM8612", "Qualcomm Snapdragon 200 (32 bit)");
  rockChipTable.put("MSM8610", "Qualcomm Snapdragon 200 (32 bit)");
  rockChipTable.put("MSM8212", "Qualcomm Snapdragon 200 (32 bit)");
  rockChipTable.put("MSM8905", "Qualcomm Snapdragon 205 (32 bit)");
  rockChipTable.put("MSM8208", "Qualcomm Snapdragon 208 (32 bit)");
  rockChipTable.put("MSM8209", "Qualcomm Snapdragon 210 (32 bit)");
  rockChipTable.put("MSM8909", "Qualcomm Snapdragon 210 (32 bit)");
  rockChipTable.put("MSM8909v2", "Qualcomm Snapdragon 212 (32 bit)");
  rockChipTable.put("APQ8009", "Qualcomm Snapdragon 212 (32 bit)");
  rockChipTable.put("APQ8028", "Qualcomm Snapdragon 400 (32 bit)");
  rockChipTable.put("APQ8026", "Qualcomm Snapdragon 400 (32 bit)");
  rockChipTable.put("MSM8216", "Qualcomm Snapdragon 410 (64 bit)");
  rockChipTable.put("APQ8016", "Qualcomm Snapdragon 410 (64 bit)");
  rockChipTable.put("MSM8916", "Qualcomm Snapdragon 410 (64 bit)");
  rockChipTable.put("MSM8916v2", "Qualcomm Snapdragon 412 (64 bit)");
  rockChipTable.put("MSM8929", "Qualcomm Snapdragon 415 (64 bit)");
  rockChipTable.put("MSM8917", "Qualcomm Snapdragon 425 (64 bit)");
  rockChipTable.put("MSM8920", "Qualcomm Snapdragon 427 (64 bit)");
  rockChipTable.put("MSM8937", "Qualcomm Snapdragon 430 (64 bit)");
  rockChipTable.put("MSM8940", "Qualcomm Snapdragon 435 (64 bit)");
  rockChipTable.put("SDM450", "Qualcomm Snapdragon 450 (64 bit)");
  rockChipTable.put("APQ8064-AU", "Qualcomm Snapdragon 602A (32 bit)");
  rockChipTable.put("MSM8936", "Qualcomm Snapdragon 610 (64 bit)");
  rockChipTable.put("MSM8239", "Qualcomm Snapdragon 615 (64 bit)");
  rockChipTable.put("MSM8939", "Qualcomm Snapdragon 615 (64 bit)");
  rockChipTable.put("MSM8939v2", "Qualcomm Snapdragon 616 (64 bit)");
  rockChipTable.put("MSM8952", "Qualcomm Snapdragon 617 (64 bit)");
  rockChipTable.put("MSM8956", "Qualcomm Snapdragon 618 (64 bit)");
  rockChipTable.put("APQ8076", "Qualcomm Snapdragon 620 (64 bit)");
  rockChipTable.put("MSM8976", "Qualcomm Snapdragon 620 (64 bit)");
  rockChipTable.put("MSM8953", "Qualcomm Snapdragon 625 (64 bit)");
  rockChipTable.put("MSM8953 Pro", "Qualcomm Snapdragon 626 (64 bit)");
  rockChipTable.put("SDM630", "Qualcomm Snapdragon 630 (64 bit)");
  rockChipTable.put("SDM636", "Qualcomm Snapdragon 636 (64 bit)");
  rockChipTable.put("MSM8976 Pro", "Qualcomm Snapdragon 653 (64 bit)");
  rockChipTable.put("MSM8976SG", "Qualcomm Snapdragon 653 (64 bit)");
  rockChipTable.put("SDM660", "Qualcomm Snapdragon 660 (64 bit)");
  rockChipTable.put("MSM8674AB", "Qualcomm Snapdragon 800 (32 bit)");
  rockChipTable.put("MSM8274AB", "Qualcomm Snapdragon 800 (32 bit)");
  rockChipTable.put("APQ8074AC", "Qualcomm Snapdragon 801 (64 bit)");
  rockChipTable.put("APQ8074AC v3", "Qualcomm Snapdragon 801 (32 bit)");
  rockChipTable.put("MSM8974AA v3", "Qualcomm Snapdragon 801 (32 bit)");
  rockChipTable.put("MSM8974AA", "Qualcomm Snapdragon 801 (32 bit)");
  rockChipTable.put("MSM8274AC v3", "Qualcomm Snapdragon 801 (32 bit)");
  rockChipTable.put("MSM8274AC", "Qualcomm Snapdragon 801 (32 bit)");
  rockChipTable.put("APQ8084AB", "Qualcomm Snapdragon 805 (32 bit)");
  rockChipTable.put("APQ8084AB Pro", "Qualcomm Snapdragon 805 (32 bit)");
  rockChipTable.put("APQ8092", "Qualcomm Snapdragon 808 (64 bit)");
  rockChipTable.put("MSM8992", "Qualcomm Snapdragon 808 (64 bit)");
  rockChipTable.put("APQ8094 v2.1", "Qualcomm Snapdragon 810 (64 bit)");
  rockChipTable.put("APQ8094", "Qualcomm Snapdragon 810 (64 bit)");
  rockChipTable.put("MSM8994 v2.1", "Qualcomm Snapdragon 810 (64 bit)");
  rockChipTable.put("MSM8994", "Qualcomm Snapdragon 810 (64 bit)");
  rockChipTable.put("MSM8994 v2.0", "Qualcomm Snapdragon 810 (64 bit)");
  rockChipTable.put("APQ8096", "Qualcomm Snapdragon 820 (64 bit)");
  rockChipTable.put("MSM8996 Lite", "Qualcomm Snapdragon 820 (64 bit)");
  rockChipTable.put("MSM8996", "Qualcomm Snapdragon 820 (64 bit)");
  rockChipTable.put("MSM8996AC", "Qualcomm Snapdragon 821 (64 bit)");
  rockChipTable.put("MSM8996AC Pro", "Qualcomm Snapdragon 821 (64 bit)");
  rockChipTable.put("MSM8996AB", "Qualcomm Snapdragon 821 (64 bit)");
  rockChipTable.put("MSM8996AB Pro", "Qualcomm Snapdragon 821 (64 bit)");
  rockChipTable.put("MSM8998", "Qualcomm Snapdragon 835 (64 bit)");
  rockChipTable.put("APQ8053", "Qualcomm Snapdragon 845 (64 bit)");
  rockChipTable.put("SDM845", "Qualcomm Snapdragon 845 (64 bit)");
  rockChipTable.put("MX5S", "Samsung Quad MX5S (32 bit)");
  rockChipTable.put("3110", "Samsung Exynos 3110 (32 bit)");
  rockChipTable.put("3250", "Samsung Exynos Dual 3250 (32 bit)");
  rockChipTable.put("3470", "Samsung Exynos Quad 3470 (32 bit)");
  rockChipTable.put("3475", "Samsung Exynos Quad 3475 (32 bit)");
  rockChipTable.put("4212", "Samsung Exynos Dual 4212 (32 bit)");
  rockChipTable.put("4412", "Samsung Exynos Quad 4412 (32 bit)");
  rockChipTable.put("4415", "Samsung Exynos Quad 4415 (32 bit)");
  rockChipTable.put("5210", "Samsung Exynos Quad 5210 (32 bit)");
  rockChipTable.put("5250", "Samsung Exynos Dual 5250 (32 bit)");
  rockChipTable.put("5260", "Samsung Exynos Hexa 5260 (32 bit)");
  rockChipTable.put("5410", "Samsung Exynos Octa 5410 (32 bit)");
  rockChipTable.put("5420", "Samsung Exynos Octa 5420 (32 bit)");
  rockChipTable.put("5422", "Samsung Exynos Octa 5422 (32 bit)");
  rockChipTable.put("5430", "Samsung Exynos Octa 5430 (32 bit)");
  rockChipTable.put("5433", "Samsung Exynos Octa 5433 (64 bit)");
  rockChipTable.put("5440", "Samsung Exynos Quad 5440 (32 bit)");
  rockChipTable.put("5800", "Samsung Exynos Octa 5800 (32 bit)");
  rockChipTable.put("7270", "Samsung Exynos Dual 7270 (64 bit)");
  rockChipTable.put("7420", "Samsung Exynos Octa 7420 (64 bit)");
  rockChipTable.put("7422", "Samsung Exynos Octa 7422 (64 bit)");
  rockChipTable.put("7570", "Samsung Exynos Quad 7570 (64 bit)");
  rockChipTable.put("7578", "Samsung Exynos Quad 7578 (64 bit)");
  rockChipTable.put("7580", "Samsung Exynos Quad 7580 (64 bit)");
  rockChipTable.put("7870", "Samsung Exynos Octa 7870 (64 bit)");
  rockChipTable.put("7872", "Samsung Exynos Hexa 7872 (64 bit)");
  rockChipTable.put("7880", "Samsung Exynos Octa 7880 (64 bit)");
  rockChipTable.put("7885", "Samsung Exynos Octa 7885 (64 bit)");
  rockChipTable.put("8870", "Samsung Exynos Octa 8870 (64 bit)");
  rockChipTable.put("8890", "Samsung Exynos Octa 8890 (64 bit)");
  rockChipTable.put("8895M", "Samsung Exynos Octa 8895M (64 bit)");
  rockChipTable.put("8895", "Samsung Exynos Octa 8895 (64 bit)");
  rockChipTable.put("9810", "Samsung Exynos Octa 9810 (64 bit)");
  rockChipTable.put("KIRIN970", "HiSilicon Honor KIRIN970 (64 bit)");
  rockChipTable.put("KIRIN659", "HiSilicon Honor KIRIN659 (64 bit)");
  rockChipTable.put("KIRIN658", "HiSilicon Honor KIRIN658 (64 bit)");
  rockChipTable.put("KIRIN655", "HiSilicon Honor KIRIN655 Hi6250 (64 bit)");
  rockChipTable.put("KIRIN655 Hi6250", "HiSilicon Honor KIRIN655 Hi6250 (64 bit)");
  rockChipTable.put("KIRIN960", "HiSilicon Honor KIRIN960 Hi3660 (64 bit)");
  rockChipTable.put("KIRIN960 Hi3660", "HiSilicon Honor KIRIN960 Hi3660 (64 bit)");
  rockChipTable.put("KIRIN650", "HiSilicon Honor KIRIN650 (64 bit)");
  rockChipTable.put("KIRIN955", "HiSilicon Honor KIRIN955 (64 bit)");
  rockChipTable.put("KIRIN935", "HiSilicon Honor KIRIN935 (64 bit)");
  rockChipTable.put("KIRIN950", "HiSilicon Honor KIRIN950 (64 bit)");
  rockChipTable.put("KIRIN940", "HiSilicon Honor KIRIN940 (64 bit)");
  rockChipTable.put("KIRIN930", "HiSilicon Honor KIRIN930 Hi3635 (64 bit)");
  rockChipTable.put("KIRIN930 Hi3635", "HiSilicon Honor KIRIN930 Hi3635 (64 bit)");
  rockChipTable.put("KIRIN620", "HiSilicon Honor KIRIN620 Hi6620 V8R2 (64 bit)");
  rockChipTable.put("KIRIN928", "HiSilicon Honor KIRIN928 (32 bit)");
  rockChipTable.put("KIRIN925", "HiSilicon Honor KIRIN925 Hi3830 (32 bit)");
  rockChipTable.put("KIRIN925 Hi3830", "HiSilicon Honor KIRIN925 Hi3830 (32 bit)");
  rockChipTable.put("KIRIN910T", "HiSilicon Honor KIRIN910T (32 bit)");
  rockChipTable.put("KIRIN920 Hi3630", "HiSilicon Honor KIRIN920 Hi3630 (32 bit)");
  rockChipTable.put("KIRIN920", "HiSilicon Honor KIRIN920 Hi3630 (32 bit)");
  rockChipTable.put("KIRIN910 V9R1", "HiSilicon Honor KIRIN910 V9R1(32 bit)");
  rockChipTable.put("KIRIN910", "HiSilicon Honor KIRIN910 V9R1(32 bit)");
  rockChipTable.put("V970", "Xiaomi Pinecone V970 (64 bit)");
  rockChipTable.put("V670", "Xiaomi Pinecone Surge S1 V670 (64 bit)");
  rockChipTable.put("Z3460", "Intel Atom Z3460 (Merrifield) 64 bit");
  rockChipTable.put("x5-Z8550", "Intel Atom x5-Z8550 64 bit");
  rockChipTable.put("x5-Z8350", "Intel Atom x5-Z8350 64 bit");
  rockChipTable.put("x5-Z8300", "Intel Atom x5-Z8300 64 bit");
  rockChipTable.put("x3-C3130", "Intel Atom x3-C3130 64 bit");
  rockChipTable.put("Z3570", "Intel Atom Z3570 64 bit");
  rockChipTable.put("Z3590", "Intel Atom Z3590 64 bit");
  rockChipTable.put("x5-Z8500", "Intel Atom x5-Z8500 64 bit");
  rockChipTable.put("x3-C3440", "Intel Atom x3-C3440 64 bit");
  rockChipTable.put("x3-C3230RK", "Intel Atom x3-C3230RK 64 bit");
  rockChipTable.put("Z3735E", "Intel Atom 4th Gen Z3735E 64 bit");
  rockChipTable.put("x7-Z8700", "Intel Atom x7-Z8700 64 bit");
  rockChipTable.put("Z3735F", "Intel Atom 4th Gen Z3735F 64 bit");
  rockChipTable.put("Z3736F", "Intel Atom 4th Gen Z3736F 64 bit");
  rockChipTable.put("Z3735G", "Intel Atom 4th Gen Z3735G 64 bit");
  rockChipTable.put("Z3775D", "Intel Atom 4th Gen Z3775D 64 bit");
  rockChipTable.put("Z3530", "Intel Atom Z3530 64 bit");
  rockChipTable.put("Z3735D", "Intel Atom 4th Gen Z3735D 64 bit");
  rockChipTable.put("Z3745", "Intel Atom 4th Gen Z3745 64 bit");
  rockChipTable.put("Z3560", "Intel Atom Z3560 64 bit");
  rockChipTable.put("Z3480", "Intel Atom Z3480 64 bit");
  rockChipTable.put("Z3580", "Intel Atom Z3580 64 bit");
  rockChipTable.put("Z3795", "Intel Atom 4th Gen Z3795 64 bit");
  rockChipTable.put("Z3775", "Intel Atom 4th Gen Z3775 64 bit");
  rockChipTable.put("Z3680", "Intel Atom 4th Gen Z3680 64 bit");
  rockChipTable.put("Z3680D", "Intel Atom 4th Gen Z3680D 64 bit)");
  rockChipTable.put("Z3770D", "Intel Atom 4th Gen Z3770D 64 bit");
  rockChipTable.put("Z3770", "Intel Atom 4th Gen Z3770 64 bit");
  rockChipTable.put("Z3740", "Intel Atom 4th Gen Z3740 64 bit");
  rockChipTable.put("Z3740D", "Intel Atom 4th Gen Z3740D 64 bit");
  rockChipTable.put("Z530", "Intel Atom 1st Gen Z530 32 bit");
  rockChipTable.put("Z2560", "Intel Atom 3rd Gen Z2560 32 bit");
  rockChipTable.put("Z2520", "Intel Atom 3rd Gen Z2520 32 bit");
  rockChipTable.put("Z2420", "Intel Atom 2nd Gen Z2420 32 bit");
  rockChipTable.put("Z2580", "Intel Atom 3rd Gen Z2580 32 bit");
  rockChipTable.put("Z2480", "Intel Atom 2nd Gen Z2480 32 bit");
  rockChipTable.put("Z2760", "Intel Atom 2nd Gen Z2760 32 bit");
  rockChipTable.put("Z2460", "Intel Atom 2nd Gen Z2460 32 bit");
  rockChipTable.put("m3-7Y30", "Intel Core m3 7th Gen m3-7Y30 64 bit");
  rockChipTable.put("m3-6Y30", "Intel Core M 6th Gen m3-6Y30 64 bit");
  rockChipTable.put("m5-6Y54", "Intel Core M 6th Gen m5-6Y54 64 bit");
  rockChipTable.put("m7-6Y75", "Intel Core M 6th Gen m7-6Y75 64 bit");
  rockChipTable.put("M-5Y71", "Intel Core M 5th Gen M-5Y71 64 bit");
  rockChipTable.put("M-5Y10", "Intel Core M 5th Gen M-5Y10 64 bit");
  rockChipTable.put("X1", "NVIDIA Tegra X1 (64 bit)");
  rockChipTable.put("K1-64", "NVIDIA Tegra K1-64 (64 bit)");
  rockChipTable.put("K1-32", "NVIDIA Tegra K1-32 (Logan) (32 bit)");
  rockChipTable.put("T40S", "NVIDIA Tegra 4 T40S (Wayne) (32 bit)");
  rockChipTable.put("T43", "NVIDIA Tegra 4 T43 (Wayne) (32 bit)");
  rockChipTable.put("T40X", "NVIDIA Tegra 4 T40X (Wayne) (32 bit)");
  rockChipTable.put("SP3X", "NVIDIA Tegra 4i SP3X (Grey) (32 bit)");
  rockChipTable.put("AP40", "NVIDIA Tegra 4 AP40 (Wayne) (32 bit)");
  rockChipTable.put("AP37", "NVIDIA Tegra 3+ AP37 (32 bit)");
  rockChipTable.put("T30S", "NVIDIA Tegra 3 T30S (Kal-El) (32 bit)");
  rockChipTable.put("T33", "NVIDIA Tegra 3 T33 (Kal-El) (32 bit)");
  rockChipTable.put("MT6757", "MediaTek MT6757 (Helio P20) (64 bit)");
  rockChipTable.put("MT6757T", "MediaTek MT6757T (Helio P25) (64 bit)");
  rockChipTable.put("MT6799", "MediaTek MT6799 (Helio X30) (64 bit)");
  rockChipTable.put("MT6797D", "MediaTek MT6797D (Helio X23) (64 bit)");
  rockChipTable.put("MT6797X", "MediaTek MT6797X (Helio X27) (64 bit)");
  rockChipTable.put("MT6797M", "MediaTek MT6797M (Helio X20) (64 bit)");
  rockChipTable.put("MT6797", "MediaTek MT6797 (Helio X25) (64 bit)");
  rockChipTable.put("MT6795T", "MediaTek MT6795T (Helio X10) (64 bit)");
  rockChipTable.put("MT6795M", "MediaTek MT6795M (Helio X10) (64 bit)");
  rockChipTable.put("MT6795", "MediaTek MT6795 (Helio X10) (64 bit)");
  rockChipTable.put("MT6763", "MediaTek MT6763 (Helio P23) (64 bit)");
  rockChipTable.put("MT6763T", "MediaTek MT6763T (Helio P23) (64 bit)");
  rockChipTable.put("MT8167A", "MediaTek MT8167A (64 bit)");

  // Both sides are upper-cased, so mixed-case keys such as "MSM8909w" match a board in any casing.
  byBoard = byBoard.toUpperCase();
  LinkedHashMap<String, String> matches = new LinkedHashMap<>();

  for (Map.Entry<String, String> item : rockChipTable.entrySet()) {

   String key = item.getKey().toUpperCase();
   boolean inBoard = byBoard.contains(key);

   // Matching works both ways and the first hit is kept, unless a later key is contained in the
   // board and is longer or the kept one is not: "MSM8916V2" resolves to its own entry, not to the
   // earlier "MSM8916". An empty board is contained in every key, so it matches the first entry.
   if ((inBoard || key.contains(byBoard)) && (matches.isEmpty()
     || (inBoard && (key.length() > matches.get("code").length() || !byBoard.contains(matches.get("code")))))) {

    // Stores the upper-cased key, so callers see "MSM8909W" rather than the table's spelling.
    matches.put("code", key);
    matches.put("name", item.getValue());
   }

  }
  return matches;
 }


 /**
  * Turns a numeric frequency string into one decimal digit with MHz or GHz. Values up to 1000 stay
  * MHz ("800" gives "800.0MHz"). Above that it divides once, and again if still above 1000, so
  * "1500.000" gives "1.5GHz" and kHz "1401000" gives "1.4GHz". Float.parseFloat throws
  * NumberFormatException on non-numeric input.
  */
 private static String formatFrequency(String in) {

  float max_freq = Float.parseFloat(in);
  String format = "MHz";
  if (max_freq > 1000) {
   max_freq = max_freq / 1000;
   if (max_freq > 1000) {
    max_freq = max_freq / 1000;
   }
   format = "GHz";
  }

  // String.format uses the default locale, which may print a comma as the decimal separator; the
  // replace turns it into a dot.
  return (String.format("%.1f", max_freq) + format).replace(",", ".");
 }

 /**
  * Returns a map with any of "frequency", "cores", "code" and "model", each present only when some
  * source supplied it.
  */
 public static LinkedHashMap<String, String> getCpuInfo() {

  LinkedHashMap<String, String> baseMap = new LinkedHashMap<>();

  File cpuInfo = new File("/proc/cpuinfo");
  if (cpuInfo.exists()) {

   try {
    BufferedReader br = new BufferedReader(new FileReader(cpuInfo));
    String line;

    while ((line = br.readLine()) != null) {

     // A line without a colon yields one element and is skipped by the length check; only the text
     // between the first and second colon becomes the value.
     String[] pair = line.split(":");

     String key = pair[0].trim().toLowerCase();

     if (pair.length > 1) {

      String val = pair[1].trim();

      if (val != null) {

       String map_key = null;


       // Keys are compared after trimming and lower-casing, so "cpu MHz" matches "cpu mhz". A key
       // repeated for each processor overwrites the earlier entry, so the last processor's value
       // wins.
       switch (key) {


        case "mhz":

        case "cpu mhz":

         val = formatFrequency(val);
         map_key = "frequency";
         break;

        case "cpu cores":

         map_key = "cores";
         break;

       }
       if (map_key != null) {
        // Runs of spaces inside the value collapse to one.
        baseMap.put(map_key, val.trim().replaceAll(" +", " "));
       }
      }

     }

    }
    br.close();
   } catch (IOException e) {

   }
  }

  // The runtime's processor count stands in when /proc/cpuinfo is missing or has no "cpu cores"
  // line.
  if (baseMap.get("cores") == null) { // if cores fail
   try {
    baseMap.put("cores", String.valueOf(Runtime.getRuntime().availableProcessors()));
   } catch (Exception e) {
   }
  }

  // Falls back to cpu0's cpufreq maximum only; other cores' limits are not read.
  if (baseMap.get("frequency") == null) { // if frequency fail

   String max_freq = readMaxFrequency();

   if (max_freq != null) {
    baseMap.put("frequency", max_freq);
   }
  }

  // Only a board that matches a table key adds "code" and "model"; otherwise both keys stay
  // absent.
  LinkedHashMap<String, String> model = matchBoard(Build.BOARD);

  if (model.containsKey("code")) {
   baseMap.put("code", model.get("code"));
   baseMap.put("model", model.get("name"));
  }

  return baseMap;
 }

 /**
  * Reads the first line of cpu0's cpuinfo_max_freq, which the cpufreq sysfs interface reports in
  * kHz, and formats it. Returns null if the file can't be read or is empty.
  */
 private static String readMaxFrequency() {

  String result = null;

  File cpufreq_path = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");

  try (BufferedReader br = new BufferedReader(new FileReader(cpufreq_path))) {

   String max_freq = br.readLine();

   if (max_freq != null) {

    result = formatFrequency(max_freq);

   }

  } catch (IOException e) {
  }

  return result;
 }

 /**
  * Copies the builder's options; the context is kept for getUsage.
  */
 public CpuMonitor(Context context, CpuMonitorBuilder builder) {

  this.context = context;
  this.mode = ((builder.mode == TemperatureUnit.F) ? TemperatureUnit.F : TemperatureUnit.C);
  this.showTemperatureUnit = builder.showTemperatureUnit;
  this.showPercent = builder.showPercent;


 }

 /**
  * Keys "usage" and "temperature" appear only when their value is not null, so the map can be
  * empty. Usage comes from the stored string, not from a fresh /proc/stat sample.
  */
 public final LinkedHashMap<String, String> getSnapshot() {

  LinkedHashMap<String, String> baseMap = new LinkedHashMap<>();

  String usage = getUsage();
  if (usage != null) baseMap.put("usage", usage);
  String temperature = readTemperature();
  if (temperature != null) baseMap.put("temperature", temperature);

  return baseMap;
 }

 /**
  * Returns null when nothing has been saved under the usage key yet.
  */
 public final String getUsage() {
  String formatted = null;
  // Constructed only for its side effect: it sets the static UsageStore.context that the next line
  // reads, replacing any context set before.
  new UsageStore(context);
  // last value stored through UsageStore.saveUsage
  String usage = UsageStore.context.getSharedPreferences("sb_settings", Context.MODE_PRIVATE).getString("VALUE_CPU_USAGE_STR", null);
  if (usage != null) {
   if (showPercent) formatted = usage + "%";
   else formatted = usage;
  }
  return formatted;
 }

 /**
  * Computes busy percentage from the first /proc/stat line, the aggregate over all CPUs, against
  * the previous static sample. Returns "0" on the first call or when no ticks elapsed, and null
  * only when reading throws IOException.
  */
 public final String readUsage() {

  String cpu = null;

  try (RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r")) {
   String load = reader.readLine();

   // toks[0] is the "cpu" label, so the loop starts at index 1.
   String[] toks = load.split(" +");  // Split on one or more spaces

   long totalTime = 0;
   long currentTime = 0;
   // the first three values (user, nice, system) count as busy time
   for (int i = 1; i < toks.length; i++) {

    long time = Long.parseLong(toks[i]);
    // totalTime sums every field, idle and iowait included, so busy over total gives the busy
    // share.
    if (i < 4) currentTime += time;
    totalTime += time;

   }

   // Needs an earlier sample; on the first call cpu stays null and becomes "0" below.
   if (prevBusyTime > 0 && prevTotalTime > 0) {

    long busyTimeDelta = currentTime - prevBusyTime;
    long totalTimeDelta = totalTime - prevTotalTime;

    if (totalTimeDelta > 0) {
     // Float division keeps the fraction for Math.round: a busy delta of 123 out of 400 ticks
     // gives 30.75, reported as 31.
     int cpuPercent = Math.abs(Math.round((100f * busyTimeDelta) / totalTimeDelta));
     cpu = String.valueOf(cpuPercent);
    } else {
     // No ticks elapsed since the previous sample, for example two calls within one tick, so the
     // division is not done.
     cpu = "0";
    }

   }

   if (cpu == null) cpu = "0";
   // Clamps to 0..99 before "%" is appended, since Float.valueOf could not parse the suffixed
   // string.
   if (Float.valueOf(cpu) > 99) cpu = "99";
   else if (Float.valueOf(cpu) < 0) cpu = "0";

   if (showPercent) cpu = cpu + "%";

   // Saved after the computation, so the next call, by this or any instance, measures the interval
   // since this one.
   prevBusyTime = currentTime;
   prevTotalTime = totalTime;

  } catch (IOException e) {
  }

  return cpu;
 }


 /**
  * Reads thermal_zone0's value as a number and hands it to TemperatureFormatter with this
  * instance's unit and unit-label flag. Returns null when the file can't be read.
  */
 public final String readTemperature() {

  String result = null;

  File cpu_temp = new File("/sys/devices/virtual/thermal/thermal_zone0/temp");

  try (BufferedReader br = new BufferedReader(new FileReader(cpu_temp))) {

   double temp = Double.valueOf(br.readLine());
   TemperatureFormatter formatter = new TemperatureFormatter(temp);
   result = formatter.format(this.mode, this.showTemperatureUnit);

  } catch (IOException e) {
  }

  return result;
 }

}
