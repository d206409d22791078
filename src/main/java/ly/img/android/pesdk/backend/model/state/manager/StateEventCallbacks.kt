package ly.img.android.pesdk.backend.model.state.manager

import android.annotation.SuppressLint
import java.util.concurrent.atomic.AtomicBoolean
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.SafeIterationList

/**
 * Stores callbacks for the [StateAccessor] for the different threading modes (Synchronous, Worker, and Main Thread).
 *
 * Provides for each thread a task, and if that task is scheduled (based on the event and if it's
 * a revert event).
 * The scheduling of worker and UI tasks differs from Synchronous.
 * While Synchronous tasks are executed as soon as [dispatch] is called, Worker and UI tasks are only
 * scheduled, except that Worker tasks run directly when [dispatch] is not called from the main thread.
 * This scheduling ensures that it's always only called once between the execution.
 * If there is already a similar task scheduled, it does not change anything.
 *
 * @see [StateAccessor]
 */
internal class StateEventCallbacks(private val event: String) {

    private val synchronousListeners = SafeIterationList<StateAccessor>()
    private val mainThreadListeners = SafeIterationList<StateAccessor>()
    private val workerListeners = SafeIterationList<StateAccessor>()

    /**
     * One flag per thread mode and per revert kind, so a pending revert run never swallows a
     * normal one, and the reverse.
     */
    private val mainThreadPending = AtomicBoolean(false)
    private val mainThreadRevertPending = AtomicBoolean(false)
    private val workerPending = AtomicBoolean(false)
    private val workerRevertPending = AtomicBoolean(false)

    private val mainThreadTask = object : ThreadUtils.MainThreadTask() {
        override fun run() {
            notifyMainThreadListeners(false)
        }
    }
    private val mainThreadRevertTask = object : ThreadUtils.MainThreadTask() {
        override fun run() {
            notifyMainThreadListeners(true)
        }
    }
    /**
     * Only started from dispatch when on the main thread, so worker listeners never run on the
     * main thread.
     */
    private val workerTask = object : ThreadUtils.NamedThread("callWorkerEventsFromMainThread") {
        override fun run() {
            notifyWorkerListeners(false)
        }
    }
    private val workerRevertTask = object : ThreadUtils.NamedThread("callWorkerEventsFromMainThread") {
        override fun run() {
            notifyWorkerListeners(true)
        }
    }

    /**
     * Add a main thread callbacks
     */
    fun addMainThreadListener(listener: StateAccessor) {
        mainThreadListeners.add(listener)
    }

    /**
     * Add a synchronous callbacks
     */
    fun addSynchronousListener(listener: StateAccessor) {
        synchronousListeners.add(listener)
    }

    /**
     * Add a worker thread callbacks
     */
    fun addWorkerListener(listener: StateAccessor) {
        workerListeners.add(listener)
    }

    /**
     * Dispatches calls to all listeners for Synchronous, Worker and Main Thread. But calls the main thread only
     * if there is no already pending call.
     *
     * Synchronous listeners will be called on the current thread without further schedule.
     * For the WorkerThread and Main Thread the listener will be only called
     * once even if the [dispatch] is called more than once.
     */
    @SuppressLint("WrongThread")
    fun dispatch(isRevert: Boolean) {
        // Synchronous listeners run first, on the caller's thread, before any worker or main
        // thread work is scheduled.
        if (synchronousListeners.startIteration()) {
            try {
                var index = 0
                var listener = synchronousListeners[index++]

                // The loop only ends when the list returns null for an index.
                while (listener != null) {
                    listener.dispatchSynchronous(event, isRevert)
                    listener = synchronousListeners[index++]
                }
            } finally {
                // In finally, so a throwing listener still ends the iteration before the exception
                // propagates.
                synchronousListeners.endIteration()
            }
        }

        if (isRevert) {
            // Only the caller that flips the flag schedules; later dispatches are dropped until
            // the task clears it.
            if (workerRevertPending.compareAndSet(false, true)) {
                // From the main thread, worker listeners get a separate thread; elsewhere they run
                // inline and dispatch returns after them.
                if (ThreadUtils.isMainThread()) {
                    workerRevertTask.start()
                } else {
                    // on WorkerThread just start task in the current Thread
                    workerRevertTask.run()
                }
            }
        } else {
            if (workerPending.compareAndSet(false, true)) {
                if (ThreadUtils.isMainThread()) {
                    workerTask.start()
                } else {
                    // on WorkerThread just start task in the current Thread
                    workerTask.run()
                }
            }
        }


        if (isRevert) {
            // Same coalescing as for the worker: at most one post per kind is outstanding.
            if (mainThreadRevertPending.compareAndSet(false, true)) {
                ThreadUtils.postToMainThread(mainThreadRevertTask)
            }
        } else {
            if (mainThreadPending.compareAndSet(false, true)) {
                ThreadUtils.postToMainThread(mainThreadTask)
            }
        }
    }

    /**
     * Notifies the main Thread Listeners
     */
    fun notifyMainThreadListeners(isRevert: Boolean) {
        if (isRevert) {
            // Cleared before notifying, so a dispatch arriving during the loop schedules a fresh
            // run instead of being lost.
            mainThreadRevertPending.set(false)
        } else {
            mainThreadPending.set(false)
        }
        if (mainThreadListeners.startIteration()) {
            try {
                var index = 0
                var listener = mainThreadListeners[index++]

                while (listener != null) {
                    listener.dispatchMainThread(event, isRevert)
                    listener = mainThreadListeners[index++]
                }
            } finally {
                mainThreadListeners.endIteration()
            }
        }
    }

    /**
     * Notifies the worker Thread Listeners
     */
    fun notifyWorkerListeners(isRevert: Boolean) {
        if (isRevert) {
            // Cleared first for the same reason as in notifyMainThreadListeners.
            workerRevertPending.set(false)
        } else {
            workerPending.set(false)
        }
        if (workerListeners.startIteration()) {
            try {
                var index = 0
                var listener = workerListeners[index++]

                while (listener != null) {
                    listener.dispatchWorker(event, isRevert)
                    listener = workerListeners[index++]
                }
            } finally {
                workerListeners.endIteration()
            }
        }
    }
}
