package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A white flash: the frame turns white up to the middle of the window, where the new photo
 * takes over, and clears again.
 */
public class FlashTransition extends ProgressTransition {

    public FlashTransition(PhotoRenderer renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix current, Matrix layout, Bitmap page, Paint paint, int index, float t, int width, int height) {
        if (t >= 0.5f) {
            canvas.drawBitmap(page, layout, paint);
        }
        maskPaint.setColor(Color.WHITE);
        maskPaint.setAlpha((int) (255 * (1 - Math.abs(2 * t - 1))));
        canvas.drawRect(0, 0, width, height, maskPaint);
    }
}
