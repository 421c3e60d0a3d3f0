/*
 * Shows a list of photo items from setDecorList over a square area and lets the user select, move,
 * pinch-zoom, corner-drag and delete them by touch. onTouchEvent hit-tests each down against the
 * items and records the result in touchMode and selectedIndex. Later move and up events act on
 * that selected item and report to an OnChangeItemStickerListener. onDraw draws nothing until an
 * item is selected. It then draws the other items whose time span overlaps the selected one's, the
 * selected item on top, and its outline with delete and drag icons. Drawing, hit testing and
 * corner dragging all use the corners from getCornerPoints.
 */
package com.jalvomex.videoeditor.photos.music.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jalvomex.videoeditor.photos.music.R;

import java.util.ArrayList;

import unnamed.PhotoItem;
import unnamed.StackPhoto;

public class DecorView extends View {

	/**
	 * Finger distance at the previous pinch step; zoom receives it together with the new distance,
	 * and then it is replaced.
	 */
	private float lastDistance;
	private ArrayList<PhotoItem> decorList;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Index into decorList of the selected item, or -1 for none; setDecorList resets it and
	 * deletion decrements it.
	 */
	private int selectedIndex;
	/**
	 * Gesture state set by selectAt: 0 nothing hit, 1 body, 2 an item that was not yet selected, 3
	 * drag icon, 4 delete icon.
	 */
	private int touchMode;
	/**
	 * Touch position of the previous event, used as the origin of each one-finger move delta.
	 */
	private Point lastPoint;
	/**
	 * Time of the last down or of the last quick up; an up within 200 ms of it counts as a tap.
	 */
	private long lastTapTime;
	/**
	 * Cleared while two fingers pinch so single-finger moves don't shift the item; set again 500
	 * ms after the second finger lifts, or on a tap.
	 */
	private boolean moveEnabled;
	private Bitmap deleteIcon;
	private Bitmap dragIcon;
	private Paint paint;
	private OnChangeItemStickerListener changeListener;
	/**
	 * Set by onFinishInflate or selectItem; while it is false onDraw draws no items.
	 */
	private boolean drawEnabled;
	private Handler handler = new Handler();

	public DecorView(Context context) {
		this(context, null);
	}

	public DecorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DecorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public DecorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	/**
	 * Returns a bitmap of vectorRes. It falls back to decoding fallbackRes when the drawable is
	 * missing or has no intrinsic size, and returns null if anything throws.
	 */
	private Bitmap loadBitmap(int vectorRes, int fallbackRes) {
		try {
			Drawable drawable = ContextCompat.getDrawable(getContext(), vectorRes);
			if (drawable == null) {
				return BitmapFactory.decodeResource(getResources(), fallbackRes);
			}

			if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
				return BitmapFactory.decodeResource(getResources(), fallbackRes);
			}

			Bitmap bitmap;
			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				if (bitmapDrawable.getBitmap() != null) {
					return bitmapDrawable.getBitmap();
				}
			}

