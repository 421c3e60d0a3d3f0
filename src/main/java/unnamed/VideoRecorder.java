package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * Records the slideshow into an MP4 file: each frame is drawn by the shared PhotoRenderer and
 * kept as a JPEG image, and finish() encodes the images with FFmpeg at Config.density frames per
 * second (H.264, yuv420p). Runs on a worker thread, as FFmpeg reports on the main thread.
 */
public class VideoRecorder {

    private final File output;
    private final File frameDir;
    private final int width;
    private final int height;
    private Bitmap bitmap;
    private Canvas canvas;

    /**
     * The size is rounded down to even numbers, which H.264 needs.
     */
    public VideoRecorder(File output, int width, int height) {
        this.output = output;
        this.frameDir = new File(output.getPath() + "_frames");
        this.width = width & ~1;
        this.height = height & ~1;
    }

    /**
     * Removes the output and the frames of an earlier recording.
     */
    public void prepare() throws IOException {
        output.delete();
        deleteFrames();
        if (!frameDir.mkdirs()) {
            throw new IOException("Cannot create " + frameDir);
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    public void drawFrame(int index) throws IOException {
        bitmap.eraseColor(Color.BLACK);
        PhotoRenderer.getInstance().drawFrame(canvas, index, width, height);
        try (FileOutputStream out = new FileOutputStream(new File(frameDir, String.format(Locale.US, "%06d.jpg", index)))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    /**
     * Encodes the frames, from frame 0, and waits for FFmpeg. A failed encoding leaves no output.
     */
    public void finish() throws IOException, InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final String[] failure = new String[1];
        String[] command = {"-framerate", String.valueOf(Config.density), "-start_number", "0",
                "-i", new File(frameDir, "%06d.jpg").getPath(),
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-r", String.valueOf(Config.density),
                "-y", output.getPath()};
        // The shared runner, which the saving screen has already loaded.
        FFmpegRunner.getInstance(null).execute(command, new TrimCallback() {
            @Override
            public void onFailure(String message) {
                failure[0] = message;
            }

            @Override
            public void onFinish() {
                done.countDown();
            }
        });
        done.await();
        deleteFrames();
        bitmap.recycle();
        if (failure[0] != null) {
            output.delete();
            throw new IOException(failure[0]);
        }
    }

    private void deleteFrames() {
        File[] files = frameDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        frameDir.delete();
    }
}
