package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.Random;

/**
 * A transition: draws one photo's page, bringing it in over the photo before it during its
 * transition window. The photo before has already been drawn, flat, by its own transformer.
 */
public abstract class BasePageTransformer {

    protected final PhotoRenderer renderer;
    protected final Random random = new Random();
    final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    final Paint transformPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    int direction;

    public BasePageTransformer(PhotoRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Draws page (photo index) at frame. current is the matrix of the photo on screen before it,
     * layout this photo's own.
     */
    abstract void drawPage(Canvas canvas, Matrix current, Matrix layout, Bitmap page, Paint paint, int index, int frame, int width, int height);

    /**
     * A failing transition draws nothing for that frame.
     */
    public void draw(Canvas canvas, Matrix current, Matrix layout, Bitmap page, Paint paint, int index, int frame, int width, int height) {
        try {
            drawPage(canvas, current, layout, page, paint, index, frame, width, height);
        } catch (Throwable e) {
        }
    }

    public void randomizeDirection() {
        setDirection(random.nextInt(getDirectionCount()));
    }

    public void setDirection(int direction) {
        if (direction > -1 && direction < getDirectionCount()) {
            this.direction = direction;
        }
    }

    public int getDirectionCount() {
        return 1;
    }

    Bitmap createBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * The bitmap of the photo before index.
     */
    Bitmap getItemBitmap(int index) {
        return renderer.getCachedThumbnail(index);
    }

    /**
     * Draws bitmap only inside clip, the part of the frame that shows it.
     */
    void drawClipped(Canvas canvas, Path clip, Bitmap bitmap, Matrix matrix, Paint paint) {
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();
    }
}
