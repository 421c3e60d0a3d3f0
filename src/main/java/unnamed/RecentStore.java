/*
 * Keeps the list as a JSON array of thumb/file objects in one preference string. getAll parses it,
 * and save rewrites it whole after each add.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The stickers used last, newest first, kept in the app's preferences (which all instances
 * share). Called from the UI thread and from loader threads.
 */
public class RecentStore {

    /**
     * Only the first 30 entries are written after the new one is put first, so the oldest fall
     * off.
     */
    private static final int MAX_COUNT = 30;

    private final SharedPreferences prefs;

    private RecentStore(Context context) {
        prefs = context.getSharedPreferences("recent_stickers", Context.MODE_PRIVATE);
    }

    public static RecentStore getInstance(Context context) {
        // Returns a fresh instance on every call. Instances share state only through the
        // preferences file, hence the class-wide lock.
        return new RecentStore(context);
    }

    /**
     * Puts the sticker first; an earlier use of the same file is dropped.
     */
    public void add(StickerContent sticker) {
        // The read-modify-write must be atomic. Two unlocked adds could each read the old list,
        // and the later write would drop the other's sticker.
        synchronized (RecentStore.class) {
            save(sticker);
        }
    }

    private void save(StickerContent sticker) {
        ArrayList<StickerContent> items = getAll();
        // Iterates backwards so removals don't skip indices. Every earlier entry with the same
        // file goes, not just the first.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getFile().equals(sticker.getFile())) {
                items.remove(i);
            }
        }
        items.add(0, sticker);
        JSONArray array = new JSONArray();
        // If a put throws, the array keeps the entries written so far and those are saved.
        try {
            for (int i = 0; i < items.size() && i < MAX_COUNT; i++) {
                array.put(new JSONObject().put("thumb", items.get(i).getThumb()).put("file", items.get(i).getFile()));
            }
        } catch (Exception ignored) {
        }
        prefs.edit().putString("items", array.toString()).apply();
    }

    public ArrayList<StickerContent> getAll() {
        ArrayList<StickerContent> items = new ArrayList<>();
        try {
            // A missing key parses as an empty list. Malformed JSON, or an entry missing thumb or
            // file, stops parsing and returns what was read before it.
            JSONArray array = new JSONArray(prefs.getString("items", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                items.add(new StickerContent(item.getString("thumb"), item.getString("file")));
            }
        } catch (Exception ignored) {
        }
        return items;
    }

    public boolean hasRecent() {
        // This parses the whole stored list just to test emptiness.
        return !getAll().isEmpty();
    }
}
