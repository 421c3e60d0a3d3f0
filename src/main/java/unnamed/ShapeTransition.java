/*
 * Page transformer that draws each page normally and, during a page's transition frames, overlays
 * a copy of that item's bitmap from which a slanted region is cleared, growing with elapsed frames
 * until none of the copy remains. One of four directions, picked at random on construction,
 * decides which corner the cleared region starts from.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class ShapeTransition extends BasePageTransformer {

    private int direction;

    public ShapeTransition(final PhotoRenderer renderer) {
        super(renderer);
        this.direction = 0;
        this.randomizeDirection();
    }

    private void drawShape(final Canvas canvas, final Matrix current, final Matrix layout, final Paint paint, final Bitmap bitmap, final int index, final int frame, final int width, final int height) {
        final int startFrame = ItemUtils.getPageRange(index)[0];
        final int elapsedFrames = frame - startFrame;
        // Transition length in frames, in effect the truncated product of overlap and density: a
        // product of 15.6 gives 15.
        final int transitionFrames = (int)(startFrame + Config.overlap * Config.density) - startFrame;
        canvas.drawBitmap(bitmap, layout, paint);
        // Page 0 never gets the overlay.
        if (ItemUtils.isTransitionFrame(index, frame) && index != 0) {
            canvas.drawBitmap(this.createTransitionFrame(this.getItemBitmap(index), elapsedFrames, transitionFrames, width, height), current, paint);
        }
    }

    private Bitmap createTransitionFrame(final Bitmap bitmap, final int elapsed, final int total, final int width, final int height) {
        final Bitmap frame = createBitmap(bitmap.getWidth(), bitmap.getHeight());
        final Canvas canvas = new Canvas(frame);
        // maskPaint has no xfermode yet, so this is a plain copy; CLEAR mode is set only for the
        // path drawn below.
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, this.maskPaint);
        this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        float progress = elapsed;
        final float totalFrames = total;
        final float side = height;
        // Progress is scaled from frames to pixels of height: 5 of 10 frames with height 1000
        // gives 500.
        progress = progress / totalFrames * side;
        final Path path = new Path();
        switch (this.direction) {
            // Direction 0 starts at the top-left: at progress 500 with height 1000 the cleared
            // part is the triangle above the line from (0,1000) to (width,0), the upper-left half;
            // at full progress the edge points reach 2000 and 1000, covering the whole page.
            default: {
                path.moveTo(0.0f, 0.0f);
                path.lineTo(0.0f, progress * 2.0f);
                path.lineTo(width, progress * 2.0f - side);
                path.lineTo(width, -side);
                break;
            }
            // Direction 3 mirrors direction 0 vertically, starting at the bottom-left.
            case 3: {
                path.moveTo(0.0f, side);
                path.lineTo(0.0f, side - progress * 2.0f);
                path.lineTo(width, side * 2.0f - progress * 2.0f);
                path.lineTo(width, side * 2.0f);
                break;
            }
            // Direction 2 starts at the bottom-right.
            case 2: {
                path.moveTo(width, side);
                path.lineTo(width, side - progress * 2.0f);
                path.lineTo(0.0f, side * 2.0f - progress * 2.0f);
                path.lineTo(0.0f, side * 2.0f);
                break;
            }
            // Direction 1 starts at the top-right.
            case 1: {
                path.moveTo(0.0f, -side);
                path.lineTo(0.0f, progress * 2.0f - side);
                path.lineTo(width, progress * 2.0f);
                path.lineTo(width, 0.0f);
                break;
            }
        }
        canvas.drawPath(path, this.maskPaint);
        // The xfermode is reset so the next call's first draw copies pixels instead of erasing
        // them.
        this.maskPaint.setXfermode(null);
        return frame;
    }

    @Override
    void drawPage(final Canvas canvas, final Matrix current, final Matrix layout, final Bitmap bitmap, final Paint paint, final int index, final int frame, final int width, final int height) {
        this.drawShape(canvas, current, layout, paint, bitmap, index, frame, width, height);
    }

    @Override
    public void randomizeDirection() {
        this.setDirection(this.random.nextInt(4));
    }

    @Override
    public void setDirection(final int direction) {
        // Values outside 0 to 3 are ignored and the current direction is kept.
        if (direction > -1 && direction < 4) {
            this.direction = direction;
        }
    }

    @Override
    public int getDirectionCount() {
        return 4;
    }
}
