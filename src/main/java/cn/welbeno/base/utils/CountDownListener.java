/*
 * Callback that CountDownTrigger calls once, when its count reaches zero.
 */
package cn.welbeno.base.utils;

public interface CountDownListener {
    void onFinish();
}
