package com.talvavel.store.util;

import java.text.DecimalFormat;

public class DisksUtils {
    /**
     * 格式化单位
     */
    public static String FormatFileSize(double size) {
        String result = "";
        // 保留一位小数，最小单位B
        // Keeps one decimal, e.g. 1536 gives "1.5KB" and 500 gives "500.0B". A value below 1 has
        // no leading zero, e.g. 0.5 gives ".5B".
        DecimalFormat df = new DecimalFormat("#.0");

        // Zero and negative sizes give "0" with no unit.
        if (size <= 0) {
            result = "0";
        } else if (size < 1024) {
            result = df.format(size) + "B";
        } else if (size < 1024 * 1024) {
            result = df.format(size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            result = df.format(size / (1024 * 1024)) + "MB";
        } else {
            result = df.format(size / (1024 * 1024 * 1024)) + "GB";
        }
        return result;
    }
}
