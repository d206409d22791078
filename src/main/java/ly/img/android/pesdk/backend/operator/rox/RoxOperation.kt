package ly.img.android.pesdk.backend.operator.rox

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import ly.img.android.opengl.canvas.GlObject
import ly.img.android.opengl.textures.GlTexture2
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.RequestView

/**
 * Base of the render operations of the preview and export pipeline. The operations form a chain:
 * each one asks the one before it for its source ([requestSourceAsTexture]) and hands on its own
 * result. A [RoxOperator] builds and drives the chain.
 */
abstract class RoxOperation {

    lateinit var stateHandler: StateHandler
        private set

    /**
     * Display density, for sizes given in dp.
     */
    var uiDensity = 1f

    /**
     * Whether the last result may be handed out again while nothing changed.
     */
    var canCache = false

    /**
     * True when the chain renders without a view (offscreen export or headless service).
     */
    var isHeadlessRendered = false
        internal set

    /**
     * True until [glSetup] succeeded on the GL thread.
     */
    var needSetup = true
        private set

    abstract val estimatedMemoryConsumptionFactor: Float

    internal var sourceOperation: RoxOperation? = null
    internal var operator: RoxOperator? = null

    private var isDirty = true
    private var isIncomplete = false
    private var cachedResult: GlTexture2? = null
    private val cachedRequest = Request.obtainOrCreate()
    private val delegates = ArrayList<Delegate<*>>()

    internal fun bindOperator(operator: RoxOperator, stateHandler: StateHandler, uiDensity: Float, isHeadlessRendered: Boolean) {
        this.operator = operator
        this.stateHandler = stateHandler
        this.uiDensity = uiDensity
        this.isHeadlessRendered = isHeadlessRendered
    }

    /**
     * Renders the requested part; null when there is nothing to show (yet).
     */
    abstract fun doOperation(requested: RequestView): GlTexture2?

    /**
     * Sets up the GL side on the GL thread; false when it can not be done yet.
     */
    open fun glSetup(): Boolean = true

    /**
     * The result as requested: from the cache while nothing changed, else rendered anew.
     */
    fun render(requested: RequestView): GlTexture2? {
        if (needSetup) {
            if (!glSetup()) return null
            needSetup = false
        }
        val cached = cachedResult
        if (cached != null && canCache && !isDirty && !isIncomplete && !isSourceChainDirty() && cachedRequest == requested) {
            return cached
        }
        isDirty = false
        isIncomplete = false
        val result = doOperation(requested)
        cachedResult = result
        cachedRequest.copyFrom(requested)
        return result
    }

    /**
     * Asks the operation before this one for its result; an empty texture of the requested size
     * when there is none.
     */
    fun requestSourceAsTexture(requested: RequestView): GlTexture2 =
        sourceTextureAsRequestedOrNull(requested) ?: emptyTexture.also {
            it.setSize(requested.width.coerceAtLeast(1), requested.height.coerceAtLeast(1))
        }

    /**
     * The result of the operation before this one, or null if this one starts the chain or the one
     * before has nothing.
     */
    fun sourceTextureAsRequestedOrNull(requested: RequestView): GlTexture2? = sourceOperation?.render(requested)

    /**
     * Marks the result as outdated; the operator renders a new frame.
     */
    open fun flagAsDirty() {
        isDirty = true
        operator?.onOperationDirty(this)
    }

    /**
     * Marks the result as not finished (e.g. the source is still loading); the operator renders
     * again.
     */
    fun flagAsIncomplete() {
        isIncomplete = true
        operator?.onOperationIncomplete(this)
    }

    internal fun isDirtyOrIncomplete() = isDirty || isIncomplete

    private fun isSourceChainDirty(): Boolean {
        var source = sourceOperation
        while (source != null) {
            if (source.isDirtyOrIncomplete()) return true
            source = source.sourceOperation
        }
        return false
    }

    /**
     * Frees the GL objects; the next render sets the operation up again.
     */
    open fun onRelease() {
        delegates.forEach { it.reset() }
        cachedResult = null
        needSetup = true
        isDirty = true
    }

    /**
     * Called when the operator is released, before [onRelease].
     */
    open fun onOperatorReleased() {}

    /**
     * A value made on first use on the GL thread and freed with the operation that holds it.
     */
    open class Delegate<T>(initializer: () -> T) : ReadWriteProperty<Any?, T> {
        private val value = GlObject.Delegate(initializer)
        private var registered = false

        private fun register(thisRef: Any?) {
            if (!registered && thisRef is RoxOperation) {
                registered = true
                thisRef.delegates.add(this)
            }
        }

        override fun getValue(thisRef: Any?, property: KProperty<*>): T {
            register(thisRef)
            return value.getValue(thisRef, property)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            register(thisRef)
            this.value.setValue(thisRef, property, value)
        }

        fun reset() = value.reset()
    }

    private companion object {
        val emptyTexture by lazy { ly.img.android.opengl.textures.GlFrameBufferTexture() }
    }
}
