package ly.img.android.pesdk.backend.model

interface CallRegistry {
  /**
   * Handlers are kept in maps keyed by name, with worker-thread, main-thread and synchrony calls
   * held in separate maps.
   */
  fun getWorkerThreadCalls(): Map<String, CallHandler>
  fun getMainThreadCalls(): Map<String, CallHandler>
  fun getSynchronyCalls(): Map<String, CallHandler>
  fun getInitCall(): CallHandler

  interface CallHandler {
    fun execute(caller: StateHost, rawObject: Any, isRevert: Boolean)
  }
}
