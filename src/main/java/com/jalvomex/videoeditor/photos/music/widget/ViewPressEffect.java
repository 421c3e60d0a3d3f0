/*
 * Gives a view a press animation: it shrinks while touched and fires a click listener only if the
 * finger lifts without having left the view. attachPressEffect uses a scale of 0.9. The touch
 * listener keeps pressed state and bounds between events, and restores scale 1 on release, on
 * leaving the view, or on any other action.
 */
package com.jalvomex.videoeditor.photos.music.widget;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class ViewPressEffect {
    public static void setViewScale(View view, float value) {
        view.setScaleX(value);
        view.setScaleY(value);
    }

    public static void attachPressEffect(View view, final View.OnClickListener listener) {
        attachPressEffectWithScale(view, listener, 0.9f);
    }

    public static void attachPressEffectWithScale(
            View view, final View.OnClickListener listener, final float scale) {
        // Makes the view focusable; setting the touch listener replaces any touch listener set
        // earlier.
        view.setFocusable(true);
        view.setOnTouchListener(
                new View.OnTouchListener() {
                    private boolean pressed;
                    private Rect bounds;

                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // performClick runs on every event, moves included, before any other
                        // check.
                        v.performClick();
                        // Without a listener the event is not consumed and no scaling happens.
                        if (listener == null) {
                            return false;
                        }

                        // Events with more than one pointer are consumed but change nothing.
                        switch (event.getPointerCount()) {
                            case 1: // make sure only single touch enabled
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                    case MotionEvent.ACTION_POINTER_DOWN:
                                        // Stored in parent coordinates, so the move check adds the
                                        // view's offset to the view-local touch point.
                                        bounds = new Rect(
                                                v.getLeft(),
                                                v.getTop(),
                                                v.getRight(),
                                                v.getBottom()
                                        );
                                        pressed = true;
                                        setViewScale(v, scale);
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        if (bounds != null) {
                                            // Leaving the view cancels the press for the rest of
                                            // the gesture. pressed stays false, so the later up
                                            // fires no click, and this event is not consumed.
                                            if (!bounds.contains(
                                                    v.getLeft() + (int) event.getX(),
                                                    v.getTop() + (int) event.getY())
                                            ) {
                                                pressed = false;
                                                setViewScale(v, 1.0f);
                                                return false;
                                            }
                                        }
                                        break;
                                    case MotionEvent.ACTION_POINTER_UP:
                                    case MotionEvent.ACTION_UP:
                                        if (pressed) {
                                            listener.onClick(v);
                                        }
                                        // Resets state so the next gesture starts unpressed.
                                        pressed = false;
                                        bounds = null;
                                        setViewScale(v, 1.0f);
                                        break;
                                    // Any other action, such as a cancel, drops the press without
                                    // a click.
                                    default:
                                        bounds = null;
                                        pressed = false;
                                        setViewScale(v, 1.0f);
                                }
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });
    }
}
