/*
 * Wraps a four-thread pool in c and checks two things: twenty-two tasks must finish in the order
 * they were handed over, and work given to c() runs only once Robolectric's main looper is idled,
 * on the main thread.
 */
package androidx.work.impl.utils.taskexecutor

import android.os.Looper
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The task executor copy: background work one at a time in order, main-thread work on the looper. */
@RunWith(RobolectricTestRunner::class)
class TaskExecutorTest {

    @Test
    fun serialAndMainExecutors() {
        val pool = Executors.newFixedThreadPool(4)
        val executor = c(pool)
        val order = Collections.synchronizedList(mutableListOf<Int>())
        // The gate holds task 0, so tasks 1 to 20 queue up behind it while l() is checked.
        val gate = CountDownLatch(1)
        executor.b { gate.await(); order.add(0) }
        for (i in 1..20) executor.d().execute { order.add(i) }
        assertTrue(executor.d().l())
        gate.countDown()
        runBlocking { withContext(executor.a()) { order.add(21) } }
        assertEquals((0..21).toList(), order)
        assertFalse(executor.d().l())

        var mainThread = false
        executor.c().execute { mainThread = Looper.myLooper() == Looper.getMainLooper() }
        // Nothing has run yet, because the task is only posted until the looper is idled.
        assertFalse(mainThread)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(mainThread)
        pool.shutdown()
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS))
    }
}
