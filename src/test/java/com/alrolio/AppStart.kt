/*
 * Boots the app under Robolectric and checks what startup set up: Sentry, the OkHttp factory React
 * Native uses, notification channels and colours. It then dumps the resulting view tree. draw
 * walks the tree depth-first, writing one indented line per view and painting each solid-colour
 * background into an AWT image, and the status bar strip is painted last, on top.
 */
package com.alrolio

import android.app.NotificationManager
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import com.alrolio.okhttp.WixOkHttpClientFactory
import com.facebook.react.modules.network.OkHttpClientProvider
import io.sentry.Sentry
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app as the launcher does: WixApplication (from the manifest) and then MainActivity.
 * Prints what the screen holds (also to target/app-start.txt) and draws it to target/app-start.png.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
  @Test
  fun start() {
    val app = RuntimeEnvironment.getApplication() as WixApplication
    assertTrue(Sentry.isEnabled())
    // sFactory is a private static field, so it is read by reflection with a null receiver.
    val okHttpFactory = OkHttpClientProvider::class.java.getDeclaredField("sFactory").apply { isAccessible = true }.get(null)
    assertTrue(okHttpFactory is WixOkHttpClientFactory)
    assertTrue(app.getSystemService(NotificationManager::class.java)!!.notificationChannels.isNotEmpty())
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
    assertEquals(app.getColor(R.color.status_bar), activity.window.statusBarColor)
    assertEquals(app.getColor(R.color.main_background), (content.getChildAt(0).background as ColorDrawable).color)

    val decor = activity.window.decorView
    // %08X prints the colour as eight hex digits of ARGB, so opaque white comes out as FFFFFFFF.
    val screen = StringBuilder("Screen of ${activity.javaClass.simpleName} (${decor.width}x${decor.height}), status bar #%08X\n".format(activity.window.statusBarColor))
    val image = BufferedImage(decor.width, decor.height, BufferedImage.TYPE_INT_ARGB)
    val g = image.createGraphics()
    draw(decor, g, 0, screen)
    g.color = Color(activity.window.statusBarColor, true)
    // This converts 24 dp of status bar to pixels, so at density 2.0 the strip is 48 px high.
    g.fillRect(0, 0, decor.width, (24 * app.resources.displayMetrics.density).toInt())
    val png = File("target/app-start.png")
    assertTrue(ImageIO.write(image, "png", png))
    screen.append("Wrote ${png.path}\n")
    File("target/app-start.txt").writeText(screen.toString())
    print(screen)
  }

  private fun draw(view: View, g: java.awt.Graphics2D, depth: Int, out: StringBuilder) {
    // Window coordinates place nested views at their real position in the image.
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val color = (view.background as? ColorDrawable)?.color
    // runCatching turns an id that has no resource entry into no name instead of an exception.
    val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
    out.append("  ".repeat(depth + 1) + "${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""} " +
      "[${at[0]},${at[1]} ${view.width}x${view.height}]${color?.let { " background #%08X".format(it) } ?: ""}\n")
    // Only ColorDrawable backgrounds are painted, and views with any other background are listed
    // without a colour.
    if (color != null) {
      g.color = Color(color, true)
      g.fillRect(at[0], at[1], view.width, view.height)
    }
    // Parents paint before their children, so a child's colour covers its parent's where they
    // overlap.
    if (view is ViewGroup) for (i in 0 until view.childCount) draw(view.getChildAt(i), g, depth + 1, out)
  }
}
