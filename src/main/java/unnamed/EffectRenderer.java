/*
 * Base for effect renderers: draw runs a subclass's render and discards anything it throws, so one
 * failing effect does not abort the caller's frame. Subclasses get helpers: checks whether a time
 * offset lies near a StackPhoto's start or end (times scaled by Config.density), integer
 * percentage interpolation, and a bitmap allocator that retries after System.gc(). Callers set
 * scaleX/scaleY through setScale before each draw.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public abstract class EffectRenderer {
    float scaleX = 1;
    float scaleY = 1;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void draw(Canvas c, Matrix matrix, Paint paint, StackPhoto photo, int delta, DrawState data) {
        try {
            render(c, matrix, paint, photo, delta, data);
        } catch (Throwable e) {
        }
    }

    abstract void render(Canvas c, Matrix matrix, Paint paint, StackPhoto photo, int delta, DrawState data);

    float stepSize = 1;

    /**
     * True when delta lies in (end - stepSize, end] after scaling by density; with end 10,
     * stepSize 1 and density 2 that is delta 19 or 20.
     */
    boolean isEndInRange(int delta, StackPhoto photo) {
        return photo.getEndTime() * Config.density >= delta && (photo.getEndTime() - stepSize) * Config.density < delta;
    }

    /**
     * Unlike isEndInRange, both bounds are inclusive: start 10, stepSize 1 and density 2 give true
     * for delta 20 through 22.
     */
    boolean isStartInRange(int delta, StackPhoto photo) {
        return photo.getStartTime() * Config.density <= delta && (photo.getStartTime() + stepSize) * Config.density >= delta;
    }

    /**
     * Up to three attempts, the second after System.gc(); a failure on the third propagates to the
     * caller.
     */
    Bitmap createBitmapSafely(int w, int h) {
        try {
            return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (Throwable e) {
            try {
                System.gc();
                return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            } catch (Throwable e2) {
                return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
        }
    }

    /**
     * fraction is a percentage; multiplying before dividing keeps precision, so fraction 25 from 0
     * to 200 gives 50, and the result truncates toward zero.
     */
    int interpolate(int fraction, int startValue, int endValue) {
        return startValue + (endValue - startValue) * fraction / 100;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
