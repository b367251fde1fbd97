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
public class BackgroundExecutorTest {
    private static final EventType TYPE = EventType.OBSERVER_ID_RESERVE;
    private final BackgroundExecutor executor = BackgroundExecutor.getInstance();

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
        a.action = () -> {
            executor.removeObserver(TYPE, a);
            executor.addObserver(TYPE, d);
        };
        b.action = () -> executor.removeObserver(TYPE, c);
        e.action = () -> executor.removeObserver(TYPE, b);
        for (Observer o : Arrays.asList(a, b, c, e)) {
            executor.addObserver(TYPE, o);
        }
        try {
            Call call = new Call();
            executor.broadcast(TYPE, call);
            assertEquals(Arrays.asList("a", "b", "e", "d"), call.seen);

            Call again = new Call();
            executor.broadcast(TYPE, again);
            assertEquals(Arrays.asList("e", "d"), again.seen);
        } finally {
            for (Observer o : Arrays.asList(a, b, c, d, e)) {
                executor.removeObserver(TYPE, o);
            }
        }
    }

    @Test
    public void broadcastFromAnotherThreadRunsOnTheMainThreadBeforeItReturns() throws Exception {
        Observer a = new Observer("a");
        executor.addObserver(TYPE, a);
        final Call call = new Call();
        final List<String> seenOnReturn = new ArrayList<>();
        Thread worker = new Thread(() -> {
            executor.broadcast(TYPE, call);
            seenOnReturn.addAll(call.seen);
        });
        try {
            worker.start();
            while (worker.isAlive()) {
                ShadowLooper.idleMainLooper();
                worker.join(10);
            }
        } finally {
            executor.removeObserver(TYPE, a);
        }
        assertEquals(Arrays.asList("a"), seenOnReturn);
        assertSame(Looper.getMainLooper().getThread(), call.thread);
    }
}
