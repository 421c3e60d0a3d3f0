/*
 * Checks ZipUtils.unzip with an archive that lists no directory entries and includes an entry
 * whose path climbs above the destination. The file inside the unlisted effect folder must be
 * extracted, nothing may appear outside the destination, and unzip still reports success.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtilsTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void unzipsFilesIntoFoldersTheArchiveDoesNotListAndNothingOutside() throws Exception {
    File zip = folder.newFile("effect.zip");
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      // No "effect/" entry is written, and "../outside.txt" would resolve to the folder root, one
      // level above the destination.
      for (String name : new String[]{"effect/d1.png", "../outside.txt"}) {
        out.putNextEntry(new ZipEntry(name));
        out.write(1);
      }
    }
    File destination = new File(folder.getRoot(), "out");
    assertTrue(ZipUtils.unzip(zip, destination));
    assertTrue(new File(destination, "effect/d1.png").isFile());
    // The root is exactly where the ../ entry would land if its path were followed.
    assertFalse(new File(folder.getRoot(), "outside.txt").exists());
  }
}
