/*
 * Exercises video export and composition timing under Robolectric. videoUri writes a dummy file
 * and registers metadata for it with the media shadows, plus an AVC track if asked. videoEditor
 * loads that file into a StateHandler set up for the video product, recordEvents hooks chosen
 * state events, and export waits for the save callback. The tests check that export keeps asking
 * for frames until none are left, that the encoder writes output on finish, that an undecodable
 * video yields an empty file, and how part trims map global times to part-local ones.
 */
package ly.img.android.pesdk.backend.encoder

import ly.img.android.sdk.SdkAccessorRegistry
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import ly.img.android.IMGLYProduct
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.pesdk.backend.encoder.video.NativeCompositionVideoEncoder
import ly.img.android.pesdk.backend.model.CallRegistry
import ly.img.android.pesdk.backend.model.StateHost
import ly.img.android.pesdk.backend.model.c
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoCompositionTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        ly.img.android.c.d(app)
        ly.img.android.c.a()
        ly.img.android.d.g("licence for ${app.packageName}")
    }

    @After
    fun dropLicence() {
        ly.img.android.d.g(null)
    }

    /**
     * A video file as the media shadows know it: its metadata, and (when [decodable]) a video track.
     */
    private fun videoUri(durationMs: Long, decodable: Boolean = true): Uri {
        // The contents are plain text; only what is registered with the shadows below makes the
        // file look like a 64 by 48 video.
        val uri = Uri.fromFile(File.createTempFile("video", ".mp4", app.cacheDir).apply { writeText("not an image") })
        // The shadows key their metadata and tracks by this data source.
        val source = DataSource.toDataSource(app, uri)
        mapOf(
            MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO to "yes",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "64",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "48",
            MediaMetadataRetriever.METADATA_KEY_DURATION to durationMs.toString(),
            MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE to "10"
        ).forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(source, key, value) }
        // Without a track the extractor has nothing to decode, while the metadata still describes
        // a video.
        if (decodable) {
            ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 48), ByteArray(256) { it.toByte() })
        }
        return uri
    }

    private fun videoEditor(source: Uri): StateHandler {
        // A settings list for the VESDK product, made through an anonymous subclass.
        val handler = StateHandler(app, object : SettingsList(IMGLYProduct.VESDK) {})
        handler[LoadSettings::class].source = source
        handler[LoadState::class].loadSourceInfo()
        return handler
    }

    /**
     * Registers an observer whose listed keys each append their own name to the returned list as
     * they fire. Readers take the list's lock, as the handlers do.
     */
    private fun recordEvents(handler: StateHandler, vararg keys: String): List<String> {
        val events = ArrayList<String>()
        val observer = object {}
        SdkAccessorRegistry.eventAccessors[observer.javaClass] = object : CallRegistry {
            // Every key gets the same kind of handler, differing only in the name it records.
            override val synchronyCalls = keys.associateWith { key ->
                object : CallRegistry.CallHandler {
                    override fun execute(caller: StateHost, rawObject: Any, isRevert: Boolean) {
                        synchronized(events) { events.add(key) }
                    }
                }
            }
            override val workerThreadCalls = emptyMap<String, CallRegistry.CallHandler>()
            override val mainThreadCalls = emptyMap<String, CallRegistry.CallHandler>()
            override val initCall = object : CallRegistry.CallHandler {
                override fun execute(caller: StateHost, rawObject: Any, isRevert: Boolean) {}
            }
        }
        handler.register(observer)
        return events
    }

    /**
     * Sets outputUri directly, so no prepareOutputUri call is needed, then idles the main looper
     * for up to 20 seconds. A timeout fails on "export finished".
     */
    private fun export(handler: StateHandler): Uri? {
        val saveState = handler[EditorSaveState::class]
        saveState.outputUri = Uri.fromFile(File.createTempFile("export", ".mp4", app.cacheDir))
        var done = false
        var result: Uri? = null
        saveState.export(app) { _, _, output ->
            result = output
            done = true
        }
        val end = System.currentTimeMillis() + 20_000
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("export finished", done)
        return result
    }

    @Test
    fun videoExportRunsTheCompositionThroughTheVideoSaver() {
        val handler = videoEditor(videoUri(2000))
        // Only these three events are recorded, and frame requests are counted between start and
        // done.
        val events = recordEvents(handler, "EditorSaveState.EXPORT_START", "VideoState.REQUEST_NEXT_FRAME", "EditorSaveState.EXPORT_DONE")

        val output = export(handler)

        assertEquals(handler[EditorSaveState::class].outputUri, output)
        assertFalse(handler[EditorSaveState::class].isExporting)
        // The saver asked the composition for frames until it had none left.
        val recorded = synchronized(events) { events.toList() }
        // Start and done bracket everything, with at least two frame requests between them.
        assertEquals("EditorSaveState.EXPORT_START", recorded.first())
        assertEquals("EditorSaveState.EXPORT_DONE", recorded.last())
        assertTrue(recorded.count { it == "VideoState.REQUEST_NEXT_FRAME" } >= 2)
        // After the export the video state has no next frame left.
        assertFalse(handler[VideoState::class].hasNext)
    }

    @Test
    fun compositionEncoderMuxesFramesAndSoundUntilFinished() {
        val handler = videoEditor(videoUri(2000))
        val output = File.createTempFile("encoded", ".mp4", app.cacheDir)
        // Deleted so that any content found afterwards was written by the encoder.
        output.delete()
        // Covers 0 to 2,000,000,000 ns, the full 2 second clip, at 64 by 48 and 10 frames per
        // second.
        val encoder = NativeCompositionVideoEncoder(
            stateHandler = handler,
            outputFileUri = Uri.fromFile(output),
            width = 64,
            height = 48,
            frameRate = 10,
            bitRate = 100_000,
            startAtNanosecond = 0L,
            endAtNanosecond = 2_000_000_000L
        )
        // The same frame buffer is drawn for every frame.
        val frame = GlFrameBufferTexture(64, 48)
        // Five frames at 0, 100, 200, 300 and 400 ms, each 100,000,000 ns apart to match 10 frames
        // per second. Each draw is wrapped in enable and disable.
        for (index in 0 until 5) {
            encoder.enable()
            encoder.draw(frame, index * 100_000_000L)
            encoder.disable()
        }
        // Drawing frames alone does not finish the encoder; finish must be called.
        assertFalse(encoder.isFinished())

        encoder.finish()

        assertTrue(encoder.isFinished())
        // The sound up to the last frame (silence here: the video has no sound track) went through
        // the AAC encoder into the started muxer.
        assertTrue(output.length() > 0)
    }

    @Test
    fun undecodableVideoEndsTheExportWithoutFrames() {
        val handler = videoEditor(videoUri(2000, decodable = false))
        // Without a track the file still loads as a video, from its metadata.
        assertEquals(LoadState.SourceType.VIDEO, handler[LoadState::class].sourceType)

        // The callback still fires and returns the temp file the helper created, which stays
        // empty.
        val output = export(handler)

        // No frame could be decoded: the composition reports no next frame, and no encoder was made.
        assertEquals(0L, File(output!!.path!!).length())
        // The export still ends and clears isExporting.
        assertFalse(handler[EditorSaveState::class].isExporting)
    }

    @Test
    fun compositionPartsAndTimesFollowTheTrim() {
        val handler = videoEditor(videoUri(2000))
        val composition = handler[VideoCompositionSettings::class]
        // The loaded source becomes the only part of the composition.
        val part = composition.parts.single()
        assertSame(handler[LoadState::class].videoSource, part.videoSource)
        assertEquals(0L, part.globalStartTime)
        assertEquals(2_000_000_000L, (part as c).h())
        // An untrimmed single part is not valid; trimming it below makes it so.
        assertFalse(composition.isValid())

        // A global trim end is set first, so it can be seen to reset once the part itself is
        // trimmed.
        handler[TrimSettings::class].setEndTime(1_800_000_000L)
        part.startTime = 500_000_000L
        part.endTime = 1_500_000_000L

        // The part now spans its trimmed second; the global trim is reset and the video ends there.
        assertEquals(1_000_000_000L, part.duration)
        // Trimming to 0.5 s through 1.5 s leaves a 1,000,000,000 ns part.
        assertEquals(1_000_000_000L, part.h())
        assertEquals(1_000_000_000L, composition.totalDuration)
        // One nanosecond short of the 1 s total.
        assertEquals(999_999_999L, handler[VideoState::class].getVideoDuration())
        assertEquals(-1L, handler[TrimSettings::class].getEndTime())
        assertTrue(composition.isValid())
        // 250 ms into the composition is 500 + 250 = 750 ms into the source.
        assertEquals(750_000_000L, part.getInternalPresentationTimeInNano(250_000_000L))
        // And back again: 750 - 500 = 250 ms.
        assertEquals(250_000_000L, part.toGlobalPresentationTime(750_000_000L))
        // 1.9 s would be 2.4 s inside the source, and clamping stops it at the 1.5 s part end.
        assertEquals(1_500_000_000L, part.getInternalPresentationTimeInNano(1_900_000_000L, clamp = true))
        // 600 ms lies inside the 1 s composition.
        assertSame(part, composition.getPart(600_000_000L))
        // 1.2 s lies past the end, so without looping there is no part.
        assertNull(composition.getPart(1_200_000_000L))
        // With looping, 1.2 s wraps to 0.2 s, which is inside the part.
        assertSame(part, composition.getPart(1_200_000_000L, loop = true))
    }

    @Test
    fun partBackAtFullLengthIsNoLongerTrimmed() {
        val handler = videoEditor(videoUri(2000))
        val composition = handler[VideoCompositionSettings::class]
        val part = composition.parts.single()
        part.endTime = 1_500_000_000L
        // A part trimmed to end at 1.5 s makes the composition valid.
        assertTrue(composition.isValid())

        // An end of -1 is the full length again, as a reset of the part's trim sets it.
        part.endTime = -1L
        // The duration is the full 2,000,000,000 ns again.
        assertEquals(2_000_000_000L, part.duration)
        assertFalse(composition.isValid())
    }
}
