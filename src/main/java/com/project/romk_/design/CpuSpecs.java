package com.project.romk_.design;

import java.util.HashMap;

/**
 * The published facts of a chip, shown in the CPU info dialog. findSpecs looks a chip up by the
 * code that CpuMonitor.getCpuInfo() finds for the board.
 */
public final class CpuSpecs {

    String designer, type, year, wordWidth, instructionSets, coreType, coreCount, memoryInterface,
            dataBusWidth, busChannels, minClock, maxClock, l2Cache, featureSize, semiconductor,
            embeddedGpu, gpuCores, specialFeatures, glonass;

    /**
     * The 19 values in the order of the fields above, or null for a code the table does not hold.
     * A fact that is not known is "N/A", the text of the NA string.
     */
    public static String[] findSpecs(String code) {
        HashMap<String, String[]> specsTable = new HashMap<>();
        specsTable.put("MSM8998", new String[]{"Qualcomm", "Snapdragon 835", "2017", "64 bit", "ARMv8-A",
                "Kryo 280", "8", "LPDDR4X", "N/A", "2", "N/A", "2.45 GHz", "N/A", "10 nm",
                "Samsung 10LPE FinFET", "Adreno 540", "N/A", "Hexagon 682 DSP, X16 LTE modem", "Yes"});
        specsTable.put("8890", new String[]{"Samsung", "Exynos 8 Octa 8890", "2016", "64 bit", "ARMv8-A",
                "Exynos M1, Cortex-A53", "8", "LPDDR4", "N/A", "N/A", "N/A", "2.6 GHz", "N/A", "14 nm",
                "Samsung 14LPP FinFET", "Mali-T880 MP12", "12", "LTE modem", "N/A"});
        specsTable.put("KIRIN960", new String[]{"HiSilicon", "Kirin 960", "2016", "64 bit", "ARMv8-A",
                "Cortex-A73, Cortex-A53", "8", "LPDDR4", "N/A", "N/A", "N/A", "2.4 GHz", "N/A", "16 nm",
                "TSMC 16FFC", "Mali-G71 MP8", "8", "N/A", "N/A"});
        specsTable.put("V670", new String[]{"Xiaomi", "Surge S1", "2017", "64 bit", "ARMv8-A",
                "Cortex-A53", "8", "N/A", "N/A", "N/A", "N/A", "2.2 GHz", "N/A", "28 nm",
                "TSMC 28HPC+", "Mali-T860 MP4", "4", "N/A", "N/A"});
        specsTable.put("X1", new String[]{"NVIDIA", "Tegra X1", "2015", "64 bit", "ARMv8-A",
                "Cortex-A57, Cortex-A53", "8", "LPDDR4", "64 bit", "N/A", "N/A", "N/A", "N/A", "20 nm",
                "TSMC 20SoC", "Maxwell", "256", "N/A", "N/A"});
        specsTable.put("MT6757", new String[]{"MediaTek", "Helio P20", "2016", "64 bit", "ARMv8-A",
                "Cortex-A53", "8", "LPDDR4X", "N/A", "N/A", "N/A", "2.3 GHz", "N/A", "16 nm",
                "TSMC 16FF+", "Mali-T880 MP2", "2", "N/A", "N/A"});
        specsTable.put("Z3580", new String[]{"Intel", "Atom Z3580", "2014", "64 bit", "x86-64",
                "Silvermont", "4", "LPDDR3", "N/A", "2", "N/A", "2.33 GHz", "2 MB", "22 nm",
                "Intel 22 nm Tri-Gate", "PowerVR G6430", "N/A", "N/A", "N/A"});
        return specsTable.get(code);
    }
}
