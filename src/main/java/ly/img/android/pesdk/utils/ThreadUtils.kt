package ly.img.android.pesdk.utils

import android.os.Handler
import android.os.Looper
import ly.img.android.opengl.egl.GLThread

/**
 * The editor's threads: the main (ui) thread and short named worker threads.
 */
class ThreadUtils {

    /**
     * A task for the main thread.
     */
    abstract class MainThreadTask : Runnable {
        abstract override fun run()
    }

    /**
     * A task that runs on a new thread of its name each time it is started.
     */
    abstract class NamedThread(val name: String) : Runnable {
        abstract override fun run()

        fun start() {
            Thread(this, name).start()
        }

        fun execute() = start()
    }

    /**
     * A task for the worker thread, queued by [Worker.addTask].
     */
    abstract class NamedThread2(val name: String) : Runnable {
        abstract override fun run()

        /**
         * Queues the task on the worker (again).
         */
        fun wakeUp() = getWorker().addTask(this)
    }

    /**
     * One background thread that runs its tasks one after another, in the order they were added.
     */
    class Worker {
        private val executor = java.util.concurrent.Executors.newSingleThreadExecutor { Thread(it, "ImglyWorker").apply { isDaemon = true } }

        fun addTask(task: NamedThread2) {
            executor.execute(task)
        }
    }

    /**
     * A job that hands its result on once it is known.
     */
    abstract class MainThreadJob<T> {
        abstract fun setResult(result: T)
    }

    /**
     * A result that one thread waits for ([waitForValue]) until another [accept]s it.
     */
    class BlockingResult<I, T> : MainThreadJob<T?>() {
        private var latch = java.util.concurrent.CountDownLatch(1)
        @Volatile
        private var value: T? = null

        fun reset() {
            value = null
            latch = java.util.concurrent.CountDownLatch(1)
        }

        fun accept(result: T?) {
            value = result
            latch.countDown()
        }

        override fun setResult(result: T?) = accept(result)

        fun waitForValue(): T? {
            latch.await()
            return value
        }
    }

    companion object {
        private val sharedWorker by lazy { Worker() }
        private val glRenderUsers = java.util.concurrent.atomic.AtomicInteger(0)

        @JvmStatic
        fun getWorker(): Worker = sharedWorker

        /**
         * Counts an editor screen that uses the GL render thread.
         */
        @JvmStatic
        fun acquireGlRender() {
            glRenderUsers.incrementAndGet()
        }

        /**
         * Lets go of one use of the GL render thread; more releases than uses are ignored.
         */
        @JvmStatic
        fun saveReleaseGlRender() {
            glRenderUsers.updateAndGet { if (it > 0) it - 1 else 0 }
        }

        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
        private val offscreenExports = java.util.concurrent.atomic.AtomicInteger(0)
        private var glThread: GLThread? = null

        /**
         * The GL thread the editor's texture views render on; a new one when the last has ended.
         */
        @JvmStatic
        @Synchronized
        fun acquireGlThread(): GLThread = glThread?.takeIf { it.isAlive } ?: GLThread().also {
            it.start()
            glThread = it
        }

        /**
         * Counts an export that renders without a view, until [endOffscreenExport].
         */
        @JvmStatic
        fun beginOffscreenExport() {
            offscreenExports.incrementAndGet()
        }

        @JvmStatic
        fun endOffscreenExport() {
            offscreenExports.decrementAndGet()
        }

        @JvmStatic
        fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

        /**
         * Posts the task to the main thread, also when called from there.
         */
        @JvmStatic
        fun postToMainThread(task: Runnable) {
            mainHandler.post(task)
        }

        /**
         * Runs the task at once on the main thread, else posts it there.
         */
        /**
         * Runs the block on the main thread and waits for its result.
         */
        @JvmStatic
        fun <T> runOnMainThreadAndWait(block: () -> T): T {
            if (isMainThread()) return block()
            val task = java.util.concurrent.FutureTask<T>(block)
            postToMainThread(task)
            return task.get()
        }

        @JvmStatic
        fun runOnMainThread(task: Runnable) {
            if (isMainThread()) {
                task.run()
            } else {
                postToMainThread(task)
            }
        }

        /**
         * Runs the block on the main thread and waits for its result.
         */
        @JvmStatic
        fun <T> runSyncOnMainThread(block: () -> T): T {
            if (isMainThread()) return block()
            val result = java.util.concurrent.FutureTask(block)
            postToMainThread(result)
            return result.get()
        }
    }
}
