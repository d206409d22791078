package com.alrolio.nativecomponents.shareutils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import com.alrolio.MainActivity
import com.alrolio.ShadowReactInstance
import com.alrolio.WixApplication
import com.alrolio.nativecomponents.TestPromise
import com.alrolio.nativecomponents.TestReactContext
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImageTranscoderType
import com.facebook.imagepipeline.core.MemoryChunkType
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.queue.QueueThreadExceptionHandler
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec
import com.facebook.react.common.annotations.UnstableReactNativeAPI
import com.facebook.react.fabric.FabricUIManager
import com.facebook.react.fabric.mounting.MountingManager
import com.facebook.react.internal.AndroidChoreographerProvider
import com.facebook.react.modules.core.ReactChoreographer
import com.facebook.react.runtime.ReactHostDelegate
import com.facebook.react.runtime.ReactHostImpl
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIImplementation
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.UIViewOperationQueue
import com.facebook.react.views.image.ReactImageManager
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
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
    private val app get() = RuntimeEnvironment.getApplication() as WixApplication
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    // The app's React host (React Native's bridgeless host) holds its context, as once its instance has started.
    private val host by lazy {
        app.reactHost.javaClass.getDeclaredMethod("getOrCreateReactContext")
            .apply { isAccessible = true }.invoke(app.reactHost) as ReactApplicationContext
    }

    // Frames come as the clock moves on (React Native's frame callbacks post themselves again at each frame).
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))

    @Test
    @Config(instrumentedPackages = ["com.facebook.react.internal.featureflags"])
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun sharesAnImageViewByTagAsJpegThroughTheChooserAndSettlesOnTheResultThroughMainActivity() {
        // React Native's part, played as a bridge host: its instance holds its UIManagerModule with its image view manager.
        val bridge = TestReactContext(app)
        val uiManager = UIManagerModule(bridge, listOf(ReactImageManager()), -1)
        val queues = ReactQueueConfigurationImpl.create(ReactQueueConfigurationSpec.createDefault()) { throw it }
        val instance = mapOf("getReactQueueConfiguration" to queues, "getNativeModule" to uiManager, "isDestroyed" to false)
        bridge.initializeWithInstance(Proxy.newProxyInstance(CatalystInstance::class.java.classLoader, arrayOf(CatalystInstance::class.java))
            { _, method, _ -> instance[method.name] } as CatalystInstance)
        ReactChoreographer.initialize(AndroidChoreographerProvider.getInstance())
        bridge.onHostResume(activity)
        val props = pictureProps()
        // The app's host hands MainActivity's results to the bridge's context, as a bridge host would.
        host.addActivityEventListener(object : BaseActivityEventListener() {
            override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) =
                bridge.onActivityResult(activity, requestCode, resultCode, data)
        })

        // The screen's root view; its layout half (Yoga's shadow nodes) is native code, so only its view is registered.
        (UIImplementation::class.java.getDeclaredField("mOperationsQueue").apply { isAccessible = true }
            .get(uiManager.uiImplementation) as UIViewOperationQueue).addRootView(1, ReactRootView(activity))

        // JS made an image view (tag 5) of a picture file, then shares it by its tag.
        uiManager.addUIBlock { it.createView(ThemedReactContext(bridge, activity), 5, "RCTImageView", ReactStylesDiffMap(props)) }
        val promise = TestPromise()
        val module = ShareUtilsPackage().createNativeModules(bridge).single() as ShareUtilsModule
        module.shareImage(5, promise.promise)
        uiManager.onBatchComplete()
        assertSharedAsJpegUntilTheChoosersResult(promise)
    }

    @Test
    @Config(shadows = [ShadowReactInstance::class], instrumentedPackages = ["com.facebook.react.internal.featureflags",
        "com.facebook.react.internal.turbomodule.core", "com.facebook.react.uimanager"])
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @OptIn(UnstableReactNativeAPI::class)
    fun sharesAnImageViewOfTheAppsBridgelessHostThroughItsFabricUIManager() {
        // The host's instance, made of the host's own parts: it holds the app's packages and its Fabric UI manager.
        fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }
        fun Any.part(name: String): Any = field(name).get(this)
        val reactHost = app.reactHost
        val delegate = reactHost.part("mReactHostDelegate") as ReactHostDelegate
        reactHost.field("mReactInstance").set(reactHost, Class.forName("com.facebook.react.runtime.ReactInstance").declaredConstructors
            .single { it.parameterCount == 7 }.apply { isAccessible = true }
            .newInstance(host, delegate, reactHost.part("mComponentFactory"), reactHost.part("mDevSupportManager"), QueueThreadExceptionHandler { throw it }, false, null))

        // JS rendered an image view (tag 5) of a picture file and a plain view (tag 7) with the app's view managers;
        // Fabric's commits are native code, so its mounting half mounts them.
        val surface = ((host.fabricUIManager as FabricUIManager).part("mMountingManager") as MountingManager).startSurface(11, ThemedReactContext(host, activity), null)
        surface.createView("RCTImageView", 5, pictureProps(), null, null, true)
        surface.createView("RCTView", 7, JavaOnlyMap(), null, null, true)

        // JS shares them by their tags through the module that the app's packages give the host's context.
        val module = delegate.reactPackages.single { it is ShareUtilsPackage }.createNativeModules(host).single() as ShareUtilsModule
        val invalid = TestPromise()
        module.shareImage(7, invalid.promise)
        frame()
        assertEquals("ShareImageInvalidView", invalid.code)
        val promise = TestPromise()
        module.shareImage(5, promise.promise)
        assertSharedAsJpegUntilTheChoosersResult(promise)
    }

    /**
     * The props of an image view that JS made of a picture file, with Fresco started as its Fresco module starts it,
     * on pure-Java memory (native memory can't load on the JVM).
     */
    private fun pictureProps(): JavaOnlyMap {
        val fresco = ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
            .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
        Fresco.initialize(app, fresco.build())
        val picture = File(app.cacheDir, "picture.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        return JavaOnlyMap.of("src", JavaOnlyArray.of(JavaOnlyMap.of("uri", Uri.fromFile(picture).toString())))
    }

    /**
     * Runs the UI thread until the share has started the chooser or settled; the picture went out as a JPEG through
     * the chooser, and only the chooser's result, back through MainActivity, settles the promise.
     */
    private fun assertSharedAsJpegUntilTheChoosersResult(promise: TestPromise) {
        val deadline = System.currentTimeMillis() + 10_000
        while (shadowOf(activity).peekNextStartedActivityForResult() == null && !promise.settled && System.currentTimeMillis() < deadline) {
            frame()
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
