package cn.welbeno.message;

import android.os.Handler;
import android.os.Looper;

import cn.welbeno.base.utils.Assertions;

import java.util.ArrayList;

/**
 * Main-thread message hub: observer lists per EventType, and MessageRunnables posted to the main
 * looper (or a given handler) or run there at once for a broadcast.
 */
public final class MessageManager {
    private static final MessageManager instance = new MessageManager();

    /**
     * One ArrayList of MessageTag per EventType ordinal; changed and walked on the main thread.
     */
    static final ArrayList observersByType = new ArrayList();

    /**
     * Set by shutdown; MessageRunnable then skips the observers.
     */
    static volatile boolean disabled = false;

    static {
        for (int i = 0; i < EventType.values().length; i++) {
            observersByType.add(new ArrayList());
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MessageManager getInstance() {
        return instance;
    }

    /**
     * An observer added during a dispatch of its type is still visited by that dispatch.
     */
    public void addObserver(EventType type, MessageTag tag) {
        Assertions.assertMainThread();
        ((ArrayList) observersByType.get(type.ordinal())).add(tag);
        MessagePool.retain(type.ordinal());
    }

    /**
     * A running dispatch of this type skips the removed observer and no other.
     */
    public void removeObserver(EventType type, MessageTag tag) {
        Assertions.assertMainThread();
        ArrayList list = (ArrayList) observersByType.get(type.ordinal());
        int index = list.indexOf(tag);
        if (index >= 0) {
            list.remove(index);
            MessagePool.release(type.ordinal(), index);
        }
    }

    public void post(MessageRunnable r) {
        post(mainHandler, r);
    }

    public void post(EventType type, MessageRunnable r) {
        r.messageType = type;
        post(mainHandler, r);
    }

    public void post(Handler handler, MessageRunnable r) {
        handler.post(new AsyncTask(this, r, callerStack()));
    }

    public void postDelayed(int ms, MessageRunnable r) {
        mainHandler.postDelayed(new AsyncTask(this, r, callerStack()), ms);
    }

    public void postAtFront(MessageRunnable r) {
        mainHandler.postAtFrontOfQueue(new AsyncTask(this, r, callerStack()));
    }

    /**
     * Runs r for the observers of type before returning: at once on the main thread, otherwise
     * handed to the main thread while the caller waits.
     */
    public void broadcast(EventType type, MessageRunnable r) {
        r.messageType = type;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
            return;
        }
        r.waiting = true;
        synchronized (r) {
            mainHandler.post(new SyncTask(this, r, callerStack()));
            try {
                r.wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void shutdown() {
        disabled = true;
    }

    private static String callerStack() {
        return Assertions.stackTrace(new Throwable());
    }
}
