/*
 * Tests MessageManager.broadcast for one event type: first while observers add and remove other
 * observers during the broadcast, then when the broadcast is called from a worker thread. Observer
 * is a named tag with an optional action. Call is the MessageRunnable handed to broadcast; it
 * reads the observer being reached from currentMessage, records that observer's name and the
 * current thread, and runs the action. The manager is a shared singleton, so each test removes its
 * observers in a finally block.
 */
package cn.welbeno.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {
    private static final EventType TYPE = EventType.OBSERVER_ID_RESERVE;
    private final MessageManager manager = MessageManager.getInstance();

    /** An observer that runs its action when it is told. */
    static class Observer implements MessageTag {
        final String name;
        Runnable action;

        Observer(String name) {
            this.name = name;
        }
    }

    /** Records the observers it reaches and the thread it ran on. */
    static class Call extends MessageRunnable {
        final List<String> seen = new ArrayList<>();
        Thread thread;

        @Override
        public void dispatch() {
            thread = Thread.currentThread();
            // currentMessage holds the observer this dispatch is for, which is why it can be cast
            // to Observer.
            Observer o = (Observer) currentMessage;
            seen.add(o.name);
            if (o.action != null) {
                o.action.run();
            }
        }
    }

    @Test
    public void observersChangedDuringADispatchAreNeitherSkippedNorRepeated() {
        final Observer a = new Observer("a"), b = new Observer("b"), c = new Observer("c"),
                d = new Observer("d"), e = new Observer("e");
        // During the first broadcast, a removes itself and adds d, b removes c before c is
        // reached, and e removes b after b was reached.
        a.action = () -> {
            manager.removeObserver(TYPE, a);
            manager.addObserver(TYPE, d);
        };
        b.action = () -> manager.removeObserver(TYPE, c);
        e.action = () -> manager.removeObserver(TYPE, b);
        for (Observer o : Arrays.asList(a, b, c, e)) {
            manager.addObserver(TYPE, o);
        }
        try {
            Call call = new Call();
            manager.broadcast(TYPE, call);
            // c is skipped because it was removed before its turn, d is reached in the same
            // broadcast it was added in, and no observer is reached twice.
            assertEquals(Arrays.asList("a", "b", "e", "d"), call.seen);

            Call again = new Call();
            manager.broadcast(TYPE, again);
            // Only e and d are left registered. e's removal of b now has no effect.
            assertEquals(Arrays.asList("e", "d"), again.seen);
        } finally {
            for (Observer o : Arrays.asList(a, b, c, d, e)) {
                manager.removeObserver(TYPE, o);
            }
        }
    }

    @Test
    public void broadcastFromAnotherThreadRunsOnTheMainThreadBeforeItReturns() throws Exception {
        Observer a = new Observer("a");
        manager.addObserver(TYPE, a);
        final Call call = new Call();
        final List<String> seenOnReturn = new ArrayList<>();
        Thread worker = new Thread(() -> {
            manager.broadcast(TYPE, call);
            seenOnReturn.addAll(call.seen);
        });
        try {
            worker.start();
            // The broadcast only completes once the main looper runs the dispatch, so the main
            // looper is idled until the worker has finished.
            while (worker.isAlive()) {
                ShadowLooper.idleMainLooper();
                worker.join(10);
            }
        } finally {
            manager.removeObserver(TYPE, a);
        }
        assertEquals(Arrays.asList("a"), seenOnReturn);
        // The dispatch ran on the main looper's thread, and seenOnReturn shows it had finished
        // before broadcast returned on the worker.
        assertSame(Looper.getMainLooper().getThread(), call.thread);
    }
}
