package com.jalvomex.videoeditor.photos.music.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

import java.lang.reflect.Field;

public class FullDrawerLayout extends DrawerLayout {

	public FullDrawerLayout(Context context) {
		this(context, null);
	}

	/**
	 * Writes 0 into DrawerLayout's declared field mMinDrawerMargin by reflection, so the drawer can
	 * take the full width, then requests a layout. If the field can't be found or set, the error
	 * is only printed.
	 */
	private static void removeMinDrawerMargin(DrawerLayout drawerLayout) {
		try {
			Field minDrawerMargin = DrawerLayout.class.getDeclaredField("mMinDrawerMargin");
			minDrawerMargin.setAccessible(true);
			minDrawerMargin.set(drawerLayout, 0);
			drawerLayout.requestLayout();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public FullDrawerLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FullDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		removeMinDrawerMargin(this);
	}
}
