package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

/**
 * A sticker or text over the video: a bitmap shown at a centre, size and angle in preview-view
 * pixels, from a start to an end time in seconds.
 */
public class PhotoItem {

    private Bitmap bitmap;
    private float centerX, centerY, width, height, angle, startTime, endTime;
    private int visibility = View.VISIBLE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public PhotoItem() {
    }

    /**
     * width and height are the size shown, already scale times the bitmap's.
     */
    public PhotoItem(Bitmap bitmap, float centerX, float centerY, float width, float height, float scale) {
        this.bitmap = bitmap;
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The item then shows the bitmap at its own size.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    /**
     * Maps the bitmap onto the view, then scales the view by (scaleX, scaleY) to the size drawn.
     */
    public Matrix getMatrix(float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.setScale(width / bitmap.getWidth(), height / bitmap.getHeight());
        matrix.postTranslate(centerX - width / 2, centerY - height / 2);
        matrix.postRotate(angle, centerX, centerY);
        matrix.postScale(scaleX, scaleY);
        return matrix;
    }

    public void draw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, getMatrix(1, 1), paint);
        }
    }

    /**
     * Scales the item by the change of distance between two fingers.
     */
    public void zoom(float oldDistance, float newDistance) {
        if (oldDistance > 0 && newDistance > 0) {
            width *= newDistance / oldDistance;
            height *= newDistance / oldDistance;
        }
    }

    /**
     * Turns and scales the item about its centre so that corner 2 of corners follows touch.
     */
    public void dragCorner(Point[] corners, Point touch) {
        double fromX = corners[2].x - centerX, fromY = corners[2].y - centerY;
        double toX = touch.x - centerX, toY = touch.y - centerY;
        double from = Math.hypot(fromX, fromY);
        if (from > 0 && Math.hypot(toX, toY) > 0) {
            zoom((float) from, (float) Math.hypot(toX, toY));
            angle += (float) Math.toDegrees(Math.atan2(toY, toX) - Math.atan2(fromY, fromX));
        }
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public float getStartTime() {
        return startTime;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }
}
