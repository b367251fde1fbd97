package cn.welbeno.message;

import java.util.ArrayList;

/**
 * Calls dispatch once per observer registered under messageType, with currentMessage set to that
 * observer.
 */
public abstract class MessageRunnable implements Runnable {
    public EventType messageType;
    protected MessageTag currentMessage;
    public boolean waiting;

    public abstract void dispatch();

    public MessageRunnable() {
        this.messageType = EventType.OBSERVER_ID_RESERVE;
        this.waiting = false;
    }

    /**
     * A waiter must set waiting before this runs, or no notify is sent.
     */
    protected final void notifyWaiter() {
        if (this.waiting) {
            synchronized (this) {
                notify();
            }
        }
    }

    @Override
    public void run() {
        // When disabled, observers are skipped but any waiter is still woken.
        if (!MessageManager.disabled) {
            int id = this.messageType.ordinal();
            ArrayList listeners = (ArrayList) MessageManager.observersByType.get(id);
            // The frame's bounds are adjusted by MessagePool when observers change during dispatch
            PoolFrame frame = MessagePool.obtain(id, listeners.size());
            try {
                while (frame.position < frame.limit) {
                    this.currentMessage = (MessageTag) listeners.get(frame.position);
                    dispatch();
                    frame.position++;
                }
            } finally {
                this.currentMessage = null;
                // Each obtain must be matched by one pop, even when a dispatch throws, or nested
                // frames go out of step.
                MessagePool.pop();
            }
        }
        notifyWaiter();
    }
}
