package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;

/**
 * A text over the video. It keeps its style, so that its bitmap can be drawn again at the size
 * shown, and how it comes in and goes out.
 */
public class StackPhoto extends PhotoItem {

    private String text;
    private float textSize, skewX;
    private int textColor, shadowColor, gravity;
    private boolean fakeBold, strikethrough, underlined;
    private Typeface typeface;
    private DrawState drawState = DrawState.FADE;

    /**
     * Draws the text again with its size scaled to the size shown, as the text editor draws it:
     * the text bounds plus 80 px across and 40 px down.
     */
    public void refresh() {
        Bitmap old = getBitmap();
        float scale = old == null ? 1 : getWidth() / old.getWidth();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(textSize * scale);
        paint.setColor(textColor);
        paint.setShadowLayer(Resources.getSystem().getDisplayMetrics().density * 2, 2, 2, shadowColor);
        paint.setFakeBoldText(fakeBold);
        paint.setStrikeThruText(strikethrough);
        paint.setUnderlineText(underlined);
        paint.setTextSkewX(skewX);
        paint.setTypeface(typeface);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Bitmap bitmap = Bitmap.createBitmap(bounds.width() + 80, bounds.height() + 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, gravity == Gravity.START ? 0 : (gravity == Gravity.END ? 80 : 40), bitmap.getHeight() - 20, paint);
        setBitmap(bitmap);
    }

    public DrawState getDrawState() {
        return drawState;
    }

    public void setDrawState(DrawState drawState) {
        this.drawState = drawState;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setFakeBold(boolean fakeBold) {
        this.fakeBold = fakeBold;
    }

    public void setStrikethrough(boolean strikethrough) {
        this.strikethrough = strikethrough;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    public void setSkewX(float skewX) {
        this.skewX = skewX;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
