package unnamed;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a triangle-shaped kernel of the given radius, made of two box blurs in each
 * direction.
 */
public class StackBlur {

    /**
     * Returns the blurred bitmap: the input itself when reuseInput is set, else a new copy; null
     * when no copy can be made.
     */
    public static Bitmap stackBlur(Bitmap source, int radius, boolean reuseInput) {
        Bitmap bitmap = reuseInput ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null || radius < 2) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, width, height, radius / 2, 1, width);
            boxBlur(pixels, height, width, radius / 2, width, 1);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel with the r pixels on either side along its line, repeating the edge
     * pixels past the ends. Lines are length pixels long, step apart within a line, and start
     * lineStep apart.
     */
    private static void boxBlur(int[] pixels, int length, int lines, int r, int step, int lineStep) {
        int[] line = new int[length];
        int count = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[base + i * step];
            }
            long[] sum = new long[4];
            for (int k = -r; k <= r; k++) {
                add(sum, line[Math.max(0, Math.min(length - 1, k))], 1);
            }
            for (int i = 0; i < length; i++) {
                pixels[base + i * step] = (int) (sum[0] / count) << 24 | (int) (sum[1] / count) << 16
                        | (int) (sum[2] / count) << 8 | (int) (sum[3] / count);
                add(sum, line[Math.max(0, i - r)], -1);
                add(sum, line[Math.min(length - 1, i + r + 1)], 1);
            }
        }
    }

    private static void add(long[] sum, int color, int sign) {
        for (int c = 0; c < 4; c++) {
            sum[c] += sign * ((color >>> (24 - 8 * c)) & 0xff);
        }
    }
}
