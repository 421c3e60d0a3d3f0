/*
 * Renders a photo timeline onto a Canvas for a horizontal offset. drawFrame paints layers in a
 * fixed order: page photos from photoPaths through per-page transformers, then background and
 * foreground bitmaps, then, only when animation is enabled, timed stack photos and effect photos,
 * and last a numbered PNG frame from a directory. Bitmaps are decoded on demand into
 * position-keyed caches, filled on the drawing thread and by background threads that preload
 * ahead, and trimmed as the offset advances. effects, effectDirections and styleIds must stay
 * parallel to photoPaths, because drawPhotos reads them at the same index.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class PhotoRenderer {

    // 单例实例
    private static volatile PhotoRenderer instance;

    /**
     * Keyed by the zero-based frame index as a string; index i holds the file numbered i + 1.
     */
    private final Map<String, Bitmap> fileCache;
    /**
     * Alpha 0–255 applied to the background bitmap on every draw.
     */
    private int backgroundAlpha;
    private String backgroundPath;
    private String foregroundPath;
    private int fileCount;
    /**
     * Path format string with one %d, filled with a 1-based frame number; empty or null disables
     * the file layer.
     */
    private String filePattern;

    // 照片布局管理
    private final ImageLayout layout = new DefaultImageLayout();
    /**
     * Layout style per photo path; an index past its end falls back to the layout's default style.
     */
    private final ArrayList<Integer> styleIds = new ArrayList<>();

    // 特效管理
    private final EffectFactory effectFactory = new EffectFactory();
    private final ArrayList<BasePageTransformer> effects = new ArrayList<>();
    private final ArrayList<Integer> effectDirections = new ArrayList<>();
    /**
     * Maps a photo's DrawState to the EffectRenderer that draws it.
     */
    private final RendererRegistry rendererRegistry = new RendererRegistry();

    // 图片缓存
    private final Map<String, Bitmap> thumbnailCache;
    private final ArrayList<String> photoPaths = new ArrayList<>();
    private final ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
    /**
     * Photos drawn only while their scaled start/end window contains the offset, with fades at
     * both ends.
     */
    private final ArrayList<PhotoItem> stackPhotos;

    // 视图尺寸
    private int viewWidth = 320;
    private int viewHeight = 320;
    private boolean animationEnabled = true;

    // 绘制相关
    private final Paint stackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Overlay bitmaps are drawn through this unmodified matrix, so they rely on having been loaded
     * at the frame size.
     */
    private final Matrix identityMatrix = new Matrix();
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();

    /**
     * 创建缩略图（带模糊背景）
     */
    private Bitmap createThumbnail(String path, int width, int height) {
        // Draws a blurred, center-cropped copy of the image over the whole width×height, then the
        // image fit-centered on top, so the margins show blur instead of emptiness; returns null
        // when decoding fails or anything throws.
        try {
            Bitmap original = decodeScaledBitmap(path, width, height);
            if (original != null) {
                Bitmap thumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(thumbnail);
                Paint paint = new Paint();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

                // 创建模糊背景
                int blurSize = (int) Math.min(width * 0.3f, height * 0.3f);
                Bitmap background = Bitmap.createScaledBitmap(original, blurSize, blurSize, false);
                if (background != null) {
                    background = StackBlur.stackBlur(background, 20, false);
                    if (background != null) {
                        Matrix bgMatrix = computeScaleMatrix(ImageView.ScaleType.CENTER_CROP, width, height, background.getWidth(), background.getHeight());
                        canvas.drawBitmap(background, bgMatrix, paint);
                    }
                }

                // 绘制原图
                Matrix originalMatrix = computeScaleMatrix(ImageView.ScaleType.FIT_CENTER, width, height, original.getWidth(), original.getHeight());
                canvas.drawBitmap(original, originalMatrix, paint);
                return thumbnail;
            }
        } catch (Throwable e) {
            System.gc();
        }
        return null;
    }

    // 单例模式相关

    public PhotoRenderer() {
        thumbnailCache = new ConcurrentHashMap<>();
        stackPhotos = new ArrayList<PhotoItem>();
        fileCache = new ConcurrentHashMap<>();
        backgroundAlpha = 153;
        fileCount = 0;
        filePattern = "";
    }

    /**
     * Lazily creates one shared instance; synchronized so concurrent first calls create only one.
     */
    public static synchronized PhotoRenderer getInstance() {
        if (instance == null) {
            instance = new PhotoRenderer();
        }
        return instance;
    }

    /**
     * 计算缩放矩阵
     */
    private Matrix computeScaleMatrix(ImageView.ScaleType scaleType, int viewWidth, int viewHeight, int imageWidth, int imageHeight) {
        // Example: view 320×320, image 640×320 gives ratios 0.5 and 1. FIT_CENTER picks 0.5
        // (320×160, shifted down 80); CENTER_CROP picks 1 (640×320, shifted left 160). Any other
        // scale type keeps scale 1 and only centers.
        float scaleX = (float) viewWidth / imageWidth;
        float scaleY = (float) viewHeight / imageHeight;
        float scale = 1.0f;

        if (scaleType == ImageView.ScaleType.FIT_CENTER) {
            scale = Math.min(scaleX, scaleY);
        } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            scale = Math.max(scaleX, scaleY);
        }

        float translateX = viewWidth - imageWidth * scale;
        float translateY = viewHeight - imageHeight * scale;

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(translateX / 2, translateY / 2);
        return matrix;
    }

    /**
     * 重置渲染器
     */
    private void resetRenderers() {
        // Run before building transformers, so the factory is bound to this renderer and the
        // registry is prepared.
        effectFactory.bind(this);
        rendererRegistry.prepare();
    }

    /**
     * 清理缓存
     */
    private void trimCache(Map<String, Bitmap> cache, int currentIndex) {
        // Once the cache holds at least three entries, removes keys 0 through currentIndex - 3,
        // keeping the current entry, the two before it and anything ahead; for currentIndex 5 that
        // removes 0, 1 and 2.
        if (cache.size() >= 3) {
            for (int i = 0; i <= currentIndex - 3; i++) {
                try {
                    cache.remove(String.valueOf(i));
                } catch (Throwable e) {
                    break;
                }
            }
        }
    }

    /**
     * 预加载缩略图
     */
    private void preloadThumbnail(final int currentIndex, final int width, final int height) {
        try {
            String key = String.valueOf(currentIndex);
            // The current thumbnail loads synchronously on the drawing thread; the next one is
            // preloaded only when the current one was missing.
            if (thumbnailCache.get(key) == null) {
                Bitmap bitmap = loadThumbnail(currentIndex, width, height);
                if (bitmap != null) {
                    thumbnailCache.put(key, bitmap);
                }

                // 预加载下一张
                final int nextIndex = currentIndex + 1;
                if (nextIndex < photoPaths.size()) {
                    // One new thread per preload; thumbnailCache is a ConcurrentHashMap, so the
                    // worker and drawing threads write to the same map.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String nextKey = String.valueOf(nextIndex);
                                if (thumbnailCache.get(nextKey) == null) {
                                    Bitmap nextBitmap = loadThumbnail(nextIndex, width, height);
                                    if (nextBitmap != null) {
                                        thumbnailCache.put(nextKey, nextBitmap);
                                    }
                                }
                            } catch (Throwable e) {
                            }
                        }
                    }).start();
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 预加载文件
     */
    private void preloadFile(final int currentIndex, final int width, final int height) {
        try {
            String key = String.valueOf(currentIndex);
            if (fileCache.get(key) == null) {
                // Frame index 0 loads file d1.png from the directory, index 1 loads d2.png, and so
                // on.
                Bitmap bitmap = loadScaledBitmap(String.format(filePattern, currentIndex + 1), width, height);
                if (bitmap != null) {
                    fileCache.put(key, bitmap);
                }

                // 预加载下一张
                final int nextIndex = currentIndex + 2;
                if (nextIndex < fileCount) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String nextKey = String.valueOf(nextIndex);
                                if (fileCache.get(nextKey) == null) {
                                    Bitmap nextBitmap = loadScaledBitmap(String.format(filePattern, nextIndex + 1), width, height);
                                    if (nextBitmap != null) {
                                        fileCache.put(nextKey, nextBitmap);
                                    }
                                }
                            } catch (Throwable e) {
                            }
                        }
                    }).start();
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Uses the smaller of the two rounded ratios so the decoded image stays near or above the
     * request in both dimensions; e.g. 4000×3000 into 320×320 gives round(9.375)=9 and
     * round(12.5)=13, so 9.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / reqHeight);//图片的高度和我们目标的高度的比例
            int widthRatio = Math.round((float) width / reqWidth);    // 图片的宽度和我们目标的宽度的比例
            inSampleSize = (heightRatio < widthRatio) ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 检查页面是否在范围内
     */
    private boolean isInPageRange(int position, int offset) {
        // Both page bounds from ItemUtils are inclusive.
        int[] range = ItemUtils.getPageRange(position);
        return offset >= range[0] && offset <= range[1];
    }

    /**
     * 检查堆叠照片是否可见
     */
    private boolean isStackPhotoVisible(int index, int offset) {
        // Out-of-range indices count as not visible; the window [start × density, end × density]
        // is inclusive.
        PhotoItem photo = index >= 0 && index < stackPhotos.size() ? stackPhotos.get(index) : null;
        return photo != null && photo.getStartTime() * Config.density <= offset && photo.getEndTime() * Config.density >= offset;
    }

    /**
     * 检查普通照片是否可见
     */
    private boolean isPhotoVisible(int index, int offset) {
        PhotoItem photo = index >= 0 && index < photos.size() ? photos.get(index) : null;
        return photo != null && photo.getStartTime() * Config.density <= offset && photo.getEndTime() * Config.density >= offset;
    }

    /**
     * The first pass reads only dimensions to pick a sample size; the second decodes pixels.
     * Returns null when the file can't be decoded.
     */
    private static Bitmap decodeScaledBitmap(String path, final int reqWidth, final int reqHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * 绘制文件层
     */
    private void drawFileLayer(Canvas canvas, int offset, int width, int height) {
        if (!TextUtils.isEmpty(filePattern) && fileCount > 0) {
            // Frames cycle with the offset: 10 files at offset 23 give index 3, which is file
            // d4.png.
            int currentIndex = offset % fileCount;
            preloadFile(currentIndex, width, height);
            trimCache(fileCache, currentIndex);
            Bitmap bitmap = fileCache.get(String.valueOf(currentIndex));
            // Nothing is drawn if the frame failed to load or its bitmap was recycled.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            canvas.drawBitmap(bitmap, identityMatrix, overlayPaint);
        }
    }

    /**
     * 绘制背景
     */
    private void drawBackground(Canvas canvas, int width, int height) {
        // Loaded at the frame size on first use, or again after setBackgroundPath recycled the
        // previous bitmap.
        if ((backgroundBitmap == null || backgroundBitmap.isRecycled()) && !TextUtils.isEmpty(backgroundPath)) {
            backgroundBitmap = loadScaledBitmap(backgroundPath, width, height);
        }

        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundPaint.setAlpha(backgroundAlpha);
            canvas.drawBitmap(backgroundBitmap, identityMatrix, backgroundPaint);
        }
    }

    /**
     * 绘制照片
     */
    private void drawPhotos(Canvas canvas, int offset, int width, int height) {
        // Starts as identity and becomes the layout matrix of the page ItemUtils reports as
        // current; pages drawn before that one in the loop receive identity as their default
        // matrix, later ones receive the current page's matrix.
        Matrix defaultMatrix = new Matrix();
        for (int i = 0; i < photoPaths.size(); i++) {
            if (isInPageRange(i, offset)) {
                preloadThumbnail(i, width, height);
                trimCache(thumbnailCache, i);
                Bitmap bitmap = thumbnailCache.get(String.valueOf(i));

                if (bitmap != null && !bitmap.isRecycled()) {
                    Matrix layoutMatrix = new Matrix();
                    int styleId = i < styleIds.size() ? styleIds.get(i) : layout.getDefaultStyle();
                    layout.applyStyle(styleId, layoutMatrix, bitmap, i, offset, width, height);

                    if (ItemUtils.isCurrentPage(i, offset)) {
                        defaultMatrix = layoutMatrix;
                    }
                    // effects and effectDirections must hold at least photoPaths.size() entries,
                    // aligned by index.
                    BasePageTransformer transformer = effects.get(i);
                    // Each frame reapplies the direction stored at the same index as the
                    // transformer.
                    transformer.setDirection(effectDirections.get(i));
                    transformer.draw(
                            canvas,
                            defaultMatrix,
                            layoutMatrix,
                            bitmap,
                            photoPaint,
                            i,
                            offset,
                            width,
                            height
                    );
                }
            }
        }
    }

    /**
     * 绘制堆叠照片
     */
    private void drawStackPhotos(Canvas canvas, int offset, int width, int height) {
        for (int position = 0; position < stackPhotos.size(); position++) {
            if (isStackPhotoVisible(position, offset)) {
                PhotoItem photo = stackPhotos.get(position);
                Bitmap bitmap = photo.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    // The matrix scales by the ratio of frame size to the view size from
                    // setViewSize; a 640-wide frame for a 320-wide view gives 2.
                    Matrix matrix = photo.getMatrix((float) width / viewWidth, (float) height / viewHeight);

                    // 计算透明度
                    if (offset >= photo.getStartTime() * Config.density && offset <= photo.getStartTime() * Config.density + 7.0) {
                        fadeIn(offset, (int) (photo.getStartTime() * Config.density), Config.overlap, 50, 255);
                    } else if (offset >= photo.getEndTime() * Config.density - 7.0 && offset <= photo.getEndTime() * Config.density) {
                        fadeOut(offset, (int) (photo.getEndTime() * Config.density), Config.overlap, 50, 255);
                    } else {
                        stackPaint.setAlpha(255);
                    }

                    // stackPaint is shared by every stack photo, so its alpha must be set just
                    // before each draw.
                    canvas.drawBitmap(bitmap, matrix, stackPaint);
                }
            }
        }
    }

    /**
     * 绘制特效照片
     */
    private void drawEffectPhotos(Canvas canvas, int offset, int width, int height) {
        for (int position = 0; position < photos.size(); position++) {
            if (isPhotoVisible(position, offset)) {
                // Every element of photos must be a StackPhoto, or this cast throws.
                StackPhoto photo = (StackPhoto) photos.get(position);
                Bitmap bitmap = photo.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Photos whose DrawState has no registered renderer are skipped.
                    EffectRenderer renderer = rendererRegistry.getRenderer(photo.getDrawState());
                    if (renderer != null) {
                        float scaleX = (float) width / viewWidth;
                        float scaleY = (float) height / viewHeight;
                        // Renderers keep scale in fields, so it is set before every draw from the
                        // frame-to-view ratio.
                        renderer.setScale(scaleX, scaleY);
                        renderer.draw(
                                canvas,
                                photo.getMatrix(scaleX, scaleY),
                                photoPaint,
                                photo,
                                offset,
                                photo.getDrawState()
                        );
                    }
                }
            }
        }
    }

    /**
     * 绘制前景
     */
    private void drawForeground(Canvas canvas, int width, int height) {
        // Same lazy loading as the background, but drawn without a separate alpha through
        // overlayPaint, which the file layer shares.
        if ((foregroundBitmap == null || foregroundBitmap.isRecycled()) && !TextUtils.isEmpty(foregroundPath)) {
            foregroundBitmap = loadScaledBitmap(foregroundPath, width, height);
        }
        if (foregroundBitmap != null && !foregroundBitmap.isRecycled()) {
            canvas.drawBitmap(foregroundBitmap, identityMatrix, overlayPaint);
        }
    }

    /**
     * 淡入效果
     */
    private void fadeIn(int currentOffset, int startOffset, float dpThreshold, int minAlpha, int maxAlpha) {
        // Example: density 2, dpThreshold 10 gives pxThreshold 20; start 100, current 105 gives 50
        // + 205 × 5 / 20 = 101. If pxThreshold truncates to 0, the division throws
        // ArithmeticException.
        int pxThreshold = (int) (Config.density * dpThreshold);
        int alpha = minAlpha + (maxAlpha - minAlpha) * (currentOffset - startOffset) / pxThreshold;
        stackPaint.setAlpha(alpha);
    }

    /**
     * 淡出效果
     */
    private void fadeOut(int currentOffset, int endOffset, float dpThreshold, int minAlpha, int maxAlpha) {
        int pxThreshold = (int) (Config.density * dpThreshold);
        // Ramps from maxAlpha at endOffset - pxThreshold down to minAlpha at endOffset;
        // pxThreshold 20, end 200, current 195 gives 255 - 3075 / 20 = 255 - 153 = 102.
        int alpha = maxAlpha + (minAlpha - maxAlpha) * (currentOffset - (endOffset - pxThreshold)) / pxThreshold;
        stackPaint.setAlpha(alpha);
    }

    /**
     * 加载缩放后的位图
     */
    private Bitmap loadScaledBitmap(String path, int width, int height) {
        // Decodes downsampled, then stretches to exactly width×height without keeping the aspect
        // ratio. If that stretch throws, the unstretched decode is returned; if decoding throws,
        // null.
        Bitmap bmp = null;
        try {
            Bitmap bmp_original = decodeScaledBitmap(path, width, height);
            bmp = bmp_original;
            if (bmp_original != null) {
                int originalWidth = bmp_original.getWidth();
                int originalHeight = bmp_original.getHeight();
                float scaleX = (float) width / originalWidth;
                float scaleY = (float) height / originalHeight;

                if (scaleX != 1 || scaleY != 1) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleX, scaleY);
                    bmp = Bitmap.createBitmap(bmp_original, 0, 0, originalWidth, originalHeight, matrix, true);
                }
            }
        } catch (Throwable e) {
            System.gc();
        }
        return bmp;
    }

    /**
     * 加载缩略图
     */
    private Bitmap loadThumbnail(int position, int width, int height) {
        // position must be a valid index into photoPaths.
        return createThumbnail(photoPaths.get(position), width, height);
    }

    /**
     * Loaded lazily by the draw methods; the path setters recycle these and set them to null.
     */
    private Bitmap backgroundBitmap;
    private Bitmap foregroundBitmap;

    public Bitmap getCachedThumbnail(int position) {
        // Returns the thumbnail one position back, e.g. position 4 reads key "3"; position 0 reads
        // its own key.
        int previousPosition = position == 0 ? 0 : position - 1;
        return thumbnailCache.get(String.valueOf(previousPosition));
    }

    /**
     * Returns the list itself; adding to it directly skips the parallel effect, direction and
     * style lists.
     */
    public ArrayList<String> getPhotoPaths() {
        return photoPaths;
    }

    public int getPageAtX(int x) {
        // Pages repeat every (pageLength - overlap) dp; with density 2, pageLength 3 and overlap 1
        // the stride is 4 px, so x 10 falls on page 2.
        return (int) (x / (Config.density * (Config.pageLength - Config.overlap)));
    }

    public ArrayList<PhotoItem> getStackPhotos() {
        return stackPhotos;
    }

    public ArrayList<PhotoItem> getPhotos() {
        return photos;
    }

    /**
     * Truncates toward zero.
     */
    public int pxToDp(int px) {
        return (int) (px / Config.density);
    }

    public int getContentWidth() {
        int count = photoPaths.size();
        // Total length of count pages minus the overlaps between them: 3 pages with pageLength 3,
        // overlap 1, density 2 give 18 - 4 = 14; an empty list gives 0 + 2 = 2.
        return (int) (count * Config.pageLength * Config.density - (count - 1) * Config.overlap * Config.density);
    }

    public int getPageOffset(int position) {
        // With the same numbers, position 2 gives 12 - 2 = 10 and position 0 gives 2.
        return (int) (position * Config.pageLength * Config.density - (position - 1) * Config.overlap * Config.density);
    }

    public void draw(Canvas c, int delta) {
        // Uses the view size as the frame size, so the stack and effect scale ratios are 1.
        drawFrame(c, delta, viewWidth, viewHeight);
    }

    public void reset() {
        try {
            // Restores construction-time defaults; filePattern becomes null rather than empty,
            // which the TextUtils.isEmpty checks treat the same.
            Config.pageLength = 3;
            backgroundAlpha = 153;
            fileCount = 0;
            filePattern = null;
            photoPaths.clear();
            effects.clear();
            effectDirections.clear();
            styleIds.clear();
            stackPhotos.clear();
            photos.clear();
            backgroundPath = null;
            foregroundPath = null;
            // Runs after the paths are nulled; a zero size always clears both caches and recycles
            // the background and foreground bitmaps. Any Exception during the reset is discarded.
            onSizeChanged(0, 0);
            enableAnimation();
            effectFactory.release();
            rendererRegistry.release();
            System.gc();
        } catch (Exception e) {
        }
    }

    public void setBackgroundAlpha(int alpha) {
        backgroundAlpha = alpha;
    }

    public void setPhotoDirectory(String photoDirectory) {
        // The file layer expects d1.png through dN.png, N being the number of .png files found. If
        // the directory lists no .png or can't be read, the previous pattern and count stay; the
        // frame cache is cleared in every case.
        if (TextUtils.isEmpty(photoDirectory)) {
            filePattern = "";
            fileCount = 0;
        } else {
            File file = new File(photoDirectory);
            String[] photoNames = file.list(new FilenameFilter() {
                @Override
                public boolean accept(File file, String filename) {
                    return filename.endsWith(".png");
                }
            });
            if (photoNames != null && photoNames.length > 0) {
                filePattern = new File(photoDirectory, "d%d.png").getPath();
                fileCount = photoNames.length;
            }
        }
        fileCache.clear();
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
        // Recycling forces the next draw to reload, so passing the current path again reloads it
        // at the next frame size.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    public void setForegroundPath(String foregroundPath) {
        this.foregroundPath = foregroundPath;
        if (foregroundBitmap != null && !foregroundBitmap.isRecycled()) {
            foregroundBitmap.recycle();
            foregroundBitmap = null;
        }
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    /**
     * Sets the reference size for stack and effect matrices; caches are not cleared here.
     */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void enableAnimation() {
        animationEnabled = true;
    }

    /**
     * Appends one effect, one direction in [0, max) and one style id in [0, 6) per new path, keeping
     * those lists parallel to photoPaths.
     */
    public void addPhotos(ArrayList<String> newPaths) {
        // The index effects.size() - newPaths.size() + i points at the transformers just appended,
        // which holds only if createRandomEffects returned newPaths.size() of them.
        resetRenderers();
        effects.addAll(effectFactory.createRandomEffects(newPaths.size()));
        photoPaths.addAll(newPaths);
        for (int i = 0; i < newPaths.size(); i++) {
            BasePageTransformer transformer = effects.get(effects.size() - newPaths.size() + i);
            int max = transformer.getDirectionCount();
            effectDirections.add(max > 0 ? random.nextInt(max) : 0);
            styleIds.add(random.nextInt(6));
        }
    }

    public void setEffects(Class<?> effectClass) {
        // Rebuilds all three parallel lists for every existing path; a null class picks random
        // effects, otherwise one class for all.
        styleIds.clear();
        effects.clear();
        effectDirections.clear();
        resetRenderers();

        if (effectClass == null) {
            this.effects.addAll(effectFactory.createRandomEffects(photoPaths.size()));
        } else {
            this.effects.addAll(effectFactory.createEffects(effectClass, photoPaths.size()));
        }

        for (int i = 0; i < photoPaths.size(); i++) {
            styleIds.add(random.nextInt(6));
            int max = this.effects.get(i).getDirectionCount();
            // Transformers reporting no directions get direction 0.
            effectDirections.add(max > 0 ? random.nextInt(max) : 0);
        }
    }

    public void removeThumbnail(int index) {
        try {
            thumbnailCache.remove(String.valueOf(index));
        } catch (Exception e) {
        }
    }

    public void onSizeChanged(int newWidth, int newHeight) {
        // A zero dimension always clears; otherwise only a change from the stored view size
        // clears. The stored size itself is updated only by setViewSize. Reapplying the current
        // paths recycles the overlay bitmaps so they reload at the new size.
        if (newWidth == 0 || newWidth != viewWidth || newHeight == 0 || newHeight != viewHeight) {
            thumbnailCache.clear();
            fileCache.clear();
            setBackgroundPath(backgroundPath);
            setForegroundPath(foregroundPath);
        }
    }

    public void drawFrame(Canvas c, int delta, int width, int height) {
        // Runs System.gc() on every frame; each later layer paints over the earlier ones.
        System.gc();
        c.drawColor(Color.TRANSPARENT);

        drawPhotos(c, delta, width, height);
        drawBackground(c, width, height);
        drawForeground(c, width, height);

        if (animationEnabled) {
            drawStackPhotos(c, delta, width, height);
            drawEffectPhotos(c, delta, width, height);
        }
        drawFileLayer(c, delta, width, height);
    }

    public int dpToPx(float dp) {
        // Truncates: density 2.5 and 3 dp give 7 px.
        return (int) (Config.density * dp);
    }
}
