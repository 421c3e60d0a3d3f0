/*
 * Parses trimmed numeric strings with a fallback, and clamps ints into a range.
 */
package unnamed;

public class ParseUtils {

    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            // Null input, non-numeric text and out-of-range numbers all throw, and each yields
            // defaultValue.
            return Integer.parseInt(value.trim());
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static long parseLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static int clamp(int value, int min, int max) {
        // When min exceeds max, min wins: clamp(5, 10, 0) gives 10.
        return Math.max(min, Math.min(max, value));
    }
}
