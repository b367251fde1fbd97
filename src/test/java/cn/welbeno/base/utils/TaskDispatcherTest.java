/*
 * Checks two scheduling rules under Robolectric: a task posted as immediate runs while a normal
 * task still blocks, and a UI timer ticks on the main looper at its interval until it is stopped.
 */
package cn.welbeno.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TaskDispatcherTest {

    @Test
    public void immediateWorkIsNotHeldBehindNormalWork() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch immediateRan = new CountDownLatch(1);
        // This normal task holds its thread until release is counted down, so the immediate task
        // can only finish if it does not wait behind it.
        TaskDispatcher.post(TaskPriority.NORMAL, () -> {
            try {
                release.await();
            } catch (InterruptedException e) {
            }
        });
        TaskDispatcher.post(TaskPriority.IMMEDIATELY, immediateRan::countDown);
        try {
            assertTrue(immediateRan.await(5, TimeUnit.SECONDS));
        } finally {
            // Released in finally so the blocked task ends even when the assertion fails.
            release.countDown();
        }
    }

    @Test
    public void timerTicksOnTheMainThreadEveryIntervalUntilStopped() {
        AtomicInteger ticks = new AtomicInteger();
        UiTimer timer = new UiTimer(t -> ticks.incrementAndGet());
        timer.start(100);
        // With a 100 ms interval, 350 ms of main-looper time covers ticks at 100, 200 and 300 ms,
        // hence three.
        ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS);
        assertEquals(3, ticks.get());
        timer.stop();
        // After stop no further tick arrives, even across 500 ms more.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(3, ticks.get());
    }
}
