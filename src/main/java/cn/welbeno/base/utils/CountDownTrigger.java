package cn.welbeno.base.utils;

/**
 * Calls onFinish once, on the countDown that brings the count to zero; later counts do nothing.
 */
public final class CountDownTrigger {
    private int count;
    private final CountDownListener listener;

    public CountDownTrigger(int count, CountDownListener listener) {
        this.count = count;
        this.listener = listener;
    }

    public void countDown() {
        synchronized (this) {
            if (count <= 0 || --count > 0) {
                return;
            }
        }
        listener.onFinish();
    }
}
