/*
 * Draws one page bitmap per call for a page transition in which a face swings into view like a
 * side of a cube. drawPage hands the work to drawCubeFace. drawCubeFace turns the scroll frame
 * into an angle across the page's range and feeds that angle to a shared Camera to build a 3D
 * rotation matrix. Pages outside their transition frames, and page 0, are drawn flat instead. The
 * direction is picked at random among four values on construction and selects the edge the face
 * pivots on.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class CubeTransformer extends BasePageTransformer {

    private Camera camera;
    /**
     * 0 rises from the bottom and 1 drops from the top (X rotations); 2 sweeps in from the left
     * and 3 from the right (Y rotations).
     */
    private int direction = 1;

    public CubeTransformer(PhotoRenderer photoRenderer) {
        super(photoRenderer);
        randomizeDirection();
        // One Camera serves every frame; the save and restore around each rotation below keep
        // rotations from accumulating across draws.
        camera = new Camera();
    }

    private void drawCubeFace(Canvas canvas, Matrix matrix, Matrix flatMatrix, Paint paint,
                              Bitmap bitmap, int position, int frame, int viewWidth, int viewHeight) {

        int[] pageBounds = ItemUtils.getPageRange(position);

        /*start of current page*/
        int pageStart = pageBounds[0];

        /*end of current page*/
        int pageMaxX = (int) (pageStart + (Config.overlap * Config.density));

        // pageMaxX is truncated to int, so pageWidth is the overlap scaled by density and rounded
        // toward zero.
        int pageWidth = pageMaxX - pageStart;

        // Scroll through the page maps to 0 to 90 degrees. With pageWidth 1000 and frame 250
        // past pageStart, angle is 22.5, progress 0.25 and padding a quarter of viewHeight.
        float angle = (float) (frame - pageStart) / pageWidth * 90.0F;
        float progress = angle / 90.0F;
        float padding = viewHeight * progress;
        float offset = viewWidth * progress;

        // Hidden pages and page 0 are drawn flat with flatMatrix.
        if (!ItemUtils.isTransitionFrame(position, frame) || position == 0) {
            canvas.drawBitmap(bitmap, flatMatrix, paint);
            return;
        }

        // This save pairs with the restore after the switch; the flat early return above exits
        // before any save, so the canvas stack stays balanced.
        canvas.save();

        /*attributes of backward axis movement for each transform type*/
        switch (direction) {
            // Pivots on the bitmap's top edge, centred horizontally by preTranslate; postTranslate
            // puts that edge at viewHeight - padding, so at progress 0.25 it sits three quarters
            // down the view.
            case 0:
                camera.save();
                camera.rotateX(angle - 90.0f);
                camera.getMatrix(matrix);
                camera.restore();
                matrix.preTranslate(-viewWidth / 2.0f, 0.0f);
                matrix.postTranslate(viewWidth / 2.0f, viewHeight - padding);
                // Rotated draws use the inherited transformPaint; the paint argument only serves
                // the flat draw above.
                canvas.drawBitmap(bitmap, matrix, transformPaint);
                break;

            // Mirror of case 0 pivoting on the bottom edge, which postTranslate places at padding,
            // so the face comes down from the top as the angle grows.
            case 1:
                camera.save();
                camera.rotateX(90.0f - angle);
                camera.getMatrix(matrix);
                camera.restore();
                matrix.preTranslate((-viewWidth) / 2.0f, -viewHeight);
                matrix.postTranslate(viewWidth / 2.0f, padding);
                canvas.drawBitmap(bitmap, matrix, transformPaint);
                break;

            // Pivots on the right edge at mid-height, placed at x = offset; with viewWidth 1080
            // and progress 0.5 that edge stands at 540.
            case 2:
                camera.save();
                camera.rotateY(angle - 90.0f);
                camera.getMatrix(matrix);
                camera.restore();
                matrix.preTranslate(-viewWidth, -viewHeight / 2.0f);
                matrix.postTranslate(offset, viewHeight / 2.0f);
                canvas.drawBitmap(bitmap, matrix, transformPaint);
                break;

            // Handles 3: pivots on the left edge, placed at viewWidth - offset, so the face enters
            // from the right.
            default:
                camera.save();
                camera.rotateY(90.0f - angle);
                camera.getMatrix(matrix);
                camera.restore();
                matrix.preTranslate(0.0f, -viewHeight / 2.0f);
                matrix.postTranslate(viewWidth - offset, viewHeight / 2.0f);
                canvas.drawBitmap(bitmap, matrix, transformPaint);
                break;
        }

        canvas.restore();
    }

    @Override
    void drawPage(Canvas canvas, Matrix current, Matrix flatMatrix, Bitmap bitmap, Paint paint,
                  int position, int frame, int viewWidth, int viewHeight) {
        // The drawPage current becomes the rotation scratch, and flatMatrix is used for the flat draws.
        drawCubeFace(canvas, current, flatMatrix, paint, bitmap, position, frame, viewWidth, viewHeight);
    }

    @Override
    public void randomizeDirection() {
        setDirection(random.nextInt(4));
    }

    @Override
    public int getDirectionCount() {
        return 4;
    }

    @Override
    public void setDirection(int direction) {
        // Values outside 0 to 3 are ignored and the previous direction stays; setDirection(4)
        // changes nothing.
        this.direction =
                (direction > -1 && direction < 4) ?
                        direction : this.direction;
    }
}
