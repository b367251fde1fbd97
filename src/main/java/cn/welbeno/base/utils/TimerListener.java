/*
 * Callback that UiTimer calls on each main-thread tick, passing itself.
 */
package cn.welbeno.base.utils;

public interface TimerListener {
    void onTimer(UiTimer timer);
}
