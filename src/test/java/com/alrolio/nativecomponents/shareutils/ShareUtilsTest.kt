package com.alrolio.nativecomponents.shareutils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import com.alrolio.MainActivity
import com.alrolio.WixApplication
import com.alrolio.nativecomponents.TestPromise
import com.facebook.react.bridge.ReactApplicationContext
import java.io.File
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

@RunWith(RobolectricTestRunner::class)
class ShareUtilsTest {

    @Test
    @Config(instrumentedPackages = ["com.facebook.react.internal.featureflags"])
    fun sharesTheImageAsJpegThroughTheChooserAndSettlesOnTheResultThroughMainActivity() {
        val app = RuntimeEnvironment.getApplication() as WixApplication
        // The app's React host holds its context, as once its instance has started.
        val context = app.reactHost.javaClass.getDeclaredMethod("getOrCreateReactContext")
            .apply { isAccessible = true }.invoke(app.reactHost) as ReactApplicationContext
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val module = ShareUtilsPackage().createNativeModules(context).single() as ShareUtilsModule
        val picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val promise = TestPromise()

        // The image loaded from the view's source arrives at the callback, which saves and shares it.
        ShareImageCallback(promise.promise, module, 77).onComplete(BitmapDrawable(activity.resources, picture))

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(77, started.requestCode)
        assertEquals(Intent.ACTION_CHOOSER, started.intent.action)
        val send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("image/*", send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.alrolio.shareutils.fileprovider", uri.authority)
        val file = File(File(context.filesDir, "external_shared"), uri.lastPathSegment!!)
        val saved = BitmapFactory.decodeFile(file.path)
        assertEquals(40, saved.width)
        assertFalse(promise.settled)

        // Another request's result is not ours; the chooser's, back through MainActivity, settles the share.
        context.onActivityResult(activity, 78, Activity.RESULT_OK, null)
        assertFalse(promise.settled)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertTrue(promise.settled)
        assertNull(promise.value)
        assertFalse(file.exists())
    }
}
