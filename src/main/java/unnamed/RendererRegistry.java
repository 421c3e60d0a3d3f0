/*
 * prepare fills a DrawState-to-renderer table once, and it must run before getRenderer returns
 * anything. After release a new prepare builds fresh instances, so RandomBarRenderer reshuffles
 * its bars. Each renderer extends TextRenderer. Its render turns the frame position into a 0–100
 * percent and passes it to animate, the only method the subclasses override. Renderers that alter
 * the matrix modify the caller's matrix in place.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * One text renderer per DrawState. Each brings the text in during the first second of its time
 * range and takes it out the same way, reversed, during the last second.
 */
public class RendererRegistry {

    private final Map<DrawState, EffectRenderer> renderers = new EnumMap<>(DrawState.class);

    public void prepare() {
        // The guard keeps existing instances, and their random bar order, across repeated prepare
        // calls.
        if (renderers.isEmpty()) {
            renderers.put(DrawState.NONE, new TextRenderer());
            renderers.put(DrawState.FADE, new FadeRenderer());
            renderers.put(DrawState.FLY, new FlyRenderer());
            renderers.put(DrawState.GROW, new GrowRenderer());
            renderers.put(DrawState.LANDING, new LandingRenderer());
            renderers.put(DrawState.EXPAND, new ExpandRenderer());
            renderers.put(DrawState.ROTATION, new RotationRenderer());
            renderers.put(DrawState.RANDOM_BAR, new RandomBarRenderer());
            renderers.put(DrawState.FLIP_V, new FlipRenderer(true));
            renderers.put(DrawState.FLIP_H, new FlipRenderer(false));
            renderers.put(DrawState.TRANSLATE_X, new TranslateRenderer(true));
            renderers.put(DrawState.TRANSLATE_Y, new TranslateRenderer(false));
        }
    }

    public void release() {
        renderers.clear();
    }

    public EffectRenderer getRenderer(DrawState state) {
        // Returns null before prepare and after release.
        return renderers.get(state);
    }

    /**
     * Draws the text still; the others animate it by how far in it is, 0 to 100 percent.
     */
    static class TextRenderer extends EffectRenderer {

        @Override
        void render(Canvas c, Matrix matrix, Paint paint, StackPhoto photo, int delta, DrawState data) {
            // Outside the in and out windows the text is drawn fully in place.
            float percent = 100;
            if (isStartInRange(delta, photo)) {
                // Both sides are scaled by Config.density. With density 30, stepSize 1, startTime
                // 2 and delta 75, percent is (75 − 60) × 100 / 30 = 50.
                percent = (delta - photo.getStartTime() * Config.density) * 100 / (stepSize * Config.density);
            } else if (isEndInRange(delta, photo)) {
                // This mirrors the entry. With endTime 10 and delta 291 under the same numbers,
                // percent is (300 − 291) × 100 / 30 = 30, so the animation runs backwards to the
                // end.
                percent = (photo.getEndTime() * Config.density - delta) * 100 / (stepSize * Config.density);
            }
            // Copies the caller's paint into this renderer's own paint, so subclasses' alpha
            // changes never reach the caller's paint.
            this.paint.set(paint);
            // The cast truncates, then the clamp keeps percent within 0 to 100.
            animate(c, matrix, photo.getBitmap(), Math.max(0, Math.min(100, (int) percent)));
        }

        void animate(Canvas c, Matrix matrix, Bitmap bitmap, int percent) {
            c.drawBitmap(bitmap, matrix, paint);
        }
    }

    static class FadeRenderer extends TextRenderer {

        @Override
        void animate(Canvas c, Matrix matrix, Bitmap bitmap, int percent) {
            // Alpha follows percent, from transparent at 0 to opaque at 100.
            paint.setAlpha(interpolate(percent, 0, 255));
            c.drawBitmap(bitmap, matrix, paint);
        }
    }

    /**
     * Flies in from beyond the left edge of the frame.
     */
    static class FlyRenderer extends TextRenderer {

        @Override
        void animate(Canvas c, Matrix matrix, Bitmap bitmap, int percent) {
            // postTranslate shifts in canvas space: one full canvas width left at 0 percent, none
            // at 100.
            matrix.postTranslate(-interpolate(100 - percent, 0, c.getWidth()), 0);
            c.drawBitmap(bitmap, matrix, paint);
        }
    }

    static class GrowRenderer extends TextRenderer {

        @Override
        void animate(Canvas c, Matrix matrix, Bitmap bitmap, int percent) {
            // preScale works in bitmap space about the bitmap's centre, so the text grows in its
            // placed spot from nothing at 0 percent.
            matrix.preScale(percent / 100f, percent / 100f, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
            c.drawBitmap(bitmap, matrix, paint);
        }
    }

