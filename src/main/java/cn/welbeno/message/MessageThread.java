/*
 * Starts a dedicated HandlerThread when constructed and exposes a Handler bound to its Looper, so
 * work posted there runs on that thread in order.
 */
package cn.welbeno.message;

import android.os.Handler;
import android.os.HandlerThread;

public final class MessageThread {
    private Handler handler;
    private HandlerThread thread;

    public MessageThread() {
        this.handler = null;
        this.thread = null;
        this.thread = new HandlerThread("core.ThreadMessageHandler");
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper());
    }

    public Handler getHandler() {
        return this.handler;
    }
}
