/*
 * Gives every test one shared backend from OaBackend.get(). Before each test it resets that
 * backend and FileProvider's cache. await() waits for work finished on other threads.
 */
package cn.synelix.yuedong.oa;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import cn.synelix.yuedong.oa.backend.OaBackend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the app runs in Robolectric against the stand-in backend, which is reset to
 * its data file before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    /**
     * Static, so all test classes share one backend; only reset() separates one test from the
     * next.
     */
    protected static final OaBackend backend = OaBackend.get();

    @Before
    public void resetBackend() {
        backend.reset();
        // FileProvider keeps each authority's roots in a static cache, which would still hold the
        // folders of an earlier test's application.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void await(BooleanSupplier condition) {
        // Ten seconds of wall clock, after which the assertion fails with "timed out".
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Runs queued main-thread tasks, such as callbacks posted by replies, before the
            // condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            if (!condition.getAsBoolean()) {
                try {
                    // Sleeps briefly only while the condition still fails, giving other threads
                    // time without a busy spin.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        // One last idle, so tasks posted by the step that met the condition also run before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
