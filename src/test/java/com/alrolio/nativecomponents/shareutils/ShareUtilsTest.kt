package com.alrolio.nativecomponents.shareutils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import com.alrolio.MainActivity
import com.alrolio.WixApplication
import com.alrolio.nativecomponents.TestPromise
import com.alrolio.nativecomponents.TestReactContext
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImageTranscoderType
import com.facebook.imagepipeline.core.MemoryChunkType
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec
import com.facebook.react.internal.AndroidChoreographerProvider
import com.facebook.react.modules.core.ReactChoreographer
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIImplementation
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.UIViewOperationQueue
import com.facebook.react.views.image.ReactImageManager
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class ShareUtilsTest {

    @Test
    @Config(instrumentedPackages = ["com.facebook.react.internal.featureflags"])
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun sharesAnImageViewByTagAsJpegThroughTheChooserAndSettlesOnTheResultThroughMainActivity() {
        val app = RuntimeEnvironment.getApplication() as WixApplication
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // React Native's part, played as a bridge host: its UIManagerModule with its image view manager,
        // and Fresco as its Fresco module starts it, on pure-Java memory (native memory can't load on the JVM).
        val bridge = TestReactContext(app)
        bridge.initializeMessageQueueThreads(ReactQueueConfigurationImpl.create(ReactQueueConfigurationSpec.createDefault()) { throw it })
        val uiManager = UIManagerModule(bridge, listOf(ReactImageManager()), -1)
        bridge.nativeModules.add(uiManager)
        ReactChoreographer.initialize(AndroidChoreographerProvider.getInstance())
        // Frames come as the clock moves on (its frame callbacks post themselves again at each frame).
        ShadowChoreographer.setPaused(true)
        bridge.onHostResume(activity)
        val fresco = ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
            .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
        Fresco.initialize(app, fresco.build())
        // The app's host hands MainActivity's results to the bridge's context, as a bridge host would.
        val host = app.reactHost.javaClass.getDeclaredMethod("getOrCreateReactContext")
            .apply { isAccessible = true }.invoke(app.reactHost) as ReactApplicationContext
        host.addActivityEventListener(object : BaseActivityEventListener() {
            override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) =
                bridge.onActivityResult(activity, requestCode, resultCode, data)
        })

        // The screen's root view; its layout half (Yoga's shadow nodes) is native code, so only its view is registered.
        (UIImplementation::class.java.getDeclaredField("mOperationsQueue").apply { isAccessible = true }
            .get(uiManager.uiImplementation) as UIViewOperationQueue).addRootView(1, ReactRootView(activity))

        // JS made an image view (tag 5) of a picture file, then shares it by its tag.
        val picture = File(app.cacheDir, "picture.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val props = JavaOnlyMap.of("src", JavaOnlyArray.of(JavaOnlyMap.of("uri", Uri.fromFile(picture).toString())))
        uiManager.addUIBlock { it.createView(ThemedReactContext(bridge, activity), 5, "RCTImageView", ReactStylesDiffMap(props)) }
        val promise = TestPromise()
        val module = ShareUtilsPackage().createNativeModules(bridge).single() as ShareUtilsModule
        module.shareImage(5, promise.promise)
        uiManager.onBatchComplete()
        val deadline = System.currentTimeMillis() + 10_000
        while (shadowOf(activity).peekNextStartedActivityForResult() == null && !promise.settled && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(10)
        }

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, started.intent.action)
        val send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("image/*", send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.alrolio.shareutils.fileprovider", uri.authority)
        val file = File(File(app.filesDir, "external_shared"), uri.lastPathSegment!!)
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, options)
        assertEquals("image/jpeg", options.outMimeType)
        assertEquals(40, options.outWidth)
        assertFalse(promise.settled)

        // Another request's result is not ours; the chooser's, back through MainActivity, settles the share.
        host.onActivityResult(activity, started.requestCode + 1, Activity.RESULT_OK, null)
        assertFalse(promise.settled)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertTrue(promise.settled)
        assertNull(promise.value)
        assertFalse(file.exists())
    }
}
