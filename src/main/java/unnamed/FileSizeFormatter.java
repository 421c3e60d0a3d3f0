/*
 * Formats a byte count: bytes below 1024, otherwise KB to TB with one decimal, dividing by 1024
 * per step.
 */
package unnamed;

import java.util.Locale;

/**
 * A file size for people: 900 B, 12.3 KB, 4.5 MB, 1.2 GB.
 */
public class FileSizeFormatter {

    public static String format(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // Example: 5,000,000 bytes gives 4882.8 KB, then 4.8 MB. Sizes beyond TB stay in TB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
