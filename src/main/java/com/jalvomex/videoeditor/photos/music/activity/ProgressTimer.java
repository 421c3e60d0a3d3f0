/*
 * Runs a repeating tick on its Handler's thread. start records the interval and calls
 * handleMessage directly, so the first tick fires at once. Each tick then schedules message 0
 * after the interval, until stop clears running and removes the pending message.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.os.Handler;
import android.os.Message;

public class ProgressTimer extends Handler {
    private ProgressTimer.TickListener listener;
    private long interval = 0L;
    private boolean running = false;

    public void setListener(ProgressTimer.TickListener listener) {
        this.listener = listener;
    }

    public void start() {
        this.start(0L);
    }

    public void start(long time) {
        this.interval = time;
        this.running = true;
        this.handleMessage(new Message());
    }

    public void stop() {
        this.running = false;
        this.removeMessages(0);
    }

    @Override
    public void handleMessage(Message message) {
        try {
            // Dropping any pending tick first keeps a single tick chain alive when start is called
            // repeatedly.
            this.removeMessages(0);
            if (this.running) {
                this.listener.onTick();
                Message next = this.obtainMessage(0);
                // Falls back to 100 ms when no interval was given
                long delay = this.interval <= 0L ? 100L : this.interval;
                this.sendMessageDelayed(next, delay);
            }
        } catch (Throwable e) {
        }

    }

    public interface TickListener {
        void onTick();
    }
}
