package unnamed;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A turning cube: the photo before and the new photo are two faces of a cube that turns a
 * quarter, to the left (direction 0) or to the right (direction 1).
 */
public class CubeTransition extends ProgressTransition {

    private final Camera camera = new Camera();

    public CubeTransition(PhotoRenderer renderer) {
        super(renderer);
    }

    @Override
    void drawTransition(Canvas canvas, Matrix current, Matrix layout, Bitmap page, Paint paint, int index, float t, int width, int height) {
        float side = direction == 0 ? 1 : -1;
        Bitmap before = getItemBitmap(index);
        canvas.drawColor(Color.BLACK);
        if (before != null) {
            drawFace(canvas, before, current, -90 * t * side, direction == 0 ? width : 0, -t * width * side, height);
        }
        drawFace(canvas, page, layout, 90 * (1 - t) * side, direction == 0 ? 0 : width, (1 - t) * width * side, height);
    }

    /**
     * Draws bitmap turned by angle about the vertical line at pivotX, then moved by dx.
     */
    private void drawFace(Canvas canvas, Bitmap bitmap, Matrix base, float angle, float pivotX, float dx, int height) {
        Matrix turn = new Matrix();
        camera.save();
        camera.rotateY(angle);
        camera.getMatrix(turn);
        camera.restore();
        turn.preTranslate(-pivotX, -height / 2f);
        turn.postTranslate(pivotX + dx, height / 2f);
        Matrix matrix = new Matrix(base);
        matrix.postConcat(turn);
        canvas.drawBitmap(bitmap, matrix, transformPaint);
    }

    @Override
    public int getDirectionCount() {
        return 2;
    }
}
