package com.calnetra.allfileremoverpro.utils;

import java.text.DecimalFormat;

public class Utility {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * A byte count as a readable size with at most two decimals, e.g. 1536 gives "1.5 KB".
     */
    public static String bytes2String(long sizeInBytes) {
        double size = sizeInBytes;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size = size / 1024;
            unit++;
        }
        return new DecimalFormat("0.##").format(size) + " " + UNITS[unit];
    }
}
