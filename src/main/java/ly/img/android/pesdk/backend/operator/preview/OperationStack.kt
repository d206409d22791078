/*
 * Holds an ordered chain of GL operations that share one state handler and stage size, and passes
 * a texture through them in turn. setOperations replaces the whole chain. It creates each given
 * class through its no-argument constructor, binds it and registers it, while release undoes this
 * for every current operation. applyOperations feeds each operation's output into the next, and
 * screen operations take their direct path.
 */
package ly.img.android.pesdk.backend.operator.preview

import ly.img.android.opengl.textures.GlTexture2
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ItemList

internal class OperationStack(
    private val stateHandler: StateHandler,
    val stageWidth: Int,
    val stageHeight: Int
) : GlOperation.OperationListener {
  private val operations = OperationList()

  override fun onOperationChanged(operation: GlOperation) {

  }

  private fun addOperation(operation: GlOperation) {
    operation.bindStateHandler(stateHandler)
    operation.setSize(stageWidth, stageHeight)
    operation.setListener(this)
    // Registration follows the binding and sizing, so the operation is fully set up before the
    // state handler can reach it.
    stateHandler.register(operation)
    operations.addItem(operation)
  }

  fun release() {
    for (operation in operations) {
      operation.releaseGlContext()
      stateHandler.unregister(operation)
    }
    operations.clear()
  }

  fun applyOperations(
      texture: GlTexture2?,
      allowBufferTexturesOnScreenRendering: Boolean
  ): GlTexture2? {
    var source: GlTexture2? = texture
    for (operation in operations) {
      // Each result becomes the next source, so a null returned partway through is handed on as
      // the next operation's input.
      source = if (operation is GlScreenOperation) {
        operation.executeDirect(source, allowBufferTexturesOnScreenRendering)
      } else {
        operation.execute(source)
      }
    }
    return source
  }

  @SafeVarargs
  fun setOperations(vararg glOperations: Class<out GlOperation>) {
    // The old chain is released before the new one is built, so the previous operations drop their
    // GL context and are unregistered rather than left behind.
    release()
    for (operationsClass in glOperations) {
      var instance: GlOperation
      try {
        // This needs an accessible no-argument constructor, and both reflection failures are
        // rethrown unchecked.
        instance = operationsClass.newInstance()
      } catch (rE: InstantiationException) {
        throw RuntimeException(rE)
      } catch (rE: IllegalAccessException) {
        throw RuntimeException(rE)
      }

      addOperation(instance)
    }
  }

  private class OperationList : ItemList<GlOperation>()
}
