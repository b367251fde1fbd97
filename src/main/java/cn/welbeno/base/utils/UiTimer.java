package cn.welbeno.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its listener on the main thread every interval until stopped.
 */
public final class UiTimer implements Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TimerListener listener;
    private int interval;

    public UiTimer(TimerListener listener) {
        this.listener = listener;
    }

    /**
     * Restarts the timer; the first tick comes after ms.
     */
    public void start(int ms) {
        stop();
        interval = ms;
        handler.postDelayed(this, ms);
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // Rescheduled first, so a listener that calls stop() ends the ticks.
        handler.postDelayed(this, interval);
        listener.onTimer(this);
    }
}
