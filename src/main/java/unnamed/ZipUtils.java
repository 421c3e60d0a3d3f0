/*
 * Extracts a zip archive into a destination directory, writing each entry only when its canonical
 * path stays inside that directory. Directory entries and parent folders are created along the
 * way. A write error skips only that entry, so the boolean result reports only whether the archive
 * itself could be opened and read.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    private static void ensureDirectory(String directoryPath) {
        ensureChildDirectory(directoryPath, "");
    }

    private static void ensureChildDirectory(String directoryPath, String name) {
        try {
            File d = new File(directoryPath, name);
            // Paths that resolve outside the base, for example through "..", are not created, and
            // all errors are ignored.
            if (!isInsideDirectory(directoryPath, d)) {
                return;
            }
            if (!d.isDirectory()) {
                d.mkdirs();
            }
        } catch (Throwable ignore) {
        }
    }

    private static boolean isInsideDirectory(String directoryPath, File target) throws IOException {
        String base = new File(directoryPath, "").getCanonicalPath();
        String path = target.getCanonicalPath();
        // The separator is appended so that a sibling such as /data/out2 does not pass as inside
        // /data/out.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    public static boolean unzip(File file, File destination) {
        return extractZipEntries(file.getPath(), destination.getPath());
    }

    public static boolean extractZipEntries(String filePath, String destPath) {
        boolean writeDirectoryEntries = BuildFlags.isEnabled;
        ZipEntry entry;
        try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(filePath))) {
            ensureDirectory(destPath);

            while ((entry = zipInputStream.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    ensureChildDirectory(destPath, entry.getName());
                    // With the flag set, directory entries also fall through to the file-writing path
                    if (!writeDirectoryEntries) {
                        continue;
                    }
                }

                File destfile = null;
                FileOutputStream fileOutputStream = null;
                try {
                    destfile = new File(destPath, entry.getName());
                    // Entries whose path would leave destPath are skipped without writing
                    // anything.
                    if (!isInsideDirectory(destPath, destfile)) {
                        continue;
                    }
                    // Parent folders are created first, since an entry's folder may not have been
                    // listed earlier in the archive.
                    destfile.getParentFile().mkdirs();
                    fileOutputStream = new FileOutputStream(destfile);
                    BufferedOutputStream bufferOutputStream = new BufferedOutputStream(fileOutputStream);
                    byte[] buffer = new byte[16384];
                    int readCount = -1;

                    // read returns -1 at the end of the current entry, not at the end of the
                    // archive.
                    while ((readCount = zipInputStream.read(buffer)) != -1) {
                        bufferOutputStream.write(buffer, 0, readCount);
                    }

                    // Closing the buffered stream flushes it and also closes fileOutputStream, so
                    // the later close has no further effect.
                    bufferOutputStream.close();
                    zipInputStream.closeEntry();
                    fileOutputStream.close();
                } catch (Throwable t) {
                    // Entries that cannot be written are skipped, their file closed
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException ignore) {
                        }
                    }
                }
            }
        } catch (Throwable ignore) {
            // A failure while opening the file or reading entry headers returns false, and files
            // already written are left in place.
            return false;
        }
        return true;
    }
}
