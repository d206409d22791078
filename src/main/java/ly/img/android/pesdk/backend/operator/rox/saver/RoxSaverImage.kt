/*
 * Writes the chain's full-size result once, as a PNG or JPEG. processChunk renders the source and
 * returns false while any operation reports it is incomplete, so the base class retries on the
 * next frame. Otherwise it reads the pixels into a bitmap, compresses them to the output uri and
 * returns true to end the export. startExport and finishingExport do nothing.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.RequestView

/**
 * Writes the full-size image as PNG or JPEG to the output uri.
 */
class RoxSaverImage : AbstractRoxSaver() {

    override fun startExport() {}

    override fun processChunk(requested: RequestView): Boolean {
        val request = Request.obtainCopy(requested)
        val texture = requestSourceAsTexture(request)
        request.recycle()
        // A part still loading: try again with the next frame.
        if (operator?.isIncomplete() == true) return false

        // A frame buffer source is read directly. Any other texture is drawn into a temporary
        // frame buffer, whose GL objects are freed after the read.
        val bitmap = if (texture is GlFrameBufferTexture) texture.getBitmap() else GlFrameBufferTexture(texture.width, texture.height).let {
            it.draw(texture)
            it.getBitmap().also { _ -> it.releaseGlContext() }
        }
        // Without an output uri the export still ends, with nothing written.
        val outputUri = saveState.outputUri ?: return true
        val format = saveState.exportFormat
        // JPEG quality comes from PhotoEditorSaveSettings, or is 80 otherwise; Bitmap.compress
        // ignores it for PNG.
        val quality = (stateHandler.getStateModel(SaveSettings::class.java) as? PhotoEditorSaveSettings)?.jpegQuality ?: 80
        openOutput(outputUri)?.use {
            bitmap.compress(if (format == ExportFormat.IMAGE_PNG) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, quality, it)
        }
        bitmap.recycle()
        return true
    }

    private fun openOutput(uri: android.net.Uri): OutputStream? = if (uri.scheme == null || uri.scheme == "file") {
        FileOutputStream(File(uri.path!!))
    } else {
        stateHandler.context?.contentResolver?.openOutputStream(uri)
    }

    override fun finishingExport() {}
}
