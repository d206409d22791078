package com.alrolio.nativecomponents.imagecropper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import com.alrolio.nativecomponents.TestReactContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ImageCropperTest {
    private val context = TestReactContext(RuntimeEnvironment.getApplication())

    @Test
    fun cropsTheRemoteImageToASquareAvatarFileOfTheAskedSize() {
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody(Buffer().write(png)))
        server.start(InetAddress.getByName("127.0.0.1"), 0)

        val uri = ImageCropper.cropToRound(server.url("/avatar.png").toString(), "avatar.png", "#0000FF", 2, 25, context)
        server.shutdown()

        val round = BitmapFactory.decodeFile(Uri.parse(uri).path)
        assertEquals(25, round.width)
        assertEquals(25, round.height)
        assertEquals(File(context.cacheDir, "avatar.png").path, Uri.parse(uri).path)
    }

    @Test
    fun unreachableImageGivesNoFile() {
        assertNull(ImageCropper.cropToRound("http://127.0.0.1:1/none.png", "none.png", "#0000FF", 0, 25, context))
    }
}
