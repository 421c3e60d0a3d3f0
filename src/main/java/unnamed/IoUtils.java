/*
 * Copies one stream into another through a buffer, and closes resources while ignoring any error
 * from closing.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers: a buffered copy, and closes that accept null and swallow errors.
 */
public class IoUtils {

    public static void copy(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        int read;
        // Reads until end of stream, then flushes. Neither stream is closed here; the caller owns
        // both.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            // Any Throwable from close is swallowed, so a call in a finally block cannot replace
            // an earlier exception.
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable ignored) {
        }
    }
}
