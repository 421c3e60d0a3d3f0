package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A transition drawn from its progress: the page is drawn flat outside its transition window
 * (and for the first photo, which has none), and by drawTransition inside it.
 */
public abstract class ProgressTransition extends BasePageTransformer {

    public ProgressTransition(PhotoRenderer renderer) {
        super(renderer);
    }

    /**
     * Draws page (photo index) at t, 0 at the first frame of its transition window and 1 at its last.
     */
    abstract void drawTransition(Canvas canvas, Matrix current, Matrix layout, Bitmap page, Paint paint, int index, float t, int width, int height);

    @Override
    final void drawPage(Canvas canvas, Matrix current, Matrix layout, Bitmap page, Paint paint, int index, int frame, int width, int height) {
        if (index == 0 || !ItemUtils.isTransitionFrame(index, frame)) {
            canvas.drawBitmap(page, layout, paint);
            return;
        }
        int start = ItemUtils.getPageRange(index)[0];
        int end = ItemUtils.getPageRange(index - 1)[1];
        float t = Math.max(0, Math.min(1, (frame - start) / (float) Math.max(1, end - start)));
        drawTransition(canvas, current, layout, page, paint, index, t, width, height);
    }
}
