/*
 * Checks that FullDrawerLayout measures a start-gravity drawer as wide as the whole layout. A
 * full-size content view and a drawer view are added, the layout is measured at exactly 1000 by
 * 800, and the drawer's measured width must be all 1000 pixels.
 */
package com.jalvomex.videoeditor.photos.music.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FullDrawerLayoutTest {
  @Test
  public void drawerTakesTheWholeWidth() {
    Context context = RuntimeEnvironment.getApplication();
    FullDrawerLayout layout = new FullDrawerLayout(context);
    // With no gravity, DrawerLayout treats this child as the content.
    layout.addView(new View(context), new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    View drawer = new View(context);
    // Gravity.START makes this child the drawer, and it asks for MATCH_PARENT width.
    layout.addView(drawer, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));

    // Exact specs make the width under test come from the layout's own rule.
    layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    // A plain DrawerLayout keeps a margin of 64dp beside the drawer.
    assertEquals(1000, drawer.getMeasuredWidth());
  }
}