    /**
     * Comes down onto its place from three times its size, fading in.
     */
    static class LandingRenderer extends TextRenderer {

        @Override
        void animate(Canvas c, Matrix matrix, Bitmap bitmap, int percent) {
            // Scale runs from 300 percent at the start to 100 percent at the end.
            float scale = interpolate(percent, 300, 100) / 100f;
            matrix.preScale(scale, scale, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
            paint.setAlpha(interpolate(percent, 0, 255));
            c.drawBitmap(bitmap, matrix, paint);
        }
    }

    /**
     * Opens from its vertical centre line to its sides.
     */
    static class ExpandRenderer extends TextRenderer {

        @Override
        void animate(Canvas c, Matrix matrix, Bitmap bitmap, int percent) {
            // Half the width of the visible band, in bitmap pixels, growing to half the bitmap.
            int half = interpolate(percent, 0, bitmap.getWidth() / 2);
            c.save();
            // Concatenating the matrix lets the clip and the draw use bitmap coordinates. save and
            // restore keep the caller's canvas unchanged.
            c.concat(matrix);
            c.clipRect(bitmap.getWidth() / 2 - half, 0, bitmap.getWidth() / 2 + half, bitmap.getHeight());
            c.drawBitmap(bitmap, 0, 0, paint);
            c.restore();
        }
    }

    static class RotationRenderer extends TextRenderer {

        @Override
        void animate(Canvas c, Matrix matrix, Bitmap bitmap, int percent) {
            matrix.preRotate(interpolate(100 - percent, 0, 360), bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
            c.drawBitmap(bitmap, matrix, paint);
        }
    }

    /**
     * Shows in ten vertical bars, in an order drawn at random.
     */
    static class RandomBarRenderer extends TextRenderer {

        private static final int BARS = 10;
        /**
         * Shuffled once per instance, so every text this renderer draws reveals its bars in the
         * same order.
         */
        private final List<Integer> order = new ArrayList<>();

        RandomBarRenderer() {
            for (int i = 0; i < BARS; i++) {
                order.add(i);
            }
            Collections.shuffle(order);
        }

        @Override
        void animate(Canvas c, Matrix matrix, Bitmap bitmap, int percent) {
            float barWidth = bitmap.getWidth() / (float) BARS;
            c.save();
            c.concat(matrix);
            // The number of bars shown grows with percent. Each bar is clipped and drawn on its
            // own within its own save/restore.
            for (int i = 0; i < interpolate(percent, 0, BARS); i++) {
                c.save();
                c.clipRect(order.get(i) * barWidth, 0, (order.get(i) + 1) * barWidth, bitmap.getHeight());
                c.drawBitmap(bitmap, 0, 0, paint);
                c.restore();
            }
            c.restore();
        }
    }

    /**
     * Turns in from edge-on about its horizontal (vertical flip) or vertical centre line.
     */
    static class FlipRenderer extends TextRenderer {

        /**
         * One Camera is reused. save and restore around each rotation stop angles from piling up
         * between frames.
         */
        private final Camera camera = new Camera();
        private final boolean vertical;

        FlipRenderer(boolean vertical) {
            this.vertical = vertical;
        }

        @Override
        void animate(Canvas c, Matrix matrix, Bitmap bitmap, int percent) {
            Matrix turn = new Matrix();
            camera.save();
            if (vertical) {
                // The angle goes from 90 degrees (edge-on) at 0 percent to 0 degrees at 100.
                camera.rotateX(interpolate(100 - percent, 0, 90));
            } else {
                camera.rotateY(interpolate(100 - percent, 0, 90));
            }
            camera.getMatrix(turn);
            camera.restore();
            // The pre and post translations move the camera's pivot from the origin to the
            // bitmap's centre.
            turn.preTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            turn.postTranslate(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
            // preConcat applies the turn in bitmap space, before the placement matrix.
            matrix.preConcat(turn);
            c.drawBitmap(bitmap, matrix, paint);
        }
    }

    /**
     * Slides into place by its own width from the right, or by its own height from below,
     * fading in.
     */
    static class TranslateRenderer extends TextRenderer {

        private final boolean horizontal;

        TranslateRenderer(boolean horizontal) {
            this.horizontal = horizontal;
        }

        @Override
        void animate(Canvas c, Matrix matrix, Bitmap bitmap, int percent) {
            // The shift falls from the full width or height at 0 percent to 0 at 100. It is
            // positive, so the text starts offset right or down in bitmap space.
            int shift = interpolate(100 - percent, 0, horizontal ? bitmap.getWidth() : bitmap.getHeight());
            matrix.preTranslate(horizontal ? shift : 0, horizontal ? 0 : shift);
            paint.setAlpha(interpolate(percent, 0, 255));
            c.drawBitmap(bitmap, matrix, paint);
        }
    }
}
