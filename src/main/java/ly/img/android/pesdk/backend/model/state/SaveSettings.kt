package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import android.os.Parcel
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.constant.OutputMode
import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class SaveSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {
    /**
     * Returns the output folder.
     */
    var outputFolder by ValueDelegate<String?>(null, String::class.java, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null)
        private set

    /**
     * Returns the user defined output name for exported media.
     */
    var outputName by ValueDelegate<String?>(null, String::class.java, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null)
        private set

    /**
     * Returns the user defined output uri.
     */
    var outputUri by ValueDelegate<Uri?>(null, Uri::class.java, RevertStrategy.NONE, true, arrayOf("AbstractSaveSettings.OUTPUT_URI"), null, null, null, null, null)
        private set

    /**
     * Sets and returns the underlying output mode.
     */
    var outputMode: OutputMode by ValueDelegate(OutputMode.EXPORT_ALWAYS, OutputMode::class.java, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null)

    /**
     * Sets and returns the underlying export format for saving to the file system.
     */
    var exportFormat: ExportFormat by ValueDelegate(ExportFormat.AUTO, ExportFormat::class.java, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null)
        /**
         * Subclasses may set it, as PhotoEditorSaveSettings.setImageExportFormat does.
         */
        protected set

    /**
     * Private so the type changes only through setOutputToUri; it starts as TEMP.
     */
    private var outputTypeValue: OutputType by ValueDelegate(OutputType.TEMP, OutputType::class.java, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null)

    val outputType: OutputType get() = outputTypeValue

    /**
     * Set the place where the editor will save the exported file.
     */
    fun setOutputToUri(outputUri: Uri) {
        // The type is switched before the URI, so code reacting to AbstractSaveSettings.OUTPUT_URI
        // already sees USER_URI.
        outputTypeValue = OutputType.USER_URI
        this.outputUri = outputUri
    }

    /**
     * @return Returns true if everything is in the model, which is needed to export
     */
    override fun isValid(): Boolean = false

    override fun clone(): Any {
        return super.clone()
    }

    companion object {

        /**
         * A fixed US locale keeps formatted dates independent of the device language.
         */
        internal var locale: Locale = Locale.US
            private set

        /**
         * Replaces each bracketed date pattern in a file name with the current date in that format.
         */
        internal var convertFileName: (String) -> String = { fileName ->
            fileName.replace(Regex("<([^>]*)>")) {
                if (it.groupValues.size > 1) {
                    // For example, "img_<yyyy>.jpg" becomes "img_" plus the four-digit year; "<>"
                    // becomes an empty string, and an invalid pattern throws
                    // IllegalArgumentException.
                    SimpleDateFormat(it.groupValues[1], locale).format(Date())
                } else {
                    ""
                }
            }
        }
            /**
             * Only code inside SaveSettings can swap in another converter.
             */
            private set
    }
}
