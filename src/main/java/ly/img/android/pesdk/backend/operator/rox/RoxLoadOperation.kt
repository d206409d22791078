/*
 * Loads the editor's source image and serves it as the first texture in the GL operation chain.
 * glSetup creates the tile texture and a shared preview framebuffer once, then calls loadSource
 * when the load state has a source. loadSource replaces the tile texture's source only when the
 * settings URI differs from the last one handled. doOperation either returns a texture from
 * sourceTextureAsRequestedOrNull or draws the requested region from the tile texture into a new
 * framebuffer. In preview mode it also draws a square crop into the shared preview texture. The
 * flags needsUpdate, sourceChanged and sourceIsImage carry state between doOperation calls.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.net.Uri
import javax.microedition.khronos.opengles.GL10
import ly.img.android.R
import ly.img.android.opengl.canvas.GlObject
import ly.img.android.opengl.canvas.GlRect2
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture2
import ly.img.android.opengl.textures.SourceTileTexture
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.operator.rox.models.RequestView
import kotlin.math.min
import kotlin.math.roundToInt

open class RoxLoadOperation : RoxGlOperation() {
    companion object {
        /**
         * This sits in the companion, so all instances share one preview framebuffer, and each
         * instance's first glSetup replaces it.
         */
        private val previewTextureDelegate = GlObject.Delegate<GlFrameBufferTexture?> { null }
        var previewTexture by previewTextureDelegate
    }

    private var sourceUri: Uri? = null

    private lateinit var sourceTileTexture: SourceTileTexture
    private var released = false
    private var sourceIsImage = false
    private var sourceChanged = false

    private val loadState by lazy { stateHandler.getStateModel(LoadState::class.java) }
    private val saveState by lazy { stateHandler.getStateModel(EditorSaveState::class.java) }
    private val loadSettings by lazy { stateHandler.getStateModel(LoadSettings::class.java) }

    override val estimatedMemoryConsumptionFactor: Float = 1f

    private val previewShape: GlRect2 by RoxOperation.Delegate { GlRect2() }

    override fun glSetup(): Boolean {
        if (!::sourceTileTexture.isInitialized) {
            sourceTileTexture = SourceTileTexture()
            // Changes to the tile texture mark this operation dirty so it renders again, except
            // while an export runs.
            sourceTileTexture.changeCallback = {
                if (!saveState.isExporting) flagAsDirty()
            }
            // The preview side is 72 scaled by density, so density 2 gives a 144 by 144 texture.
            previewTexture = GlFrameBufferTexture(
                    (uiDensity * 72f).roundToInt(),
                    (72f * uiDensity).roundToInt())
                    .apply { setFilter(GL10.GL_LINEAR) }
        }

        return if (loadState.hasSource) {
            loadSource()
            true
        } else {
            false
        }
    }

    open fun loadSource() {

        if (!::sourceTileTexture.isInitialized) {
            return
        }

        val newSource = loadSettings.source

        // Storing sourceUri at the end of this block makes repeated calls with the same URI do
        // nothing.
        if (sourceUri != newSource) {

            when (loadState.sourceType) {
                LoadState.SourceType.BROKEN -> {
                    sourceTileTexture.setSource(ImageSource.create(R.drawable.imgly_broken_or_missing_file), false)
                }
                // A video source sets no source on the tile texture here.
                LoadState.SourceType.VIDEO -> {
                    sourceIsImage = false
                }
                else -> {
                    sourceIsImage = true
                    val imageSource = ImageSource.create(loadSettings.source)

                    sourceTileTexture.setSource(imageSource, saveState.isExporting)
                    canCache = true
                }
            }
            needsUpdate = true
            sourceUri = newSource
        }
    }

    private var needsUpdate = true

    override fun onRelease() {
        super.onRelease()
        released = true
    }

    /**
     * Holds canCache unchanged for broken and video sources, so those keep being flagged dirty at
     * the end of this method.
     */
    override fun doOperation(requested: RequestView): GlTexture2? {

        // A texture returned here ends the call early, and sourceChanged makes the next tile-based
        // call recompute sourceIsImage.
        sourceTextureAsRequestedOrNull(requested)?.let {
            sourceChanged = true

            if (requested.isPreviewMode) {
                previewTexture?.let { previewTexture ->
                    PooledRect.obtain(0, 0, requested.width, requested.height).also { previewShape ->
                        val min = min(previewShape.width, previewShape.height)
                        // The rectangle is scaled to a square of its shorter side, so a 400 by 300
                        // request becomes 300 by 300.
                        previewShape.scale(min, min, null)
                        previewTexture.draw(it, previewShape, requested.width, requested.height)
                        previewShape.recycle()
                    }
                }
            }
            return it
        }


        // A final, non-preview render of a source that is not a known image is marked incomplete.
        if (!requested.isPreviewMode && !sourceIsImage) {
            flagAsIncomplete()
        }

        if (sourceChanged) {
            sourceChanged = false
            // sourceIsImage needs both a loaded tile texture and an IMAGE source type.
            sourceIsImage = sourceTileTexture.isLoaded() && loadState.sourceType == LoadState.SourceType.IMAGE
        }

        if (!requested.isPreviewMode) {
            if (!sourceTileTexture.isLoaded()) {
                loadSource()
            }
        } else if (released) {
            // A preview request after a release clears the release flag.
            released = false
        }

        val result = GlFrameBufferTexture.create(requested.width, requested.height)

        result.setFilter(GL10.GL_LINEAR)

        // The third argument is true only outside preview mode; a false result marks the output
        // incomplete.
        if (!sourceTileTexture.drawTile(requested.region, result, !requested.isPreviewMode)) {
            flagAsIncomplete()
        } else {
            // onSourcePreloaded fires once after each loadSource that sets needsUpdate, and only
            // for image sources.
            if (needsUpdate && sourceIsImage) {
                needsUpdate = false
                loadState.onSourcePreloaded()
            }
        }

        if (requested.isPreviewMode)
            previewTexture?.let {
                PooledRect.obtain(requested.region).also { previewShape ->
                    val min = min(previewShape.width, previewShape.height)
                    previewShape.scale(min, min, null)
                    sourceTileTexture.drawTile(previewShape, it, false)
                    previewShape.recycle()
                }
            }

        // When caching is off, the operation is flagged dirty after every render.
        if (!canCache) flagAsDirty()

        return result
    }
}
