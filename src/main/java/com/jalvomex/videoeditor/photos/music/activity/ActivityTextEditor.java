/*
 * Edits a single line of styled text and turns it into a bitmap decoration for the shared photo
 * list. Toolbar buttons toggle bold, italic skew, underline and strikethrough directly on the
 * preview TextView's paint, while dialogs set the text, font, size and colors. Every choice is
 * also mirrored in fields, and the final render reads those fields. When the done menu item is
 * chosen, renderTextWithRetry draws the text from those fields, the same values are copied into
 * one StackPhoto, and that object is appended to PhotoRenderer's photo list before the activity
 * finishes with RESULT_OK.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.WeakAlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.appsupport.madnetwork.widget.FrameAdLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jalvomex.videoeditor.photos.music.R;
import com.jalvomex.videoeditor.photos.music.widget.TypefaceView;
import com.jalvomex.videoeditor.photos.music.widget.ViewPressEffect;

import java.util.ArrayList;

import unnamed.AdTemplateStyler;
import unnamed.PhotoItem;
import unnamed.PhotoRenderer;
import unnamed.StackPhoto;
import unnamed.UnitConverter;

public class ActivityTextEditor extends SuperActivity implements View.OnClickListener, ColorPickerDialogListener {


    private TextView textView;
    private ImageView shadowColorView;
    private TextView textSizeView;
    private ImageView boldView;
    private ImageView italicView;
    private ImageView underlineView;
    private ImageView strikethroughView;
    private ImageView alignLeftView;
    private ImageView alignCenterView;
    private ImageView alignRightView;

    private boolean fakeBold;
    private boolean strikethrough;
    private boolean underlined;
    private float textSkewX;
    /**
     * Holds Gravity.START, CENTER or END once an alignment button is pressed; before that it is 0,
     * which renderTextBitmap places like centered text (x offset 40).
     */
    private int gravity;
    private int textColor = Color.DKGRAY;
    private int shadowColor = Color.TRANSPARENT;
    /**
     * Size in sp; the TextView takes it directly, while the rendered bitmap and the decoration
     * convert it to pixels with UnitConverter.spToPx.
     */
    private float textSize = 25;

    /**
     * The preview TextView's own paint, fetched in onCreate; setting flags on it changes the
     * on-screen preview, and onClick reads the current toggle state from it, so onClick depends on
     * onCreate having run.
     */
    private TextPaint textPaint;
    /**
     * Display density read in onCreate, used to scale the shadow blur radius to 2 dp, e.g. 6 px at
     * density 3.
     */
    private float density = 1.0f;
    private ColorStateList activeTint;
    private ColorStateList inactiveTint;
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * The single decoration object that is filled in and added to the photo list when done is
     * chosen.
     */
    private StackPhoto textDecor = new StackPhoto();
    private ImageView textColorView;
    private TypefaceView typefaceView;

    /**
     * Opens the color picker with an alpha slider; the dialog id set below is the only thing
     * onColorSelected uses to tell which color is being edited, so both must change together.
     * Failures are only printed.
     */
    private void showColorPicker(int color, boolean isShadowColor) {
        try {


            // dialog id 8 is the shadow color, 9 the text color
            final ColorPickerDialog cpd = ColorPickerDialog.newBuilder()
                    .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                    .setAllowPresets(false)
                    .setDialogId(isShadowColor ? 8 : 9)
                    .setColor(color)
                    .setShowAlphaSlider(true)
                    .create();

            cpd.setColorPickerDialogListener(ActivityTextEditor.this);
            cpd.show(getSupportFragmentManager(), "color-picker-dialog");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Edits the preview text in a dialog prefilled with the current text; OK hides the keyboard
     * and applies the trimmed text, and Exit only hides the keyboard.
     */
    private void showTextEditorDialog() {
        try {

            final View contentView = getLayoutInflater().inflate(R.layout.layout_edittext, null);
            final EditText editText = contentView.findViewById(R.id.edit_text);
            editText.setText(textView.getText().toString());
            // Posted with a delay so the keyboard request runs after the dialog below has been
            // shown within this same call.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftInput(editText);
                }
            }, 100);

            new WeakAlertDialog.Builder(this)
                    .setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideSoftInput(editText);
                            String text = editText.getText().toString().trim();
                            // Blank or whitespace-only input is ignored and the previous text
                            // stays, e.g. "  " trims to "" and changes nothing.
                            if (!TextUtils.isEmpty(text)) {
                                textView.setText(text);


                            }
                        }
                    })
                    .setNegativeButton(R.string.dialog_button_exit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideSoftInput(editText);
                        }
                    })
                    .setTitle(R.string.hint_text)
                    .setView(contentView).show();

        } catch (Exception e) {}
    }


    /**
     * One TypefaceView is reused across dialogs; each pick applies the typeface to the preview and
     * dismisses the dialog that showed it.
     */
    private void showFontPicker() {
        try {
            if (typefaceView == null) {
                typefaceView = new TypefaceView(this);
            }
            // A view can have only one parent, so the reused view is detached from the previous
            // dialog before it is placed in a new one.
            if (typefaceView.getParent() != null) {
                ((ViewGroup) typefaceView.getParent()).removeView(typefaceView);
            }

            final WeakAlertDialog dialog = new WeakAlertDialog.Builder(this)
                    .setTitle(R.string.navigation_text_select_font)
                    .setView(typefaceView).create();
            // The listener is replaced on every call so that it closes this dialog and not an
            // earlier one.
            typefaceView.setOnItemClick(new TypefaceView.OnTypefaceSelectedListener() {
                @Override
                public void onTypefaceSelected(Typeface typeface) {
                    try {
                        textView.setTypeface(typeface);
                        WeakAlertDialog.dismiss(dialog);
                    } catch (Exception e) {}
                }
            });

            typefaceView.showTypefaces(this, "Text Sample");
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSizePicker() {
        try {
            final float DEFAULT_MIN_TEXT_SIZE = 12;
            final float DEFAULT_MAX_TEXT_SIZE = 62;

            // Parallel arrays of sizes and labels, one entry per whole size: index i holds 12 + i,
            // e.g. index 0 is 12 and index 3 is 15.
            final float[] fontSizes = new float[(int) (DEFAULT_MAX_TEXT_SIZE - DEFAULT_MIN_TEXT_SIZE)];
            final String[] fontsSizeStrings = new String[(int) (DEFAULT_MAX_TEXT_SIZE - DEFAULT_MIN_TEXT_SIZE)];
            for (int i = 0; i < fontSizes.length; i++) {
                float fontSize = DEFAULT_MIN_TEXT_SIZE + i;
                fontsSizeStrings[i] = String.valueOf((int) fontSize);
                fontSizes[i] = fontSize;
            }

            new WeakAlertDialog.Builder(this)
                    .setTitle(R.string.navigation_label_size)
                    .setItems(fontsSizeStrings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The tapped row index maps straight into fontSizes, so the preview,
                            // the size label and the saved size stay in step.
                            textSize = fontSizes[which];
                            textView.setTextSize(textSize);
                            textSizeView.setText(String.valueOf((int) textSize));
                        }
                    }).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the first render throws anything, including an out-of-memory error, garbage collection is
     * requested and rendering is tried once more; a second failure propagates to the caller.
     */
    private Bitmap renderTextWithRetry() {
        try {
            return renderTextBitmap();
        } catch (Throwable e) {

            System.gc();

            return renderTextBitmap();
        }
    }

    /**
     * Returns null for empty text; otherwise it builds a paint from the mirrored style fields,
     * measures the text and draws it on a bitmap padded 80 px in width and 40 px in height.
     */
    private Bitmap renderTextBitmap() {
        String text = textView.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        //text
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextSize(UnitConverter.spToPx(this,textSize));
        textPaint.setColor(textColor);
        // A 2 px shadow offset with a density-scaled radius, the same values onColorSelected gives
        // the preview.
        textPaint.setShadowLayer(density * 2, 2, 2, shadowColor);
        textPaint.setFakeBoldText(fakeBold);
        textPaint.setStrikeThruText(strikethrough);
        textPaint.setTextSkewX(textSkewX);
        textPaint.setUnderlineText(underlined);
        Typeface typeface = textView.getTypeface();
        textPaint.setTypeface(typeface);

        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        //bitmap
        int width = bounds.width() + 80;
        int height = bounds.height() + 40;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Example: bounds of 200 x 30 px give a 280 x 70 bitmap; the baseline sits at 70 - 20 =
        // 50, and x is 0 for start, 80 for end and 40 otherwise, so centered text gets 40 px on
        // each side.
        float textX = gravity == Gravity.START ? 0 : (gravity == Gravity.END ? 80 : 40);
        float textY = canvas.getHeight() - 20;
        canvas.drawText(text, textX, textY, textPaint);

        return bitmap;
    }

    /**
     * Handles every toolbar and preview click; each style toggle flips the flag read from the
     * preview paint, stores it in the field used for rendering and tints its button active or
     * inactive.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_editor: {
                showTextEditorDialog();
                break;
            }
            case R.id.text_bold: {
                fakeBold = !textPaint.isFakeBoldText();
                textPaint.setFakeBoldText(fakeBold);
                ImageViewCompat.setImageTintList(boldView, fakeBold ? activeTint : inactiveTint);
                break;
            }
            case R.id.text_italic: {
                // Italic is simulated with a horizontal skew of -0.25 and turned off by setting
                // the skew back to 0.
                textSkewX = textPaint.getTextSkewX() == 0 ? -0.25f : 0;
                textPaint.setTextSkewX(textSkewX);
                ImageViewCompat.setImageTintList(italicView, textSkewX == 0 ? inactiveTint : activeTint);
                break;
            }
            case R.id.text_underlined: {
                underlined = !textPaint.isUnderlineText();
                textPaint.setUnderlineText(underlined);
                ImageViewCompat.setImageTintList(underlineView, underlined ? activeTint : inactiveTint);
                break;
            }
            case R.id.text_strikethrough: {
                strikethrough = !textPaint.isStrikeThruText();
                textPaint.setStrikeThruText(strikethrough);
                ImageViewCompat.setImageTintList(strikethroughView, strikethrough ? activeTint : inactiveTint);
                break;
            }
            case R.id.text_font: {

                showFontPicker();

                break;
            }
            // Each alignment button stores its gravity for rendering, aligns the preview and tints
            // only itself as active.
            case R.id.alignment_left: {
                gravity = Gravity.START;
                textView.setGravity(Gravity.START);


                ImageViewCompat.setImageTintList(alignLeftView, activeTint);
                ImageViewCompat.setImageTintList(alignCenterView, inactiveTint);
                ImageViewCompat.setImageTintList(alignRightView, inactiveTint);
                break;
            }
            case R.id.alignment_center: {
                gravity = Gravity.CENTER;
                textView.setGravity(Gravity.CENTER);

                ImageViewCompat.setImageTintList(alignLeftView, inactiveTint);
                ImageViewCompat.setImageTintList(alignCenterView, activeTint);
                ImageViewCompat.setImageTintList(alignRightView, inactiveTint);
                break;
            }
            case R.id.alignment_right: {
                gravity = Gravity.END;
                textView.setGravity(Gravity.END);

                ImageViewCompat.setImageTintList(alignLeftView, inactiveTint);
                ImageViewCompat.setImageTintList(alignCenterView, inactiveTint);
                ImageViewCompat.setImageTintList(alignRightView, activeTint);
                break;
            }
            case R.id.text_color: {
                showColorPicker(textColor, false);
                break;
            }
            case R.id.shadow_color: {

                // A fully transparent shadow, the initial value, opens the picker at black so
                // editing starts from a visible color.
                showColorPicker(Color.alpha(shadowColor) == 0 ? Color.BLACK : shadowColor, true);

                break;
            }
            case R.id.text_size: {

                showSizePicker();

                break;
            }

            // falls through: +2 then -1 gives a net step of +1
            case R.id.font_size_in: {
                textSize += 2;
            }
            case R.id.font_size_out: {
                textView.setTextSize(--textSize);
                textSizeView.setText(String.valueOf((int) textSize));
                break;
            }
        }
        // Redraws the preview, since flags changed directly on the paint object do not by
        // themselves trigger a redraw.
        textView.invalidate();
    }

    /**
     * Binds the toolbar and style views, passes each clickable view with this activity to
     * ViewPressEffect, reads the screen density, builds the two button tints and applies the
     * initial text size to the preview and its label.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_editor);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.navigation_text_editor);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_arrow_back);
        }
        toolbar.setNavigationOnClickListener(backClickListener);

        textView = findViewById(R.id.text_editor);
        textSizeView = findViewById(R.id.text_size);
        shadowColorView = findViewById(R.id.shadow_color);
        textColorView = findViewById(R.id.text_color);
        boldView = findViewById(R.id.text_bold);
        italicView = findViewById(R.id.text_italic);
        underlineView = findViewById(R.id.text_underlined);
        strikethroughView = findViewById(R.id.text_strikethrough);
        alignLeftView = findViewById(R.id.alignment_left);
        alignCenterView = findViewById(R.id.alignment_center);
        alignRightView = findViewById(R.id.alignment_right);

        ViewPressEffect.attachPressEffect(findViewById(R.id.font_size_out), this);
        ViewPressEffect.attachPressEffect(findViewById(R.id.font_size_in), this);
        ViewPressEffect.attachPressEffect(findViewById(R.id.text_font), this);

        ViewPressEffect.attachPressEffect(textSizeView, this);
        ViewPressEffect.attachPressEffect(shadowColorView, this);
        ViewPressEffect.attachPressEffect(textColorView, this);
        ViewPressEffect.attachPressEffect(boldView, this);
        ViewPressEffect.attachPressEffect(italicView, this);
        ViewPressEffect.attachPressEffect(underlineView, this);
        ViewPressEffect.attachPressEffect(strikethroughView, this);

        ViewPressEffect.attachPressEffect(alignLeftView, this);
        ViewPressEffect.attachPressEffect(alignCenterView, this);
        ViewPressEffect.attachPressEffect(alignRightView, this);
        ViewPressEffect.attachPressEffect(textView, this);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

        density = displayMetrics.density;
        activeTint = ContextCompat.getColorStateList(this, R.color.colorPrimary);
        inactiveTint = ColorStateList.valueOf(Color.parseColor("#aaaaaa"));

        // Has to follow the findViewById calls above; this paint is then shared with onClick.
        textPaint = textView.getPaint();
        textView.setTextSize(textSize);
        textSizeView.setText(String.valueOf((int) textSize));

        FrameAdLayout frameAdLayout = findViewById(R.id.container_view);
        // The ad container skips its shimmer timeout when ads are allowed and uses the default
        // timeout otherwise; it is then styled and attached.
        if (isAdsAllowed()) {
            frameAdLayout.setNoShimmerTimeout();
        } else {
            frameAdLayout.setDefaultShimmerTimeout();
        }
        AdTemplateStyler.styleTemplate(this, frameAdLayout.getTemplateView(), true);
        attachMonetizeView(frameAdLayout.getMonetizeView());


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only non-empty text produces a bitmap, and only then are the style fields copied into the
     * decoration, which is appended to the shared list and flagged in the result with "decor" =
     * true. The activity finishes with RESULT_OK in every case, so callers must check the extra.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_done) {

            Intent data = new Intent();

            Bitmap bitmap = renderTextWithRetry();
            if (bitmap != null) {
                // Stored in pixels, the same unit used to draw the bitmap.
                textDecor.setTextSize(UnitConverter.spToPx(this,textSize));
                textDecor.setTextColor(textColor);
                textDecor.setShadowColor(shadowColor);
                textDecor.setFakeBold(fakeBold);
                textDecor.setStrikethrough(strikethrough);
                textDecor.setUnderlined(underlined);
                textDecor.setSkewX(textSkewX);
                textDecor.setGravity(gravity);
                String text = textView.getText().toString();
                textDecor.setText(text);
                Typeface typeface = textView.getTypeface();
                textDecor.setTypeface(typeface);

                textDecor.setBitmap(bitmap);

                ArrayList<PhotoItem> collection = PhotoRenderer.getInstance().getPhotos();
                // If the renderer returns no list, nothing is added and the result carries no
                // "decor" extra.
                if (collection != null) {
                    collection.add(textDecor);
                    data.putExtra("decor", true);
                }
            }

            setResult(RESULT_OK, data);
            finish();


        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Routes by the dialog id set in showColorPicker: 9 sets the text color, 8 the shadow color,
     * and other ids are ignored.
     */
    @Override
    public void onColorSelected(int dialogId, int newColor) {
        switch (dialogId) {
            // text color
            case 9: {
                // Fully transparent text colors are rejected, keeping the previous color.
                if (Color.alpha(newColor) > 0) {
                    textColor = newColor;
                    textView.setTextColor(textColor);
                    ImageViewCompat.setImageTintList(textColorView,
                            ColorStateList.valueOf(textColor));

                }
                break;
            }
            // shadow color
            case 8: {

                // A transparent shadow is still stored, which shows no shadow, but its swatch is
                // tinted gray so the button stays visible.
                int shadowTint = Color.alpha(newColor) == 0 ? Color.GRAY : newColor;
                shadowColor = newColor;
                textView.setShadowLayer(density * 2, 2, 2, shadowColor);
                ImageViewCompat.setImageTintList(shadowColorView,
                        ColorStateList.valueOf(shadowTint));

                break;
            }

        }
    }

    /**
     * Both keyboard helpers go through InputMethodManager and swallow any error, so a failed
     * request changes nothing.
     */
    public void showSoftInput(View editText) {
        try {
            InputMethodManager inputMethodManager
                    = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        } catch (Throwable e) {
        }
    }

    public void hideSoftInput(View editText) {
        try {
            InputMethodManager inputMethodManager
                    = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        } catch (Throwable e) {
        }
    }


}