			// Drawables that aren't bitmap-backed are rendered at their intrinsic size into a new
			// ARGB_8888 bitmap.
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);

			return bitmap;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * An image whose longer side reaches half of the larger view side is scaled down to exactly
	 * that size; a smaller image keeps scale 1. In a 1000x1000 view, an 800x400 image gets scale
	 * 0.625 and becomes 500x250. The item starts at the view center, upright, and shows for the
	 * whole duration in seconds.
	 */
	public PhotoItem createDecor(Bitmap image, float duration) {
		float scale = 1f;

		int space = Math.max(image.getWidth(), image.getHeight());
		int limit = Math.max(viewWidth / 2, viewHeight / 2);

		if (space >= limit) {
			space = Math.max(viewWidth / 2, viewHeight / 2);
			scale = ((float) space) / Math.max(image.getWidth(), image.getHeight());
		}

		float cx = viewWidth / 2.0F;
		float cy = viewHeight / 2.0F;
		float width = scale * image.getWidth();
		float height = scale * image.getHeight();

		PhotoItem decor = new PhotoItem(image, cx, cy, width, height, scale);

		decor.setStartTime(0);
		decor.setEndTime(duration);

		return decor;
	}

	// The point is inside when it lies on the same side of all four edges.
	private boolean isPointInQuad(Point[] rect, Point point) {
		int i = 0;
		int flag = 0;
		while (i < 4) {
			// Sign of the cross product of edge i (corner i to i+1) with the vector from corner i
			// to the point; zero counts with the non-negative side.
			if ((rect[((i + 1) % 4)].x - rect[i].x) * (point.y - rect[i].y) - (point.x - rect[i].x) * (rect[((i + 1) % 4)].y - rect[i].y) < 0) {
				flag++;
				i++;
			} else {
				flag--;
				i++;
			}
		}
		// All four signs agreeing gives 4 or -4; any mix gives a value between -2 and 2, which
		// means the point is outside.
		return (flag == 4) || (flag == -4);
	}

	/**
	 * Moves the item back to the view center, upright, showing for the whole duration; its size
	 * and scale are kept, and null is ignored.
	 */
	public void resetToCenter(PhotoItem decor, float duration) {
		if (decor != null) {
			float cx = viewWidth / 2.0F;
			float cy = viewHeight / 2.0F;
			decor.setCenterX(cx);
			decor.setCenterY(cy);
			decor.setAngle(0);
			decor.setStartTime(0);
			decor.setEndTime(duration);
		}
	}

	private boolean isOverlapping(PhotoItem decorA, PhotoItem decorB) {
		// a holds when A lies wholly before B starts, b when A lies wholly after B ends. Spans
		// that touch count as overlapping: A 0-2 and B 2-5 give a false, since 2 < 2 fails.
		boolean a = decorA.getStartTime() < decorB.getStartTime() && decorA.getEndTime() < decorB.getStartTime();
		boolean b = decorA.getStartTime() > decorB.getEndTime() && decorA.getEndTime() > decorB.getEndTime();

		return !(a || b);
	}

	/**
	 * Null unless selectedIndex points inside the list.
	 */
	public StackPhoto getFocusDecorText() {
		if (selectedIndex > -1 && selectedIndex < decorList.size()) {
			return (StackPhoto) decorList.get(selectedIndex);
		}

		return null;
	}

	/**
	 * onDraw draws nothing for an index outside the list.
	 */
	public void selectItem(int index) {
		drawEnabled = true;
		selectedIndex = index;
		invalidate();
	}

	private void drawItem(Canvas canvas, PhotoItem item) {
		Point[] rect = getCornerPoints(item);

		// Outline drawn edge by edge, wrapping from corner 3 back to corner 0.
		for (int i = 0; i < rect.length; i++) {
			canvas.drawLine(rect[i].x, rect[i].y, rect[((i + 1) % rect.length)].x, rect[((i + 1) % rect.length)].y,
					paint);
		}

		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setAntiAlias(true);
		p.setDither(true);

		if (deleteIcon != null && !deleteIcon.isRecycled()) {
			Matrix matrix = new Matrix();
			// Each icon is scaled to 64x64 px and rotated by the item angle about its own center
			// (32,32). It is then shifted so that center lands on the corner.
			matrix.setScale(64.0F / this.deleteIcon.getWidth(), 64.0F / this.deleteIcon.getHeight());
			matrix.postRotate(item.getAngle(), 32.0F, 32.0F);
			matrix.postTranslate(rect[0].x - 32.0F, rect[0].y - 32.0F);
			canvas.drawBitmap(this.deleteIcon, matrix, p);
		}

		if (dragIcon != null && !dragIcon.isRecycled()) {
			Matrix matrix = new Matrix();
			matrix.setScale(64.0F / dragIcon.getWidth(), 64.0F / dragIcon.getHeight());
			matrix.postRotate(item.getAngle(), 32.0F, 32.0F);
			matrix.postTranslate(rect[2].x - 32.0F, rect[2].y - 32.0F);
			canvas.drawBitmap(dragIcon, matrix, p);
		}
	}

	// Corners of the rotated item; the delete icon sits on corner 0, the drag icon on corner 2.
	private Point[] getCornerPoints(PhotoItem decor) {
		// The angle goes from degrees to radians. Each corner is the center offset by the rotated
		// half-width vector (cosW, sinW) and half-height vector (-sinH, cosH). Example: angle 0,
		// center (100,100), size 40x20 gives corner 0 at (80,90) and corner 2 at (120,110).
		double r = decor.getAngle() * Math.PI / 180;
		double hW = decor.getWidth() / 2F;
		double hH = decor.getHeight() / 2.0F;

		double sinW = hW * Math.sin(r);
		double cosW = hW * Math.cos(r);
		double sinH = hH * Math.sin(r);
		double cosH = hH * Math.cos(r);

		double x = decor.getCenterX();
		double y = decor.getCenterY();

		return new Point[] {
				new Point((int) (x - cosW + sinH), (int) (y - sinW - cosH)),
				new Point((int) (x + cosW + sinH), (int) (y + sinW - cosH)),
				new Point((int) (x + cosW - sinH), (int) (y + sinW + cosH)),
				new Point((int) (x - cosW - sinH), (int) (y - sinW + cosH)),
		};
	}

	// 4: delete icon, 3: drag icon, 1: item body, 0: nothing hit.
	private int hitTest(PhotoItem decor, Point touch) {
		int selection = 0;

		// Items that aren't VISIBLE never hit, so items that onDraw set GONE for not overlapping
		// in time can't be picked.
		if (decor != null && decor.getVisibility() == VISIBLE) {
			Point[] p = getCornerPoints(decor);

			double length1 =
					Math.sqrt((touch.x - p[0].x) * (touch.x - p[0].x) + (touch.y - p[0].y) * (touch.y - p[0].y));
			double length2 =
					Math.sqrt((touch.x - p[2].x) * (touch.x - p[2].x) + (touch.y - p[2].y) * (touch.y - p[2].y));

			// The delete circle (50 px around corner 0) is checked first, so where it overlaps the
			// drag circle on a small item, delete wins.
			if (length1 < 50) {
				selection = 4;
			} else if (length2 < 50) {
				selection = 3;
			} else if (isPointInQuad(p, touch)) {
				selection = 1;
			}
		}

		return selection;
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		// Outline stroke of 2 dp in pixels.
		float strokeWidth = 2 * density;

		moveEnabled = true;
		touchMode = 0;
		selectedIndex = -1;
		lastPoint = null;

		paint = new Paint();
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

		// Either icon may be null when loading fails; drawItem skips a null or recycled icon.
		deleteIcon = loadBitmap(R.drawable.ic_decor_delete_24dp, R.drawable.ic_clear_black_24dp);
		dragIcon = loadBitmap(R.drawable.ic_decor_drag_24dp, R.drawable.ic_replay_black_24dp);
	}

	private void selectAt(Point curPt) {
		touchMode = 0;

		// Walks from the end of the list back; the first item hit wins. If nothing is hit,
		// selectedIndex keeps its old value and touchMode stays 0.
		int index = decorList.size() - 1;
		while (index >= 0) {
			PhotoItem decor = decorList.get(index);
			if (decor != null) {
				int result = hitTest(decor, curPt);
				if (result != 0) {
					touchMode = result;
					// Mode 2 replaces the hit result when the item wasn't already selected, so a
					// first touch on an item's delete icon only selects it.
					if (selectedIndex != index) {
						touchMode = 2;
					}

					if (changeListener != null) {
						changeListener.onItemSelected(decor, index);
					}

					selectedIndex = index;
					break;
				}
			}
			index--;
		}
	}

	private float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (drawEnabled && decorList != null && selectedIndex >= 0 && selectedIndex < decorList.size()) {

			PhotoItem drawingObj = decorList.get(selectedIndex);
			if (drawingObj != null) {
				for (int i = 0; i < decorList.size(); i++) {
					PhotoItem item = decorList.get(i);
					if (item == null || selectedIndex == i) continue;

					// Other items show only when their time span overlaps the selected item's; the
					// rest become GONE, which also hides them from hitTest.
					if (isOverlapping(drawingObj, item)) {
						item.setVisibility(VISIBLE);
						item.draw(canvas);
					} else {
						item.setVisibility(GONE);
					}
				}

				// The selected item is drawn last so it sits above the others, then its frame and
				// icons go on top.
				drawingObj.setVisibility(VISIBLE);
				drawingObj.draw(canvas);

				drawItem(canvas, drawingObj);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		drawEnabled = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed for both dimensions and the view is set square at its size.
		// That size also becomes viewWidth and viewHeight, which createDecor and resetToCenter
		// center on.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		int size = View.MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = size;
		viewWidth = size;
		setMeasuredDimension(size, size);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no items, touches fall through to the default View handling.
		if (decorList == null || decorList.isEmpty()) {
			return super.onTouchEvent(event);
		}

		Point curPt = new Point((int) event.getX(), (int) event.getY());

		PhotoItem selectedObj = null;
		boolean hasSelection = selectedIndex >= 0 && selectedIndex < decorList.size();
		if (hasSelection) {
			selectedObj = decorList.get(selectedIndex);
		}

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				lastTapTime = System.currentTimeMillis();
				selectAt(curPt);
				break;
			}

			case MotionEvent.ACTION_POINTER_UP: {
				// The pointer count still includes the lifting finger, so 2 means going from two
				// fingers to one. Moving is re-enabled only 500 ms later.
				if (event.getPointerCount() == 2) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							moveEnabled = true;
						}
					}, 500L);
				}

				break;
			}

			case MotionEvent.ACTION_UP: {
				// An up within 200 ms of the last down counts as a tap.
				if (System.currentTimeMillis() - lastTapTime <= 200L) {
					lastTapTime = System.currentTimeMillis();

					int hit = 0;
					if (selectedObj != null) {
						hit = hitTest(selectedObj, curPt);
					}

					// Deleting needs the down to have hit the delete icon of the item that was
					// already selected, and the up to land on it too. Example: removing index 2
					// leaves selectedIndex at 1, and the listener receives 2.
					if (touchMode == 4 && selectedObj != null && hit == 4) {
						decorList.remove(selectedIndex);

						int prevIndex = --selectedIndex;

						if (changeListener != null) {
							changeListener.onItemDeleted(prevIndex + 1);
						}
					} else if (touchMode == 0 || touchMode == 1) {
						moveEnabled = true;
						touchMode = 0;
					}
				}

				break;
			}

			case MotionEvent.ACTION_MOVE: {
				if (event.getPointerCount() == 2) {
					float[] data = new float[] {
							event.getX(0),
							event.getX(1),
							event.getY(0),
							event.getY(1),
					};

					// data holds x0, x1, y0, y1, so the arguments are ordered as (x0, y0) and (x1,
					// y1).
					float length = distance(data[0], data[2], data[1], data[3]);

					moveEnabled = false;
					if (hasSelection) {
						// lastDistance was set at pointer down, so the first pinch step scales
						// relative to the starting finger spread.
						selectedObj.zoom(lastDistance, length);

						lastDistance = length;

						if (changeListener != null) {
							changeListener.onItemChanged(selectedObj, selectedIndex);
						}
					}
				} else if (touchMode == 3) {
					if (hasSelection) {
						selectedObj.dragCorner(getCornerPoints(selectedObj), curPt);

						if (changeListener != null) {
							changeListener.onItemChanged(selectedObj, selectedIndex);
						}
					}
				} else if (moveEnabled && hasSelection) {
					// The center shifts by the delta since the previous event; mode 2 (just
					// selected) also drags, so one press can select and move.
					float y = selectedObj.getCenterY() + (curPt.y - lastPoint.y);
					float x = selectedObj.getCenterX() + (curPt.x - lastPoint.x);

					selectedObj.setCenterX(x);
					selectedObj.setCenterY(y);

					decorList.set(selectedIndex, selectedObj);
				}

				break;
			}

			case MotionEvent.ACTION_POINTER_DOWN: {
				if (event.getPointerCount() == 2) {
					float[] data = new float[] {
							event.getX(0),
							event.getX(1),
							event.getY(0),
							event.getY(1),
					};

					// Baseline finger distance for the pinch that is starting.
					lastDistance = distance(data[0], data[2], data[1], data[3]);
				}

				break;
			}
		}

		// Updated after every event, so each move delta covers only one event.
		lastPoint = curPt;
		invalidate();

		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	public void setDecorList(ArrayList<PhotoItem> decorList) {
		// The list reference is kept, not copied; deletions remove items from the caller's list.
		selectedIndex = -1;
		this.decorList = decorList;
	}

	public void setOnChangeItemStickerListener(OnChangeItemStickerListener listener) {
		this.changeListener = listener;
	}

	/**
	 * Overrides the size set by onMeasure until the next measure pass.
	 */
	public void setSize(int w, int h) {
		viewWidth = w;
		viewHeight = h;
	}

	/**
	 * Indices are positions in decorList; onItemDeleted receives the position the item had before
	 * removal.
	 */
	public interface OnChangeItemStickerListener {

		void onItemSelected(PhotoItem item, int index);

		void onItemDeleted(int index);

		void onItemChanged(PhotoItem item, int index);
	}

}
