/*
 * Starts the headless render service only when its class can be found on the classpath, and
 * otherwise does nothing. The service receives the state handler id and an optional broadcast
 * action and permission as intent extras.
 */
package ly.img.android.pesdk.backend.operator.headless

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * Starts the headless RenderService, if it is part of the build.
 */
object RenderServiceStarter {
  /**
   * The class is looked up once, when the object is initialized, and a missing class yields null
   * instead of an exception.
   */
  private val renderServiceClass = try {
    Class.forName("ly.img.android.pesdk.backend.operator.headless.RenderService")
  } catch (classNotFoundException: ClassNotFoundException) {
    null
  }
  private val serviceAvailable = renderServiceClass != null

  @JvmStatic
  fun startService(context: Context,
                   stateHandler: StateHandler,
                   broadcastAction: String?,
                   broadcastPermission: String?) {
    if (serviceAvailable) {
      val intent = Intent(context, renderServiceClass).apply {
        putExtra("STATE_HANDLER_ID", stateHandler.id)
        putExtra("BROADCAST_ACTION", broadcastAction)
        putExtra("BROADCAST_PERMISSION", broadcastPermission)
      }

      // On newer Android versions this starts the service as a foreground service.
      ContextCompat.startForegroundService(context, intent)
    }
  }
}
