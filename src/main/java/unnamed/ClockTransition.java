package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * A clock wipe: a hand sweeps once around the centre from twelve o'clock, showing the new
 * photo behind it.
 */
public class ClockTransition extends ProgressTransition {

    public ClockTransition(PhotoRenderer renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix current, Matrix layout, Bitmap page, Paint paint, int index, float t, int width, int height) {
        float radius = (float) Math.hypot(width, height);
        Path clip = new Path();
        clip.moveTo(width / 2f, height / 2f);
        clip.arcTo(new RectF(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius), -90, Math.min(359.9f, 360 * t));
        clip.close();
        drawClipped(canvas, clip, page, layout, paint);
    }
}
