/*
 * Adds photo-specific export options to SaveSettings: the EXIF mode and JPEG quality, both
 * readable from outside but writable only inside this class, plus a setter that turns an
 * ImageExportFormat into the inherited export format.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.exif.modes.ExifMode
import ly.img.android.pesdk.backend.exif.modes.ExifModeDefault
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

open class PhotoEditorSaveSettings @JvmOverloads constructor(parcel: Parcel? = null) : SaveSettings(parcel) {
    /**
     * Defaults to a fresh ExifModeDefault, so each instance starts with its own EXIF mode object.
     */
    var exifMode by ValueDelegate<ExifMode>(ExifModeDefault(), ExifMode::class.java, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null)
        private set

    /**
     * Defaults to 80.
     */
    var jpegQuality: Int by ValueDelegate(80, Int::class.javaObjectType, RevertStrategy.NONE, true, arrayOf("AbstractSaveSettings.JPEG_QUALITY"), null, null, null, null, null)
        private set

    override fun clone(): Any {
        return super.clone()
    }

    /**
     * Writes through the protected exportFormat setter inherited from SaveSettings.
     */
    fun setImageExportFormat(imageExportFormat: ImageExportFormat) {
        exportFormat = imageExportFormat.exportFormat
    }

    companion object {
        /**
         * Rebuilds instances from a Parcel by passing it to the parcel constructor.
         */
        @JvmField val CREATOR: Parcelable.Creator<PhotoEditorSaveSettings> = object : Parcelable.Creator<PhotoEditorSaveSettings> {
            override fun createFromParcel(source: Parcel): PhotoEditorSaveSettings = PhotoEditorSaveSettings(source)
            override fun newArray(size: Int): Array<PhotoEditorSaveSettings?> = arrayOfNulls(size)
        }
    }
}
