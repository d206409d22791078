package com.alrolio.nativecomponents.shareutils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import com.alrolio.nativecomponents.TestPromise
import com.alrolio.nativecomponents.TestReactContext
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

@RunWith(RobolectricTestRunner::class)
class ShareUtilsTest {

    @Test
    fun sharesTheImageAsJpegThroughTheChooserAndCleansUpOnResult() {
        val context = TestReactContext(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        context.onHostResume(activity)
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

        // Another request's result is not ours; the share's own result settles it.
        context.onActivityResult(activity, 78, Activity.RESULT_OK, null)
        assertFalse(promise.settled)
        context.onActivityResult(activity, 77, Activity.RESULT_CANCELED, null)
        assertTrue(promise.settled)
        assertNull(promise.value)
        assertFalse(file.exists())
    }
}
