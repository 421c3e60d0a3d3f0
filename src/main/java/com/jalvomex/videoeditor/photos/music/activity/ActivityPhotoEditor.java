/*
 * Rotates one photo from a list of paths and returns the list with that entry pointing at the
 * rotated copy. onCreate reads KEY_TEMPLATE and KEY_INDEX, decodes the file, and closes when
 * either extra is missing or the decode fails. Each rotate tap replaces the held bitmap with a
 * copy turned a further 90 degrees. Done writes the bitmap as a JPEG under the app's files and
 * returns KEY_DATA_RESULT.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.jalvomex.videoeditor.photos.music.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import unnamed.IoUtils;
import unnamed.ToastUtils;

/**
 * The editor's photo edit: turns the photo KEY_INDEX of the list KEY_TEMPLATE by quarter turns and
 * saves it as a new file. The result KEY_DATA_RESULT is the list with that entry replaced.
 */
public class ActivityPhotoEditor extends SuperActivity implements View.OnClickListener {

    /**
     * The list as received; it is never changed, and the result is built on a copy.
     */
    private ArrayList<String> paths;
    private int index;
    private Bitmap bitmap;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);
        paths = getIntent().getStringArrayListExtra("KEY_TEMPLATE");
        // Defaults to -1, which the range check below rejects.
        index = getIntent().getIntExtra("KEY_INDEX", -1);
        // Decodes only an index inside the list, such as 2 in a three-path list; decodeFile gives
        // null for an unreadable file, and the screen then closes.
        bitmap = paths != null && index > -1 && index < paths.size() ? BitmapFactory.decodeFile(paths.get(index)) : null;
        if (bitmap == null) {
            finish();
            return;
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.navigation_text_photo_editor);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_arrow_back);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        imageView = findViewById(R.id.image_photo);
        imageView.setImageBitmap(bitmap);
        findViewById(R.id.button_rotate).setOnClickListener(this);
        findViewById(R.id.button_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_rotate) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            // Each tap turns the current bitmap a further 90 degrees, swapping its width and
            // height, so four taps bring it back to the start.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            imageView.setImageBitmap(bitmap);
        } else if (view.getId() == R.id.button_done) {
            // The copy is written under files/edited with a time-stamped name. The result of
            // mkdirs is not checked, so a directory that could not be made shows up as the write's
            // exception.
            File dir = new File(getFilesDir(), "edited");
            dir.mkdirs();
            File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (Exception e) {
                // On a write failure a toast shows and the screen stays open, so Done can be tried
                // again.
                ToastUtils.showToast(this, R.string.toast_error);
                return;
            } finally {
                IoUtils.closeQuietly(out);
            }
            // Only the edited index changes; the original file stays on disk and the other paths
            // are untouched.
            ArrayList<String> result = new ArrayList<>(paths);
            result.set(index, file.getPath());
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("KEY_DATA_RESULT", result));
            finish();
        }
    }
}
