package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Places a photo's bitmap on the frame, moving it across the photo's page.
 */
public interface ImageLayout {

    int getDefaultStyle();

    void applyStyle(int styleId, Matrix out, Bitmap bitmap, int index, int frame, int width, int height);
}
