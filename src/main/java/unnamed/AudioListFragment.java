/*
 * loadItems queries the media store on a new thread and posts the paths to the RecyclerView's
 * thread, where showItems builds a fresh adapter. Every row's play button shares the single
 * previewPlayer, which onDestroy releases. Subclasses pick up taps by overriding onItemClicked. If
 * no RecyclerView has been found by the time the query finishes, the results are dropped and the
 * progress indicator keeps showing.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appsupport.mediapicker.activity.AudioPlayer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.videoeditor.photos.music.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The songs of the media store in a list. A tap on a row picks the song (onItemClicked); its play
 * button previews it. With no songs the retry button shows.
 */
public abstract class AudioListFragment extends RetryListFragment {
    /**
     * One player for the whole list, so starting one preview replaces the one before.
     */
    private final AudioPlayer previewPlayer = new AudioPlayer();
    private RecyclerView recyclerView;

    protected void onItemClicked(String path) {
    }

    public void stopPreview() {
        previewPlayer.pause();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The layout must contain a RecyclerView somewhere in its tree, since the next line uses
        // it directly.
        recyclerView = findRecyclerView(view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * A depth-first search in child order that returns the first RecyclerView found. A match
     * inside the second child counts only when the first child's subtree has none. It returns null
     * when the tree has no RecyclerView.
     */
    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecyclerView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void loadItems() {
        setRetryVisibility(View.GONE);
        setProgressVisibility(View.VISIBLE);
        // Taken before the thread starts, so the background work uses only the application context
        // and never calls back into the fragment for it.
        final android.content.Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> paths = new ArrayList<>();
                // Only the DATA column is requested, so it is index 0, and rows come sorted by
                // title. The try-with-resources closes the cursor. Any failure keeps the paths
                // collected so far, possibly none, which then shows the retry button.
                try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Audio.Media.DATA}, null, null, MediaStore.Audio.Media.TITLE + " ASC")) {
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        // Media store rows whose file no longer exists on disk are skipped.
                        if (path != null && new File(path).exists()) {
                            paths.add(path);
                        }
                    }
                } catch (Throwable ignored) {
                }
                if (recyclerView != null) {
                    // post moves showItems onto the view's thread, because the adapter and the
                    // visibility changes must not run on the worker.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            showItems(paths);
                        }
                    });
                }
            }
        }).start();
    }

    private void showItems(ArrayList<String> paths) {
        // The fragment may have been detached while the query ran. Its views are then left alone.
        if (!isAdded()) {
            return;
        }
        setProgressVisibility(View.GONE);
        // An empty result shows the retry button instead of the list.
        setRetryVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
        final ItemAdapter<String> adapter = new ItemAdapter<String>(getContext(), paths) {
            @Override
            public ItemHolder onCreateItemHolder(ViewGroup parent, int viewType) {
                final ItemHolder holder = new ItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_audio, parent, false));
                holder.itemView.findViewById(R.id.button_play).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so the button follows its holder as
                        // rows are reused.
                        String path = getItem(holder.getAdapterPosition());
                        // Tapping the song that is playing pauses it. Any other tap, including one
                        // on a paused song, calls play with that path.
                        if (previewPlayer.isPlaying() && path != null && path.equals(previewPlayer.getSource())) {
                            previewPlayer.pause();
                        } else if (path != null) {
                            previewPlayer.play(path);
                        }
                    }
                });
                return holder;
            }

            @Override
            public void onBindItem(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.text_name)).setText(new File(getItem(position)).getName());
            }
        };
        adapter.setItemClickListener(new ItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter is captured as final so the listener can map the clicked position
                // back to its path.
                String path = adapter.getItem(position);
                if (path != null) {
                    onItemClicked(path);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        // The player is released before the fragment finishes its own teardown.
        previewPlayer.release();
        super.onDestroy();
    }
}
