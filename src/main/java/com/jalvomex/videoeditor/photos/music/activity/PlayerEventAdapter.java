package com.jalvomex.videoeditor.photos.music.activity;

import com.google.android.exoplayer2.h0;
import com.google.android.exoplayer2.j0;
import com.google.android.exoplayer2.k0;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.t0;
import com.google.android.exoplayer2.trackselection.j;

// Player listener with empty callbacks, to be overridden as needed
public class PlayerEventAdapter implements k0.a {
    @Override
    public void C(t0 timeline, Object manifest, int reason) {
    }

    @Override
    public void K(TrackGroupArray trackGroupArray, j trackSelections) {
    }

    /**
     * Q and d forward to j0 instead of staying empty; a subclass overriding either replaces that
     * call unless it invokes super.
     */
    @Override
    public void Q(boolean flag) {
        j0.a(this, flag);
    }

    @Override
    public void c(h0 parameters) {
    }

    @Override
    public void d(int value) {
        j0.d(this, value);
    }

    @Override
    public void e(boolean flag) {
    }

    @Override
    public void f(int value) {
    }

    @Override
    public void l() {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void u(boolean flag) {
    }
}
