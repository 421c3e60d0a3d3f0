/*
 * Builds a list of font samples from font files in the app's assets and in a storage folder, and
 * reports the typeface of a tapped row. showTypefaces stores the sample text and, on first use,
 * creates an AbstractTabView subclass: its fetchData loads the fonts and its showTabs puts them in
 * a RecyclerView. Later calls only rebind the rows with the new text. Fonts that fail to load are
 * skipped, and an unreadable source folder adds no entries.
 */
package com.jalvomex.videoeditor.photos.music.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.videoeditor.photos.music.R;
import com.jalvomex.videoeditor.photos.music.tabview.AbstractTabView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

import unnamed.FolderNames;

public class TypefaceView extends RelativeLayout {
    /**
     * Set in the constructors and used by font listing and loading, which happen after the tab
     * view is created.
     */
    private Context context;

    public interface OnTypefaceSelectedListener {
        void onTypefaceSelected(Typeface typeface);
    }

    /**
     * Holds one loaded typeface per row; no name or path is kept, so rows are labelled only by
     * position.
     */
    private static class TypefaceItem {
        private Typeface typeface;

        TypefaceItem(Typeface typeface) {
            this.typeface = typeface;
        }
    }

    /**
     * Binds the two text ids of the inflated row: the first shows the row number, the second the
     * sample.
     */
    private static class TypefaceViewHolder extends RecyclerView.ViewHolder {
        TextView indexView;
        TextView sampleView;

        TypefaceViewHolder(@NonNull View itemView) {
            super(itemView);

            indexView = itemView.findViewById(android.R.id.text1);
            sampleView = itemView.findViewById(android.R.id.text2);
        }

    }

    private class TypefaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private ArrayList<TypefaceItem> items;

        /**
         * Keeps the same list the tab view received, or an empty one when given null.
         */
        TypefaceAdapter(Context context, @Nullable ArrayList<TypefaceItem> items) {
            this.context = context;
            this.items = items;
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TypefaceViewHolder(LayoutInflater.from(context).inflate(R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final TypefaceItem item = items.get(position);
            // Without sample text the row is left unbound, so showTypefaces needs non-empty text
            // for rows to show anything.
            if (TextUtils.isEmpty(sampleText)) {
                return;
            }
            if (!(holder instanceof TypefaceViewHolder)) {
                return;
            }
            final TypefaceViewHolder viewHolder = (TypefaceViewHolder) holder;
            // Rows are numbered from 1.
            viewHolder.indexView.setText(String.valueOf(position + 1));
            viewHolder.sampleView.setText(sampleText);
            viewHolder.sampleView.setTypeface(item.typeface);
            viewHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setOnItemClick may be called after
                    // the rows are bound.
                    if (itemClickListener != null) {
                        itemClickListener.onTypefaceSelected(item.typeface);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }
    }

    private OnTypefaceSelectedListener itemClickListener;
    private TypefaceTabView tabView;
    private String sampleText;

    /**
     * Its constructor calls getData from the base class; fetchData and showTabs are the hooks
     * filled in here.
     */
    private class TypefaceTabView extends AbstractTabView<TypefaceItem> {
        TypefaceAdapter adapter;

        TypefaceTabView(Activity activity) {
            super(activity);
            getData();
        }

        private void refreshAdapter() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        @Override
        protected void showTabs(ArrayList<TypefaceItem> data) {
            super.showTabs(data);
            // Each delivery of data builds a new RecyclerView and adds it to the tab view. The
            // adapter is kept so refreshAdapter can rebind rows with new sample text.
            final RecyclerView recyclerView = new RecyclerView(activity);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            adapter = new TypefaceAdapter(activity, data);
            recyclerView.setAdapter(adapter);
            setGravity(Gravity.TOP);
            addView(recyclerView);
        }
        @Override
        protected ArrayList<TypefaceItem> fetchData() {
            // Failed loads get no row, so row numbers count only fonts that loaded.
            final ArrayList<TypefaceItem> fonts = new ArrayList<>();
            final ArrayList<String> assetFonts = listAssetFonts();
            for (int i = 0; i < assetFonts.size(); i++) {
                try {
                    final Typeface typeface = Typeface.createFromAsset(TypefaceView.this.context.getAssets(), assetFonts.get(i));
                    fonts.add(new TypefaceItem(typeface));
                } catch (Exception ignored) {}
            }
            // fonts from storage are placed before the bundled ones
            final ArrayList<String> fileFonts = listFileFonts();
            int added = 0;
            for (int i = 0; i < fileFonts.size(); i++) {
                try {
                    final Typeface typeface = Typeface.createFromFile(fileFonts.get(i));
                    // Inserting at the count added so far keeps the storage order ahead of the
                    // assets, e.g. storage [A,B] and assets [X] give [A,B,X].
                    fonts.add(added++, new TypefaceItem(typeface));
                } catch (Exception ignored) {}
            }
            return fonts;
        }
    }

    private void initContext(Context context) {
        this.context = context;
    }
    public TypefaceView(Context context) {
        this(context, null);
    }
    public TypefaceView(Context context,@Nullable  AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public TypefaceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TypefaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initContext(context);
    }
    /**
     * Returns asset paths with the fonts/ prefix so Typeface.createFromAsset can open them. If the
     * asset folder cannot be listed, the list is empty.
     */
    private ArrayList<String> listAssetFonts() {
        final ArrayList<String> fonts = new ArrayList<>();
        try {
            String[] assetFonts = context.getAssets().list("fonts");
            for (String font : assetFonts) {
                if (isFontFile(font)) {
                    fonts.add("fonts/" + font);
                }
            }
        } catch (Exception ignored) {
        }
        return fonts;
    }
    private ArrayList<String> listFileFonts() {
        final ArrayList<String> fonts = new ArrayList<>();
        try {
            // listFiles returns null when the folder is missing or is not a directory, which
            // leaves the list empty. The order of the returned files is not fixed.
            final File[] fontFiles = new File(FolderNames.FONTS_DIR).listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return isFontFile(name);
                }
            });
            if (fontFiles != null) {
                for(File file : fontFiles) {
                    fonts.add(file.getPath());
                }
            }
        } catch (Exception ignored) {
        }
        return fonts;
    }

    /**
     * Case-insensitive check for a .ttf or .otf ending; null or empty names are rejected.
     */
    private boolean isFontFile(String font) {
        if (TextUtils.isEmpty(font)) {
            return false;
        }
        final String lowerName = font.toLowerCase();
        return lowerName.endsWith(".ttf") || lowerName.endsWith(".otf");
    }

    /**
     * The tab view is added only when this layout has no children yet; otherwise the existing rows
     * are rebound to show the new sample text. The activity is used only when the tab view is
     * first created.
     */
    public void showTypefaces(Activity activity, String sampleText) {
        this.sampleText = sampleText;
        if (tabView == null) {
            tabView = new TypefaceTabView(activity);
        }
        if (getChildCount() == 0) {
            addView(tabView);
        } else {
            tabView.refreshAdapter();
        }
    }

    public void setOnItemClick(OnTypefaceSelectedListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
