package com.alrolio.nativecomponents.imagecropper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.util.Log
import com.facebook.react.bridge.ReactApplicationContext
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import kotlin.math.max

object ImageCropper {

    /**
     * Downloads the image, crops its centre to a circle of `size` dp with a `borderWidth` dp ring
     * of `borderColor` (#RRGGBB or #AARRGGBB) and writes it as a PNG named fileName in the cache
     * folder. Returns the file's URI, or null when the image can't be loaded or written.
     */
    fun cropToRound(
        url: String, fileName: String, borderColor: String, borderWidth: Int, size: Int,
        context: ReactApplicationContext
    ): String? {
        return try {
            val source = URL(url).openStream().use { BitmapFactory.decodeStream(it) } ?: return null
            val density = context.resources.displayMetrics.density
            val sizePx = max(1, (size * density).toInt())
            val borderPx = borderWidth * density
            val output = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val center = sizePx / 2F
            val innerDiameter = sizePx - 2 * borderPx

            // Centre crop of the source onto the inner circle.
            val scale = innerDiameter / minOf(source.width, source.height)
            val shaderMatrix = Matrix().apply {
                setScale(scale, scale)
                postTranslate(center - source.width * scale / 2F, center - source.height * scale / 2F)
            }
            val imagePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply { setLocalMatrix(shaderMatrix) }
            }
            canvas.drawCircle(center, center, innerDiameter / 2F, imagePaint)
            if (borderPx > 0) {
                val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE
                    strokeWidth = borderPx
                    color = Color.parseColor(borderColor)
                }
                canvas.drawCircle(center, center, (sizePx - borderPx) / 2F, borderPaint)
            }

            val file = File(context.cacheDir, fileName)
            FileOutputStream(file).use { output.compress(Bitmap.CompressFormat.PNG, 100, it) }
            "file://${file.absolutePath}"
        } catch (e: Exception) {
            Log.w("ImageCropper", "Failed to crop $url", e)
            null
        }
    }
}
