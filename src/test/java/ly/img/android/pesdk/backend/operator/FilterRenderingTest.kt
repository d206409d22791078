/*
 * Checks, under Robolectric, that choosing a filter reaches both the editor's preview operator and
 * the camera preview's GL filter operation. Setup writes a blank 32 × 32 PNG to the cache, makes
 * it the load source of a new StateHandler, loads its info and sets stage bounds of the same size,
 * so each test starts from a loaded image. The first test counts the frame requests the
 * RoxOperator sends its callback while filter settings change. The second test registers a
 * GlFilterOperation with the handler and compares its output texture with its input.
 */
package ly.img.android.pesdk.backend.operator

import android.graphics.Bitmap
import android.net.Uri
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.pesdk.assets.filter.basic.CelsiusLutFilter
import ly.img.android.pesdk.assets.filter.basic.DesertDuotoneFilter
import ly.img.android.pesdk.backend.filter.Filter
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.preview.GlFilterOperation
import ly.img.android.pesdk.backend.operator.preview.GlOperation
import ly.img.android.pesdk.backend.operator.rox.RoxFilterOperation
import ly.img.android.pesdk.backend.operator.rox.RoxOperator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FilterRenderingTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built afresh in start before each test.
     */
    private lateinit var handler: StateHandler

    @Before
    fun start() {
        ly.img.android.c.d(app)
        ly.img.android.c.a()
        ly.img.android.d.g("licence for ${app.packageName}")
        // A real file, so the Uri set below points to image data that can be decoded.
        val file = File.createTempFile("source", ".png", app.cacheDir)
        file.outputStream().use { Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        handler = StateHandler(app, SettingsList())
        handler[LoadSettings::class].source = Uri.fromFile(file)
        handler[LoadState::class].loadSourceInfo()
        // The stage matches the 32 × 32 source.
        handler[EditorShowState::class].setStageBounds(0, 0, 32, 32)
    }

    @After
    fun dropLicence() {
        // Called with null after each test, paired with the string passed in start.
        ly.img.android.d.g(null)
    }

    @Test
    fun filterChangeRendersTheFilterOperationInThePreviewChain() {
        // Counted by the callback below and reset before the filter changes, so only the requests
        // those changes cause are counted.
        var framesRequested = 0
        val operator = RoxOperator(handler, false)
        // Uses the operation classes the show state gives, so the test sees the chain the editor
        // builds.
        operator.setOperationClasses(*handler[EditorShowState::class].getRoxOperationClasses())
        operator.setCallback(object : RoxOperator.Callback {
            override fun onFrameRequested() {
                framesRequested++
            }
        })
        // render(true) must report success before the chain is searched for the filter operation.
        assertTrue(operator.render(true))
        assertTrue(operator.getOperations().any { it is RoxFilterOperation })

        framesRequested = 0
        handler[FilterSettings::class].setFilter(CelsiusLutFilter())
        // Each settings change asks for exactly one frame: one after setFilter, then a second
        // after the intensity change.
        assertEquals(1, framesRequested)
        handler[FilterSettings::class].setFilterIntensity(0.5f)
        assertEquals(2, framesRequested)
        // Renders again with the LUT filter at half intensity.
        assertTrue(operator.render(true))
    }

    @Test
    fun cameraPreviewFilterOperationDrawsOnlyFiltersItKnows() {
        val operation = GlFilterOperation()
        operation.bindStateHandler(handler)
        // 16 × 16, the size of the input texture below.
        operation.setSize(16, 16)
        val changed = ArrayList<GlOperation>()
        // Records every operation that reports a change; after setFilter the test expects this
        // operation exactly once.
        operation.setListener { changed.add(it) }
        handler.register(operation)
        val input = GlFrameBufferTexture(16, 16)

        // No filter chosen: the input passes through.
        assertSame(input, operation.execute(input))
        handler[FilterSettings::class].setFilter(DesertDuotoneFilter())
        assertEquals(listOf<GlOperation>(operation), changed)
        // A known filter yields a new texture, not the input.
        assertNotSame(input, operation.execute(input))
        handler[FilterSettings::class].setFilter(CelsiusLutFilter())
        // A LUT filter as well as the duotone one.
        assertNotSame(input, operation.execute(input))
        handler[FilterSettings::class].setFilter(Filter.DEFAULT)
        // Filter.DEFAULT counts as no filter, so the input is returned unchanged again.
        assertSame(input, operation.execute(input))
    }
}
