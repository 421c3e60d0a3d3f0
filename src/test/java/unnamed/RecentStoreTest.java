/*
 * Checks the recent-sticker store: adding a sticker that is already present moves it to the front
 * instead of adding a copy, so the list stays newest first with one entry per sticker, and each
 * entry keeps both its thumb and its file.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RecentStoreTest {

  @Test
  public void theLastUsedStickerComesFirstAndOnlyOnce() {
    RecentStore store = RecentStore.getInstance(RuntimeEnvironment.getApplication());
    store.add(new StickerContent("a_thumb", "a"));
    store.add(new StickerContent("b_thumb", "b"));
    store.add(new StickerContent("a_thumb", "a"));
    ArrayList<StickerContent> recent = store.getAll();
    assertEquals(2, recent.size());
    assertEquals("a", recent.get(0).getFile());
    assertEquals("b_thumb", recent.get(1).getThumb());
  }
}
