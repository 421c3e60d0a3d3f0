/*
 * Shows a small text label in a PopupWindow centered just above a point on screen. The constructor
 * inflates the label layout and sets a transparent background with wrap-content size. showAbove
 * shows or moves the window, measures the content, then repositions it so the label's bottom
 * middle sits on the point. setText can change the label while it is shown, and dismiss hides it.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvomex.videoeditor.photos.music.R;

public class TooltipPopup {
    private PopupWindow popupWindow;
    private View contentView;
    private TextView textView;

    public TooltipPopup(View anchor) {
        this.popupWindow = new PopupWindow(anchor);
        this.contentView = LayoutInflater.from(anchor.getContext()).inflate(R.layout.layout_simple_cursor_item, null);
        // showAbove measures again before centering, so the size follows the text.
        this.contentView.measure(0, 0);
        this.textView = this.contentView.findViewById(R.id.text_container);
        this.popupWindow.setContentView(this.contentView);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // -2 is WRAP_CONTENT, so the window takes the size of its content.
        this.popupWindow.setWidth(-2);
        this.popupWindow.setHeight(-2);
        this.popupWindow.setAnimationStyle(R.style.popup_window_animation);
    }

    public void dismiss() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    // Places the popup horizontally centered just above the given point
    public void showAbove(View anchor, int x, int y) {
        if (this.popupWindow != null) {
            if (!this.popupWindow.isShowing()) {
                // The first placement at the raw point is corrected below once the content has
                // been measured; if this show succeeds, the second step takes the update branch.
                this.popupWindow.showAtLocation(anchor, 0, x, y);
            } else {
                this.popupWindow.update(x, y, -2, -2);
            }

            this.contentView.measure(0, 0);
            int width = this.contentView.getMeasuredWidth();
            int height = this.contentView.getMeasuredHeight();
            if (!this.popupWindow.isShowing()) {
                // The label is centered horizontally on the point and sits above it. For example,
                // width 120 and height 40 at point (300, 500) place the window's top-left at (240,
                // 460).
                this.popupWindow.showAtLocation(anchor, 0, x - width / 2, y - height);
            } else {
                this.popupWindow.update(x - width / 2, y - height, -2, -2);
            }

        }
    }

    /**
     * Behaves exactly like showAbove.
     */
    public void showAt(View anchor, int x, int y) {
        this.showAbove(anchor, x, y);
    }

    public void setText(String string) {
        if (this.textView != null) {
            this.textView.setText(string);
        }
    }
}
