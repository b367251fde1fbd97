package cn.welbeno.base.utils;

public interface TimerListener {
    void onTimer(DelayedHider timer);
}
