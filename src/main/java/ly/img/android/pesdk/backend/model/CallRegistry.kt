/*
 * Groups string-keyed call handlers into worker-thread, main-thread and synchrony tables, plus one
 * separate init handler.
 */
package ly.img.android.pesdk.backend.model

interface CallRegistry {
  val workerThreadCalls: Map<String, CallHandler>
  val mainThreadCalls: Map<String, CallHandler>
  val synchronyCalls: Map<String, CallHandler>
  val initCall: CallHandler

  interface CallHandler {
    fun execute(caller: StateHost, rawObject: Any, isRevert: Boolean)
  }
}
