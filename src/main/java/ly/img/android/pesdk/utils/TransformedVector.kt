/*
 * Keeps one positioned, sized and rotated element in two coordinate systems at once, a source
 * space and a destination space linked by a matrix and its inverse. Each quantity (position,
 * width, height, rotation) is stored as a pair of lazily rebuilt values. A setter writes one side,
 * marks it clean and flags the counterpart dirty, and the next getter of the dirty side rebuilds
 * it from the counterpart's stored value through the matching matrix. updateTransformation
 * installs a new matrix and a source context size, which the normalized getters and setters use
 * for scaling. When isAtomic is true, every getter and setter runs under one reentrant lock;
 * instances are obtained from and returned to the companion pool.
 */
package ly.img.android.pesdk.utils

import ly.img.android.pesdk.backend.model.chunk.ObjectPool
import ly.img.android.pesdk.backend.model.chunk.PooledMatrix
import ly.img.android.pesdk.backend.model.chunk.Recyclable
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * isAtomic is fixed at construction and decides, in every getter and setter, whether the work runs
 * under the lock; the companion's factory builds instances with the default false.
 */
open class TransformedVector(/**
                             * Flag for atomic calculation
                             *
                             *
                             * Not atomic by default
                             */
    val isAtomic: Boolean = false) : Recyclable {

    override var parent: Recyclable? = null
    /**
     * Must be reentrant because locked methods call other locked methods on the same thread:
     * setDestinationSize holds it while setDestinationRadius, getDestinationWidth and
     * setDestinationWidth each take it again, which a non-reentrant lock would deadlock on.
     */
    private val lock = ReentrantLock()

    /**
     * Source context size: normalized x is divided by the width, normalized y by the height, and
     * normalized sizes by the smaller of the two. Both start at 1.0, so normalized and raw source
     * values agree until updateTransformation sets a context.
     */
    private var sourceContextWidth = 1.0
    private var sourceContextHeight = 1.0

    /**
     * transformation maps source values to destination values and inverseTransformation maps them
     * back; setSourceContext keeps the inverse in step by inverting after every change, and reset
     * resets both.
     */
    private val transformation = PooledMatrix.permanent()
    private val inverseTransformation = PooledMatrix.permanent()

    // Each raw value is lazily recomputed from its counterpart in the other coordinate system while it is dirty.
    private inner class SourceRotation(onSet: () -> Unit) : DirtyFloat(0f, onSet) {
        // The argument is ignored; the counterpart is read through its stored value field rather
        // than its getter, so a rebuild never recurses into the other side even when both are
        // dirty.
        override fun computeValue(value: Float): Float {
            return inverseTransformation.mapRotation(destinationRotationRaw.value)
        }
    }

    private inner class DestinationRotation(onSet: () -> Unit) : DirtyFloat(0f, onSet) {
        /**
         * Mirror of SourceRotation: maps the stored source rotation forward through
         * transformation.
         */
        override fun computeValue(value: Float): Float {
            return transformation.mapRotation(sourceRotationRaw.value)
        }
    }

    /**
     * Each onSet lambda flags only the opposite side dirty; the setter marks the written side
     * clean itself, so that side becomes the one the other is rebuilt from.
     */
    private var sourceRotationRaw: DirtyFloat = SourceRotation {
        this@TransformedVector.destinationRotationRaw.isDirty = true
    }
    private var destinationRotationRaw: DirtyFloat = DestinationRotation {
        this@TransformedVector.sourceRotationRaw.isDirty = true
    }

    private inner class SourceWidth(onSet: () -> Unit) : DirtyFloat(0f, onSet) {
        override fun computeValue(value: Float): Float {
            // Width is mapped as a single scalar through mapRadius, the same call used for height,
            // while rotation goes through mapRotation.
            return inverseTransformation.mapRadius(destinationWidthRaw.value)
        }
    }

    private inner class DestinationWidth(onSet: () -> Unit) : DirtyFloat(0f, onSet) {
        override fun computeValue(value: Float): Float {
            // Forward direction of the width pair: the stored source width mapped through
            // transformation.
            return transformation.mapRadius(sourceWidthRaw.value)
        }
    }

    private var sourceWidthRaw: DirtyFloat = SourceWidth {
        this@TransformedVector.destinationWidthRaw.isDirty = true
    }
    private var destinationWidthRaw: DirtyFloat = DestinationWidth {
        this@TransformedVector.sourceWidthRaw.isDirty = true
    }

    private inner class SourceHeight(onSet: () -> Unit) : DirtyFloat(0f, onSet) {
        override fun computeValue(value: Float): Float {
            // Height is rebuilt exactly like width, through inverseTransformation.mapRadius of the
            // stored destination height.
            return inverseTransformation.mapRadius(destinationHeightRaw.value)
        }
    }

    private inner class DestinationHeight(onSet: () -> Unit) : DirtyFloat(0f, onSet) {
        override fun computeValue(value: Float): Float {
            return transformation.mapRadius(sourceHeightRaw.value)
        }
    }

    private var sourceHeightRaw: DirtyFloat = SourceHeight {
        this@TransformedVector.destinationHeightRaw.isDirty = true
    }
    private var destinationHeightRaw: DirtyFloat = DestinationHeight {
        this@TransformedVector.sourceHeightRaw.isDirty = true
    }

    /**
     * Position is a two-element [x, y] array. To rebuild, the lambda copies the destination pair
     * into this side's own array, passes it to inverseTransformation.mapPoints and returns that
     * same array. getSourcePosition therefore hands out the stored array itself, and writing into
     * it changes the position without touching any dirty flag.
     */
    private var sourcePositionRaw: DirtyValue<TransformedVector, FloatArray> = DirtyValue(floatArrayOf(0f, 0f),
            {
                val tmp = it
                destinationPositionRaw.value.copyInto(tmp)
                inverseTransformation.mapPoints(tmp)
                tmp
            },
            {
                this@TransformedVector.destinationPositionRaw.isDirty = true
            })
    /**
     * Forward direction: copies the stored source pair into the destination array and maps it with
     * transformation.
     */
    private var destinationPositionRaw: DirtyValue<TransformedVector, FloatArray> = DirtyValue(floatArrayOf(0f, 0f),
            {
                val tmp = it
                sourcePositionRaw.value.copyInto(tmp)
                transformation.mapPoints(tmp)
                tmp
            },
            {
                this@TransformedVector.sourcePositionRaw.isDirty = true
            })


    /**
     * The non-raw names refer to the same objects as the raw ones; getters and single-value
     * setters go through these, while setSourceContext, reset and the position writes use the raw
     * names.
     */
    private val sourcePosition: DirtyValue<TransformedVector, FloatArray> = sourcePositionRaw
    private val destinationPosition: DirtyValue<TransformedVector, FloatArray> = destinationPositionRaw
    private val sourceRotation: TransformedVector.DirtyFloat = sourceRotationRaw
    private val destinationRotation: TransformedVector.DirtyFloat = destinationRotationRaw
    private val sourceWidth: TransformedVector.DirtyFloat = sourceWidthRaw
    private val destinationWidth: TransformedVector.DirtyFloat = destinationWidthRaw
    private val sourceHeight: TransformedVector.DirtyFloat = sourceHeightRaw
    private val destinationHeight: TransformedVector.DirtyFloat = destinationHeightRaw

    private val sourceCorners = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
    private val destinationCorners = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)

    /**
     * isDirty starts true, so the first read of either side rebuilds from the counterpart; for a
     * freshly built pair both sides hold 0f.
     */
    protected abstract inner class DirtyFloat(value: Float, val onSet: () -> Unit) {
        var value = value
        var isDirty = true

        abstract fun computeValue(value: Float): Float
    }

    /**
     * Unlike DirtyFloat, the rebuild is a lambda passed in; it receives the current array so it
     * can refill that array rather than create a new one.
     */
    protected inner class DirtyValue<R, T>(value: T, val updateFromRaw: (T) -> T, val onSet: () -> Unit) {
        var value = value
        var isDirty = true
    }

    /**
     * Rebuilds at most once per dirty period: the flag is cleared, computeValue runs, and the
     * result is stored back. In atomic mode the check and rebuild run under the lock, so two
     * threads cannot both rebuild. Every other single-value getter repeats this pattern.
     */
    fun getDestinationHeight(): Float {
        val v = destinationHeight
        if (owner.isAtomic) {
            owner.lock.withLock {
                if (v.isDirty) {
                    v.isDirty = false
                    v.value = v.computeValue(v.value)
                }
            }
        } else if (v.isDirty) {
            v.isDirty = false
            v.value = v.computeValue(v.value)
        }
        return v.value
    }

    /**
     * Reads index 0 of the destination pair, rebuilding the whole pair first if it is dirty.
     */
    fun getDestinationX(): Float {
        return getDestinationPosition()[0]
    }

    fun getDestinationY(): Float {
        return getDestinationPosition()[1]
    }

    /**
     * Returns the larger of width and height, falling back to the other when one is infinite or
     * NaN. Width 80 and height 120 give 120; width NaN and height 120 give 120; if both are
     * non-finite, the height is returned.
     */
    fun getDestinationRadius(): Float {
        if (getDestinationWidth().isInfinite() || getDestinationWidth().isNaN()) {
            return getDestinationHeight()
        }
        if (getDestinationHeight().isInfinite() || getDestinationHeight().isNaN()) {
            return getDestinationWidth()
        }

        return Math.max(getDestinationWidth(), getDestinationHeight())
    }

    /**
     * Same lazy pattern for rotation; a dirty value is rebuilt through transformation.mapRotation
     * of the stored source rotation.
     */
    fun getDestinationRotation(): Float {
        val v = destinationRotation
        if (owner.isAtomic) {
            owner.lock.withLock {
                if (v.isDirty) {
                    v.isDirty = false
                    v.value = v.computeValue(v.value)
                }
            }
        } else if (v.isDirty) {
            v.isDirty = false
            v.value = v.computeValue(v.value)
        }
        return v.value
    }

    /**
     * Same lazy pattern for width, rebuilt from the stored source width through
     * transformation.mapRadius.
     */
    fun getDestinationWidth(): Float {
        val v = destinationWidth
        if (owner.isAtomic) {
            owner.lock.withLock {
                if (v.isDirty) {
                    v.isDirty = false
                    v.value = v.computeValue(v.value)
                }
            }
        } else if (v.isDirty) {
            v.isDirty = false
            v.value = v.computeValue(v.value)
        }

        return v.value
    }

    /**
     * Sizes are normalized by the smaller context side: in a 2000 by 1000 context, a source height
     * of 250 gives 0.25.
     */
    fun getNormalizedSourceHeight(): Double {
        return (getSourceHeight()).toDouble() / minContextSize
    }

    /**
     * x is normalized against the context width only: source x 500 in a 2000-wide context gives
     * 0.25.
     */
    fun getNormalizedSourceX(): Double {
        return getSourcePosition()[0] / sourceContextWidth
    }

    /**
     * y uses the context height: source y 250 in a 1000-high context gives 0.25.
     */
    fun getNormalizedSourceY(): Double {
        return getSourcePosition()[1] / sourceContextHeight
    }

    /**
     * Normalizes the larger-side value from getSourceRadius by the smaller context side.
     */
    fun getNormalizedSourceRadius(): Double {
        return getSourceRadius() / minContextSize
    }

    fun getNormalizedSourceWidth(): Double {
        return getSourceWidth() / minContextSize
    }

    /**
     * Same lazy pattern; a dirty source height is rebuilt from the stored destination height
     * through inverseTransformation.
     */
    fun getSourceHeight(): Float {
        val v = sourceHeight
        if (owner.isAtomic) {
            owner.lock.withLock {
                if (v.isDirty) {
                    v.isDirty = false
                    v.value = v.computeValue(v.value)
                }
            }
        } else if (v.isDirty) {
            v.isDirty = false
            v.value = v.computeValue(v.value)
        }
        return v.value
    }

    fun getSourceX(): Float {
        return getSourcePosition()[0]
    }

    fun getSourceY(): Float {
        return getSourcePosition()[1]
    }

    /**
     * Same fallback rule as getDestinationRadius, applied to the source width and height.
     */
    fun getSourceRadius(): Float {
        if (getSourceWidth().isInfinite() || getSourceWidth().isNaN()) {
            return getSourceHeight()
        }

        if (getSourceHeight().isInfinite() || getSourceHeight().isNaN()) {
            return getSourceWidth()
        }

        return Math.max(getSourceWidth(), getSourceHeight())
    }

    /**
     * A dirty source rotation is rebuilt through inverseTransformation.mapRotation of the stored
     * destination rotation.
     */
    fun getSourceRotation(): Float {
        val v = sourceRotation
        if (owner.isAtomic) {
            owner.lock.withLock {
                if (v.isDirty) {
                    v.isDirty = false
                    v.value = v.computeValue(v.value)
                }
            }
        } else if (v.isDirty) {
            v.isDirty = false
            v.value = v.computeValue(v.value)
        }
        return v.value
    }

    fun getSourceWidth(): Float {
        val v = sourceWidth
        if (owner.isAtomic) {
            owner.lock.withLock {
                if (v.isDirty) {
                    v.isDirty = false
                    v.value = v.computeValue(v.value)
                }
            }
        } else if (v.isDirty) {
            v.isDirty = false
            v.value = v.computeValue(v.value)
        }
        return v.value
    }

    /**
     * Returns the stored array itself after any rebuild; public callers reach it only through
     * getDestinationX and getDestinationY.
     */
    private fun getDestinationPosition(): FloatArray {
        val v = destinationPosition
        if (owner.isAtomic) {
            owner.lock.withLock {
                if (v.isDirty) {
                    v.isDirty = false
                    v.value = v.updateFromRaw(v.value)
                }
            }
        } else if (v.isDirty) {
            v.isDirty = false
            v.value = v.updateFromRaw(v.value)
        }
        return v.value
    }

    /**
     * Counterpart of getDestinationPosition; a rebuild refills the source array from the
     * destination pair through the inverse matrix.
     */
    private fun getSourcePosition(): FloatArray {
        val v = sourcePosition
        if (owner.isAtomic) {
            owner.lock.withLock {
                if (v.isDirty) {
                    v.isDirty = false
                    v.value = v.updateFromRaw(v.value)
                }
            }
        } else if (v.isDirty) {
            v.isDirty = false
            v.value = v.updateFromRaw(v.value)
        }
        return v.value
    }

    /**
     * The smaller context side, so a normalized size of 1.0 equals the shorter side; for 2000 by
     * 1000 it is 1000.
     */
    private val minContextSize: Double
        get() = Math.min(sourceContextWidth, sourceContextHeight)


    /**
     * same as [.setDestinationSize] but with height set to Float.NaN
     *
     * If set's radius less radius is used for Float.NaN value
     *
     * <code>if(isfinite(width) && !isfinite(height)) radius = width</code><br></br>
     * <code>else if(!isfinite(width) && isfinite(height)) radius = height</code><br></br>
     * <code>else if(isfinite(width) && isfinite(height)) {width = width; height = height;}</code>
     *
     *
     * @param x        position in x
     * @param y        position in y
     * @param radius   radius
     * @param rotation rotation
     * @see .getDestinationRotation
     * @see .getDestinationWidth
     * @see .getDestinationHeight
     */
    open fun setDestination(
            x: Float = Float.NaN,
            y: Float = Float.NaN,
            radius: Float = Float.NaN,
            rotation: Float = Float.NaN
    ) {
        // Passing radius as the width with height NaN lands in the width-finite, height-not-finite
        // branch of setDestinationSize, so it becomes setDestinationRadius(radius) and keeps the
        // current aspect ratio. Each NaN default leaves that component unchanged.
        setDestinationSize(x, y, radius, Float.NaN, rotation)
    }

    /**
     * Set the size and rotation and position in the destination coordinate system,
     * the source values are updated from it. Non finite values are ignored.
     *
     * If set's radius less radius is used for Float.NaN value
     *
     * <code>if(isfinite(width) && !isfinite(height)) radius = width</code><br></br>
     * <code>else if(!isfinite(width) && isfinite(height)) radius = height</code><br></br>
     * <code>else if(isfinite(width) && isfinite(height)) {width = width; height = height;}</code>
     *
     * @param x        position in x
     * @param y        position in y
     * @param width    width
     * @param height   height
     * @param rotation rotation
     * @see .getDestinationRotation
     * @see .getDestinationWidth
     * @see .getDestinationHeight
     */
    open fun setDestinationSize(x: Float, y: Float, width: Float, height: Float, rotation: Float) {
        // In atomic mode, one lock hold covers the whole update, so the size, rotation and
        // position changes are applied together. The inner setters take the same lock again, which
        // the reentrant lock allows.
        if (owner.isAtomic) {
            owner.lock.withLock {
                // Size rule: if only the width is finite, it becomes the radius; if only the
                // height is finite, it becomes the radius; if both are finite, both are set
                // directly; if neither is, the size is untouched. Width 50 with height NaN turns a
                // 200 by 100 element into 50 by 25.
                when {
                    width.isFinite() && !height.isFinite() -> setDestinationRadius(width)
                    !width.isFinite() && height.isFinite() -> setDestinationRadius(height)
                    width.isFinite() && height.isFinite() -> {
                        setDestinationWidth(width)
                        setDestinationHeight(height)
                    }
                }
                // Rotation is written only when finite; NaN or infinity keeps the current
                // rotation.
                if (!(rotation.isInfinite() || rotation.isNaN()))
                    setDestinationRotation(rotation)

                // Brings the destination pair up to date before one coordinate is overwritten.
                // Without it, setting only x on a dirty pair would mark the pair clean with a
                // stale y, because the write below clears the dirty flag.
                getDestinationPosition()
                var updatePosition = false
                if (!(x.isInfinite() || x.isNaN())) {
                    updatePosition = true
                    owner.destinationPositionRaw.value[0] = x
                }
                if (!(y.isInfinite() || y.isNaN())) {
                    updatePosition = true
                    owner.destinationPositionRaw.value[1] = y
                }
                // The pair is marked clean, and the source position flagged for rebuilding, only
                // if at least one coordinate was written; otherwise both sides keep their state.
                if (updatePosition) owner.destinationPositionRaw.apply {
                    isDirty = false
                    onSet()
                }
            }
        } else {
            // Same steps as the atomic branch, without the lock.
            when {
                width.isFinite() && !height.isFinite() -> setDestinationRadius(width)
                !width.isFinite() && height.isFinite() -> setDestinationRadius(height)
                width.isFinite() && height.isFinite() -> {
                    setDestinationWidth(width)
                    setDestinationHeight(height)
                }
            }
            if (!(rotation.isInfinite() || rotation.isNaN()))
                setDestinationRotation(rotation)

            getDestinationPosition()
            var updatePosition = false
            if (!(x.isInfinite() || x.isNaN())) {
                updatePosition = true
                owner.destinationPositionRaw.value[0] = x
            }
            if (!(y.isInfinite() || y.isNaN())) {
                updatePosition = true
                owner.destinationPositionRaw.value[1] = y
            }
            if (updatePosition) owner.destinationPositionRaw.apply {
                isDirty = false
                onSet()
            }
        }
    }

    /**
     * Writes the value, marks this side clean and, through onSet, flags sourceHeight so the next
     * getSourceHeight maps it back through the inverse. Height alone is changed, so the aspect
     * ratio is not kept; setDestinationRadius keeps it.
     */
    fun setDestinationHeight(value: Float) {
        val v = destinationHeight
        if (owner.isAtomic) {
            owner.lock.withLock {
                v.value = value
                v.isDirty = false
                v.onSet()
            }
        } else {
            v.value = value
            v.isDirty = false
            v.onSet()
        }
    }

    /**
     * Both coordinates are overwritten, so unlike setDestinationSize the pair is not refreshed
     * first; any value, NaN included, is stored as given.
     */
    open fun setDestinationPosition(x: Float, y: Float) {
        if (owner.isAtomic) {
            owner.lock.withLock {
                owner.destinationPositionRaw.value[0] = x
                owner.destinationPositionRaw.value[1] = y
                owner.destinationPositionRaw.apply {
                    isDirty = false
                    onSet()
                }
            }
        } else {
            owner.destinationPositionRaw.value[0] = x
            owner.destinationPositionRaw.value[1] = y
            owner.destinationPositionRaw.apply {
                isDirty = false
                onSet()
            }
        }
    }

    /**
     * Offsets the current destination position: (10, 20) moved by (5, -5) becomes (15, 15). In
     * atomic mode the position is read again under the lock, so the offset applies to the value
     * current at that moment. The source position is then flagged for rebuilding.
     */
    open fun moveDestination(offsetX: Float, offsetY: Float) {
        val x = getDestinationX()
        val y = getDestinationY()
        if (owner.isAtomic) {
            owner.lock.withLock {
                owner.destinationPositionRaw.value[0] = getDestinationX() + offsetX
                owner.destinationPositionRaw.value[1] = getDestinationY() + offsetY
                owner.destinationPositionRaw.apply {
                    isDirty = false
                    onSet()
                }
            }
        } else {
            owner.destinationPositionRaw.value[0] = x + offsetX
            owner.destinationPositionRaw.value[1] = y + offsetY
            owner.destinationPositionRaw.apply {
                isDirty = false
                onSet()
            }
        }
    }

    /**
     * JVM finalizer hook: when the instance is collected, it is passed to the companion pool's
     * onRecycle.
     */
    protected fun finalize() {
        Companion.onRecycle(this)
    }

    /**
     * Sets the destination vector size
     *
     *
     * Set the longer side to the new value and keep the ratio between width and height
     *
     * @param value the new longer side
     */
    fun setDestinationRadius(value: Float) {
        // The ratio falls back to 1 when width divided by height is infinite or NaN, as with a
        // height of 0 or both 0, so a fresh 0 by 0 element becomes value by value.
        val ratio = getDestinationWidth() / getDestinationHeight()
        val validRatio = if (!ratio.isInfinite() && !ratio.isNaN()) ratio else 1f

        // The longer side takes the new value and the other follows the ratio. 200 by 100 (ratio
        // 2) with value 50 gives 50 by 25; 100 by 200 (ratio 0.5) with value 50 gives 25 by 50. On
        // equal sides, the width branch is taken.
        if (getDestinationWidth() >= getDestinationHeight()) {
            setDestinationWidth(value)
            setDestinationHeight(value / validRatio)
        } else {
            setDestinationWidth(validRatio * value)
            setDestinationHeight(value)
        }
    }

    /**
     * Stored as given; the source rotation is rebuilt from it through
     * inverseTransformation.mapRotation on the next read.
     */
    fun setDestinationRotation(value: Float) {
        val v = destinationRotation
        if (owner.isAtomic) {
            owner.lock.withLock {
                v.value = value
                v.isDirty = false
                v.onSet()
            }
        } else {
            v.value = value
            v.isDirty = false
            v.onSet()
        }
    }

    /**
     * Writes the width, marks it clean and flags sourceWidth for rebuilding; the height is not
     * adjusted.
     */
    fun setDestinationWidth(value: Float) {
        val v = destinationWidth
        if (owner.isAtomic) {
            owner.lock.withLock {
                v.value = value
                v.isDirty = false
                v.onSet()
            }

        } else {
            v.value = value
            v.isDirty = false
            v.onSet()
        }
    }

    /**
     * same as [.setNormalizedSourceSize] but with height set to Double.NaN
     *
     * If set's radius less radius is used for Double.NaN value
     *
     * <code>if(isfinite(width) && !isfinite(height)) radius = width</code><br></br>
     * <code>else if(!isfinite(width) && isfinite(height)) radius = height</code><br></br>
     * <code>else if(isfinite(width) && isfinite(height)) {width = width; height = height;}</code>
     *
     *
     * @param x        position in x normalize to context size
     * @param y        position in y normalize to context size
     * @param radius   radius normalize to context size
     * @param rotation rotation
     * @see .getSourceRotation
     * @see .getSourceWidth
     * @see .getSourceHeight
     */

    open fun setNormalizedSourceRadius(
            x: Double,
            y: Double,
            radius: Double,
            rotation: Float
    ) {
        // Height NaN sends the radius into setSourceRadius after scaling by the smaller context
        // side; non-finite x, y or rotation leave those components unchanged.
        setNormalizedSourceSize(x, y, radius, Double.NaN, rotation)
    }

    /**
     * Scales by the smaller context side: 0.1 in a 2000 by 1000 context sets the longer source
     * side to 100, keeping the aspect ratio.
     */
    fun setNormalizedSourceRadius(value: Double) {
        setSourceRadius((value * minContextSize).toFloat())
    }

    /**
     * Set the size and rotation and position in the source coordinate system from values
     * normalized to the source context size, the destination values are updated from it.
     * Non finite values are ignored.
     *<br></br>
     *If set's radius less radius is used for Double.NaN value
     *
     * <code>if(isfinite(width) && !isfinite(height)) radius = width</code><br></br>
     * <code>else if(!isfinite(width) && isfinite(height)) radius = height</code><br></br>
     * <code>else if(isfinite(width) && isfinite(height)) {width = width; height = height;}</code>
     *
     * @param x        position in x normalize to context size
     * @param y        position in y normalize to context size
     * @param width    width normalize to context size
     * @param height   height normalize to context size
     * @param rotation rotation
     * @see .getSourceRotation
     * @see .getSourceWidth
     * @see .getSourceHeight
     */
    open fun setNormalizedSourceSize(
            x: Double,
            y: Double,
            width: Double,
            height: Double,
            rotation: Float
    ) {
        // Each component is scaled differently: sizes by the smaller context side, x by the
        // context width, y by the context height. In a 2000 by 1000 context, x 0.5, y 0.5, width
        // 0.1 and height 0.2 become 1000, 500, 100 and 200. Size choice follows the same finite
        // rule as setDestinationSize.
        if (owner.isAtomic) {
            owner.lock.withLock {
                when {
                    width.isFinite() && !height.isFinite() -> {
                        setSourceRadius((width * minContextSize).toFloat())
                    }
                    !width.isFinite() && height.isFinite() -> {
                        setSourceRadius((height * minContextSize).toFloat())
                    }
                    width.isFinite() && height.isFinite() -> {
                        setSourceWidth((width * minContextSize).toFloat())
                        setSourceHeight((height * minContextSize).toFloat())
                    }
                }
                // Only a finite rotation is written.
                if (!(rotation.isInfinite() || rotation.isNaN()))
                    setSourceRotation(rotation)

                // Each finite coordinate is written on its own, marking the source pair clean and
                // flagging the destination pair for rebuilding; a non-finite coordinate is
                // skipped.
                if (!(x.isInfinite() || x.isNaN())) {
                    owner.sourcePositionRaw.value[0] = (x * sourceContextWidth).toFloat()
                    owner.sourcePositionRaw.apply {
                        isDirty = false
                        onSet()
                    }
                }
                if (!(y.isInfinite() || y.isNaN())) {
                    owner.sourcePositionRaw.value[1] = (y * sourceContextHeight).toFloat()
                    owner.sourcePositionRaw.apply {
                        isDirty = false
                        onSet()
                    }
                }
            }
        } else {
            // Same steps as the atomic branch, without the lock.
            when {
                width.isFinite() && !height.isFinite() -> {
                    setSourceRadius((width * minContextSize).toFloat())
                }
                !width.isFinite() && height.isFinite() -> {
                    setSourceRadius((height * minContextSize).toFloat())
                }
                width.isFinite() && height.isFinite() -> {
                    setSourceWidth((width * minContextSize).toFloat())
                    setSourceHeight((height * minContextSize).toFloat())
                }
            }
            if (!(rotation.isInfinite() || rotation.isNaN()))
                setSourceRotation(rotation)

            if (!(x.isInfinite() || x.isNaN())) {
                owner.sourcePositionRaw.value[0] = (x * sourceContextWidth).toFloat()
                owner.sourcePositionRaw.apply {
                    isDirty = false
                    onSet()
                }
            }
            if (!(y.isInfinite() || y.isNaN())) {
                owner.sourcePositionRaw.value[1] = (y * sourceContextHeight).toFloat()
                owner.sourcePositionRaw.apply {
                    isDirty = false
                    onSet()
                }
            }
        }
    }

    /**
     * Hands this instance back to the companion pool.
     */
    override fun recycle() {
        Companion.recycle(this)
    }

    /**
     * Resets both matrices, restores the 1.0 context and marks all eight values dirty. The stored
     * numbers are not cleared, so until a setter runs, reading either side rebuilds it from the
     * other side's stored value.
     */
    override fun reset() {
        inverseTransformation.reset()
        transformation.reset()

        sourceContextWidth = 1.0
        sourceContextHeight = 1.0

        sourceWidthRaw.isDirty = true
        sourceHeightRaw.isDirty = true
        sourcePositionRaw.isDirty = true
        sourceRotationRaw.isDirty = true

        destinationWidthRaw.isDirty = true
        destinationHeightRaw.isDirty = true
        destinationPositionRaw.isDirty = true
        destinationRotationRaw.isDirty = true
    }

    /**
     * Writes the source height and flags destinationHeight, which is then remapped through
     * transformation on its next read.
     */
    fun setSourceHeight(value: Float) {
        val v = sourceHeight
        if (owner.isAtomic) {
            owner.lock.withLock {
                v.value = value
                v.isDirty = false
                v.onSet()
            }
        } else {
            v.value = value
            v.isDirty = false
            v.onSet()
        }
    }

    /**
     * Set the longer side to the new value and keep the ratio between width and height
     *
     * @param value the new longer side
     */
    fun setSourceRadius(value: Float) {
        // Same rule as setDestinationRadius on the source side: 300 by 150 with value 60 gives 60
        // by 30, and a 0 by 0 element becomes value by value.
        val ratio = getSourceWidth() / getSourceHeight()
        val validRatio = if (!ratio.isInfinite() && !ratio.isNaN()) ratio else 1f

        if (getSourceWidth() >= getSourceHeight()) {
            setSourceWidth(value)
            setSourceHeight(value / validRatio)
        } else {
            setSourceWidth(validRatio * value)
            setSourceHeight(value)
        }
    }

    /**
     * Stored as given; the destination rotation is rebuilt through transformation.mapRotation on
     * the next read.
     */
    fun setSourceRotation(value: Float) {
        val v = sourceRotation
        if (owner.isAtomic) {
            owner.lock.withLock {
                v.value = value
                v.isDirty = false
                v.onSet()
            }
        } else {
            v.value = value
            v.isDirty = false
            v.onSet()
        }
    }

    /**
     * Writes the source width and flags destinationWidth for rebuilding; the height is left as it
     * is.
     */
    fun setSourceWidth(value: Float) {
        val v = sourceWidth
        if (owner.isAtomic) {
            owner.lock.withLock {
                v.value = value
                v.isDirty = false
                v.onSet()
            }
        } else {
            v.value = value
            v.isDirty = false
            v.onSet()
        }
    }

    /**
     * A null matrix resets transformation instead of being copied; the inverse is then recomputed
     * from whatever transformation now holds.
     */
    private fun setSourceContext(
            transformation: PooledMatrix?,
            sourceWidth: Double,
            sourceHeight: Double
    ) {
        sourceContextWidth = sourceWidth
        sourceContextHeight = sourceHeight

        if (transformation == null) this.transformation.reset()
        else this.transformation.set(transformation)

        this.transformation.invert(this.inverseTransformation)

        // Decides which side survives the matrix change, separately for each quantity. A clean
        // source marks the destination dirty, so the destination is remapped through the new
        // matrix. A dirty source means the destination holds the last write, so the destination is
        // marked clean and the source is rebuilt from it through the new inverse. Right after
        // reset, with every flag dirty, the destination side is kept.
        destinationWidthRaw.isDirty = !sourceWidthRaw.isDirty
        destinationHeightRaw.isDirty = !sourceHeightRaw.isDirty

        destinationPositionRaw.isDirty = !sourcePositionRaw.isDirty
        destinationRotationRaw.isDirty = !sourceRotationRaw.isDirty
    }

    /**
     * Set the source position and rotation
     *
     * @param x position in x
     * @param y position in y
     * @param rotation rotation
     */
    open fun setSource(
            x: Float = getSourceX(),
            y: Float = getSourceY(),
            rotation: Float = this.getSourceRotation()) {
        // Defaults read the current source x, y and rotation, so omitted arguments keep their
        // values. Width and height are passed as NaN, which matches none of the size branches and
        // leaves the size unchanged.
        setSourceWithSize(x, y, Float.NaN, Float.NaN, rotation)
    }

    /**
     * Set the size and rotation and position in the source coordinate system,
     * the destination values are updated from it.
     *
     * If set's radius less radius is used for Float.NaN value
     *
     * <code>if(isfinite(width) && !isfinite(height)) radius = width</code><br></br>
     * <code>else if(!isfinite(width) && isfinite(height)) radius = height</code><br></br>
     * <code>else if(isfinite(width) && isfinite(height)) {width = width; height = height;}</code>
     *
     *
     * @param x        position in x
     * @param y        position in y
     * @param width    width
     * @param height   height
     * @param rotation rotation
     * @see .getSourceRotation
     * @see .getSourceWidth
     * @see .getSourceHeight
     */

    open fun setSourceWithSize(x: Float, y: Float, width: Float, height: Float, rotation: Float) {
        // Size follows the same finite rule as setDestinationSize, but rotation and both
        // coordinates are written as given with no finiteness check. The position pair is marked
        // clean and the destination position flagged on every call.
        if (owner.isAtomic) {
            owner.lock.withLock {
                when {
                    width.isFinite() && !height.isFinite() -> setSourceRadius(width)
                    !width.isFinite() && height.isFinite() -> setSourceRadius(height)
                    width.isFinite() && height.isFinite() -> {
                        setSourceWidth(width)
                        setSourceHeight(height)
                    }
                }
                setSourceRotation(rotation)
                owner.sourcePositionRaw.value[0] = x
                owner.sourcePositionRaw.value[1] = y
                owner.sourcePositionRaw.apply {
                    isDirty = false
                    onSet()
                }
            }
        } else {
            when {
                width.isFinite() && !height.isFinite() -> setSourceRadius(width)
                !width.isFinite() && height.isFinite() -> setSourceRadius(height)
                width.isFinite() && height.isFinite() -> {
                    setSourceWidth(width)
                    setSourceHeight(height)
                }
            }
            setSourceRotation(rotation)
            owner.sourcePositionRaw.value[0] = x
            owner.sourcePositionRaw.value[1] = y
            owner.sourcePositionRaw.apply {
                isDirty = false
                onSet()
            }
        }
    }

    /**
     * With the defaults null, 1.0 and 1.0, the matrix is reset and the context returns to unit
     * size; in atomic mode the whole change runs under the lock.
     */
    open fun updateTransformation(
            transformation: PooledMatrix? = null,
            sourceContextWidth: Double = 1.0,
            sourceContextHeight: Double = 1.0
    ) {
        if (owner.isAtomic) {
            owner.lock.withLock {
                setSourceContext(transformation, sourceContextWidth, sourceContextHeight)
            }
        } else {
            setSourceContext(transformation, sourceContextWidth, sourceContextHeight)
        }
    }

    /**
     * Builds the text through the getters, so printing can rebuild dirty values and, in atomic
     * mode, take the lock; the radius entries are the larger-side values.
     */
    override fun toString(): String {
        return "TransformedVector(sourceContextWidth=$sourceContextWidth, sourceContextHeight=$sourceContextHeight, transformation=$transformation, sourceRotationRaw=${getSourceRotation()}, destinationRotationRaw=${getDestinationRotation()}, sourceRadiusRaw=${getSourceRadius()}, destinationRadiusRaw=${getDestinationRadius()}, sourcePositionRaw=${getSourcePosition().contentToString()}, destinationPositionRaw=${getDestinationPosition().contentToString()})"
    }

    open fun updateTransformation(
            transformation: PooledMatrix?,
            sourceContextWidth: Float,
            sourceContextHeight: Float) {
        // Widens the Float context size to Double and delegates.
        updateTransformation(transformation, sourceContextWidth.toDouble(), sourceContextHeight.toDouble())
    }

    open fun updateTransformation(
            transformation: PooledMatrix?,
            sourceContextWidth: Int,
            sourceContextHeight: Int) {
        // Widens the Int context size, such as a pixel size, to Double and delegates.
        updateTransformation(transformation, sourceContextWidth.toDouble(), sourceContextHeight.toDouble())
    }


    /**
     * Returns the enclosing instance, the dispatch receiver, rather than the extension receiver.
     * Every use here is on the implicit this, so owner is this same instance.
     */
    private val TransformedVector.owner: TransformedVector
        get() = this@TransformedVector


    /**
     * The pool's factory creates non-atomic instances; an atomic one has to be built directly with
     * TransformedVector(true).
     */
    companion object : ObjectPool<TransformedVector>(1000, { TransformedVector() }) {
        @JvmStatic
        fun obtain(): TransformedVector {
            // Delegates to the pool's obtainOrCreate, which falls back to the factory above.
            return super.obtainOrCreate()
        }
    }
}
