package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.opengl.canvas.GlClearScissor
import ly.img.android.opengl.canvas.GlRect2
import ly.img.android.opengl.programs.GlDefaultProgram
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.saver.AbstractRoxSaver

/**
 * Builds the chain of [RoxOperation]s and renders frames through it: the preview onto the bound
 * surface, or (while an export runs) the full-size image into the export's saver.
 */
open class RoxOperator(
    val stateHandler: StateHandler,
    val isHeadlessRendered: Boolean
) {
    /**
     * Told when an operation changed and a new frame is wanted.
     */
    interface Callback {
        fun onFrameRequested()
    }

    private var callback: Callback? = null
    private var operationClasses: List<Class<out RoxOperation>> = emptyList()
    private var availableClasses: Set<Class<out RoxOperation>>? = null
    private val operations = ArrayList<RoxOperation>()
    private var chainChanged = true
    private var incomplete = false

    private val showState by lazy { stateHandler.getStateModel(EditorShowState::class.java) }
    private val saveState by lazy { stateHandler.getStateModel(EditorSaveState::class.java) }
    private val uiDensity = stateHandler.context?.resources?.displayMetrics?.density ?: 1f

    private val screenShape by lazy { GlRect2() }
    private val screenProgram by lazy { GlDefaultProgram() }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /**
     * The operations of the chain, first to last.
     */
    fun setOperationClasses(vararg classes: Class<out RoxOperation>) {
        operationClasses = classes.toList()
        chainChanged = true
    }

    fun addOperations(vararg classes: Class<out RoxOperation>) {
        operationClasses = operationClasses + classes
        chainChanged = true
    }

    /**
     * Limits the chain to these classes (the operations the build holds).
     */
    fun setAvailableOperationClasses(vararg classes: Class<out RoxOperation>) {
        availableClasses = classes.toSet()
        chainChanged = true
    }

    /**
     * The operations of the chain, first to last.
     */
    fun getOperations(): List<RoxOperation> = operations

    private fun buildChain() {
        if (!chainChanged) return
        chainChanged = false
        releaseOperations()
        val available = availableClasses
        operationClasses.filter { available == null || it in available }.forEach {
            val constructor = it.getDeclaredConstructor()
            constructor.isAccessible = true
            appendOperation(constructor.newInstance())
        }
    }

    private fun appendOperation(operation: RoxOperation) {
        operation.bindOperator(this, stateHandler, uiDensity, isHeadlessRendered)
        operation.sourceOperation = operations.lastOrNull()
        operations.add(operation)
        stateHandler.register(operation)
    }

    /**
     * While an export runs, the chain ends with the export's saver.
     */
    private fun attachSaver() {
        if (operations.lastOrNull() is AbstractRoxSaver) return
        val saver = saveState.saver ?: AbstractRoxSaver.create(saveState.exportFormat)?.also { saveState.saver = it }
        if (saver == null) {
            // No saver in the build can write this format: the export ends without a file.
            saveState.finishExport()
        } else {
            appendOperation(saver)
        }
    }

    private fun detachSaver() {
        val last = operations.lastOrNull()
        if (last is AbstractRoxSaver) {
            operations.removeAt(operations.size - 1)
            stateHandler.unregister(last)
            last.onOperatorReleased()
            last.onRelease()
            saveState.saver = null
        }
    }

    /**
     * Renders one frame. With [previewMode] the result is drawn at stage size onto the bound
     * surface; without it the full-size result goes to the saver while an export runs.
     * Returns false when a part was incomplete (another frame is requested then).
     */
    open fun render(previewMode: Boolean): Boolean {
        buildChain()
        val exporting = !previewMode && saveState.isExporting
        if (exporting) attachSaver() else detachSaver()
        val last = operations.lastOrNull() ?: return false

        incomplete = false
        val imageRect = PooledRect.obtain(showState.getImageRect())
        val request = Request.obtainOrCreate()
        request.setPreviewMode(previewMode)
        if (previewMode && showState.stageWidth > 0 && showState.stageHeight > 0) {
            // The preview needs no more pixels than the stage shows.
            val downScale = maxOf(imageRect.width() / showState.stageWidth, imageRect.height() / showState.stageHeight)
            request.setSourceResize(downScale.coerceAtLeast(1f))
        }
        request.setRegion(imageRect)
        val result = last.render(request.preStepToView())
        request.recycle()

        if (previewMode && result != null) {
            GlClearScissor.clear()
            val canvasMatrix = showState.obtainCanvasMatrix()
            screenShape.setRect(imageRect, canvasMatrix, showState.stageWidth.coerceAtLeast(1), showState.stageHeight.coerceAtLeast(1))
            canvasMatrix.recycle()
            screenProgram.setTexture(result)
            screenShape.draw(screenProgram)
        }
        imageRect.recycle()

        if (incomplete && !exporting) callback?.onFrameRequested()
        return !incomplete
    }

    /**
     * True when an operation could not finish its part during the running render.
     */
    fun isIncomplete() = incomplete

    internal fun onOperationDirty(operation: RoxOperation) {
        callback?.onFrameRequested()
    }

    internal fun onOperationIncomplete(operation: RoxOperation) {
        incomplete = true
    }

    private fun releaseOperations() {
        operations.forEach {
            stateHandler.unregister(it)
            it.onOperatorReleased()
            it.onRelease()
        }
        operations.clear()
    }

    /**
     * Frees the operations and their GL objects.
     */
    fun onRelease() {
        releaseOperations()
        chainChanged = true
    }
}
