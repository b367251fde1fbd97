/*
 * Runs dispatch once, with no observer loop, disabled check or pool frame, then wakes any waiter.
 */
package cn.welbeno.message;

public abstract class SimpleMessageRunnable extends MessageRunnable {
    @Override
    public abstract void dispatch();

    @Override
    public final void run() {
        dispatch();
        notifyWaiter();
    }
}
