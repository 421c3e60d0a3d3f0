package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The photo before closes from the edges to the centre line, sideways (direction 0) or up
 * and down (direction 1), showing the new photo behind it.
 */
public class CollapseTransition extends ProgressTransition {

    public CollapseTransition(PhotoRenderer renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix current, Matrix layout, Bitmap page, Paint paint, int index, float t, int width, int height) {
        canvas.drawBitmap(page, layout, paint);
        Bitmap before = getItemBitmap(index);
        if (before != null) {
            Path clip = new Path();
            if (direction == 0) {
                clip.addRect(width / 2f * t, 0, width / 2f * (2 - t), height, Path.Direction.CW);
            } else {
                clip.addRect(0, height / 2f * t, width, height / 2f * (2 - t), Path.Direction.CW);
            }
            drawClipped(canvas, clip, before, current, paint);
        }
    }

    @Override
    public int getDirectionCount() {
        return 2;
    }
}
