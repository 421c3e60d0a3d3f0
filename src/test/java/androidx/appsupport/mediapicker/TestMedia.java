package androidx.appsupport.mediapicker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test-side media provider for the "media" authority (Robolectric has none), its rows kept in
 * memory. add() writes a real file under external storage and inserts its row.
 */
public class TestMedia extends ContentProvider {

  private final List<ContentValues> rows = new ArrayList<>();

  /** Registers the provider and grants the storage permissions the pickers check. */
  public static void setUp() {
    Robolectric.setupContentProvider(TestMedia.class, MediaStore.AUTHORITY);
    // FileProvider keeps the roots it read for the whole process; each test has its own storage.
    try {
      Field roots = FileProvider.class.getDeclaredField("sCache");
      roots.setAccessible(true);
      ((Map<?, ?>) roots.get(null)).clear();
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  /** Writes folder/name under external storage and inserts its row into the table of uri. */
  public static String add(Uri uri, String folder, String name, long modified) throws Exception {
    File dir = new File(Environment.getExternalStorageDirectory(), folder);
    dir.mkdirs();
    File file = new File(dir, name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(new byte[16]);
    }
    ContentValues values = new ContentValues();
    values.put(MediaStore.MediaColumns.DATA, file.getPath());
    values.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
    RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    return file.getPath();
  }

  /** Writes a PNG of one colour to file and returns its path. */
  public static String writePng(File file, int width, int height, int color) throws IOException {
    Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    image.eraseColor(color);
    try (FileOutputStream out = new FileOutputStream(file)) {
      image.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file.getPath();
  }

  /** Runs a tool (ffmpeg, ffprobe) to its end and returns what it printed; it must succeed. */
  public static byte[] run(String... command) throws Exception {
    Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    byte[] out = process.getInputStream().readAllBytes();
    if (process.waitFor() != 0) throw new AssertionError(String.join(" ", command) + " failed");
    return out;
  }

  /** The length of a media file in seconds, read back with ffprobe. */
  public static double duration(String path) throws Exception {
    return Double.parseDouble(new String(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
        "-of", "default=nw=1:nk=1", path)).trim());
  }

  /** Idles the main looper until the condition holds (loaders work on their own threads). */
  public static void waitFor(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    do {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) return;
      Thread.sleep(10);
    } while (System.currentTimeMillis() < end);
    throw new AssertionError("timed out");
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  // content://media/external/<table>/media[/<id>]; rows come newest first.
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
    String table = uri.getPathSegments().get(1);
    String id = uri.getPathSegments().size() > 3 ? uri.getLastPathSegment() : null;
    List<ContentValues> found = new ArrayList<>();
    for (ContentValues row : rows) {
      if (table.equals(row.getAsString("table")) && (id == null || id.equals(row.getAsString("_id")))) {
        found.add(row);
      }
    }
    found.sort((a, b) -> Long.compare(b.getAsLong("date_modified"), a.getAsLong("date_modified")));
    MatrixCursor cursor = new MatrixCursor(projection);
    for (ContentValues row : found) {
      Object[] values = new Object[projection.length];
      for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
      cursor.addRow(values);
    }
    return cursor;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    ContentValues row = new ContentValues(values);
    row.put("_id", rows.size() + 1L);
    row.put("table", uri.getPathSegments().get(1));
    if (!row.containsKey("date_modified")) row.put("date_modified", 0L);
    rows.add(row);
    return ContentUris.withAppendedId(uri, rows.size());
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  // Removes the rows of the table whose one column ("column=?") holds args[0].
  @Override
  public int delete(Uri uri, String selection, String[] args) {
    String table = uri.getPathSegments().get(1), column = selection.replace("=?", "").trim();
    int count = rows.size();
    rows.removeIf(row -> table.equals(row.getAsString("table")) && args[0].equals(row.getAsString(column)));
    return count - rows.size();
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) {
    return 0;
  }
}
