/*
 * Tracks the camera screen's state. HDR, flash mode and camera facing are kept in preferences,
 * each defined by a PROPERTIES constant, and the output Uri is kept in a plain field. The on*
 * methods and the two setters announce changes by calling markChanged with a "CameraState.*" event
 * name. prepareOutputUri reads CameraSettings.outputType to pick the capture target, stores it in
 * outputUri and then calls onSuccess or onError. For an output type that no branch handles,
 * neither callback runs.
 */
package ly.img.android.pesdk.backend.model.state

import android.app.Activity
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.io.File
import java.io.IOException
import ly.img.android.acs.constants.CameraFacing
import ly.img.android.acs.constants.FlashMode
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.utils.BooleanPreference
import ly.img.android.pesdk.utils.EnumPreference
import ly.img.android.pesdk.utils.GalleryUriUtils
import ly.img.android.pesdk.utils.PrefManger

open class CameraState : ImglySettings {

    /**
     * Each constant pairs its enum name with a default value, and both are handed to
     * PrefManger.Config, so the preference name is the constant's name.
     */
    private enum class PROPERTIES(defaultValue: Any) : PrefManger.Property {
        HDR_ON(false),
        FLASH_MODE(FlashMode.AUTO),
        CAMERA_FACING(CameraFacing.BACK);

        @JvmField
        val config: PrefManger.Config = PrefManger.Config(name, defaultValue)

        override fun getConfig(): PrefManger.Config = config

    }

    /**
     * Not backed by a preference, unlike the three values below. It is set by setOutputUri or by
     * prepareOutputUri.
     */
    private var outputUri: Uri? = null
    private val hdrOnPref = BooleanPreference(PROPERTIES.HDR_ON)
    private val flashModePref = EnumPreference<FlashMode>(PROPERTIES.FLASH_MODE)
    private val cameraFacingPref = EnumPreference<CameraFacing>(PROPERTIES.CAMERA_FACING)

    override fun isValid() = false


    open fun getCameraFacing(): CameraFacing = cameraFacingPref.get()
    open fun getFlashMode(): FlashMode = flashModePref.get()
    fun getOutputUri() = outputUri

    /**
     * These methods store nothing; they only post the named change event.
     */
    open fun onFilterPanelClose() = markChanged("CameraState.FILTER_PANEL_CLOSE")
    open fun onFilterPanelOpen() = markChanged("CameraState.FILTER_PANEL_OPEN")
    open fun onReady() = markChanged("CameraState.IS_READY")
    open fun onPhotoRollCanceled() = markChanged("CameraState.PHOTO_ROLL_CANCELED")
    open fun onPhotoRollOpen() = markChanged("CameraState.PHOTO_ROLL_OPEN")
    open fun onPictureTake() = markChanged("CameraState.PICTURE_TAKE")
    open fun onPictureTaken() = markChanged("CameraState.PICTURE_TAKEN")

    open fun setCameraFacing(cameraFacing: CameraFacing) {
        // The preference is written before markChanged, so listeners already read the new facing
        // when the event fires.
        cameraFacingPref.set(cameraFacing)
        markChanged("CameraState.CAMERA_FACE_SWITCH")
    }

    open fun setFlashMode(flashMode: FlashMode) {
        flashModePref.set(flashMode)
        markChanged("CameraState.FLASH_MODE")
    }

    fun setOutputUri(uri: Uri?) {
        this.outputUri = uri
    }
    /**
     * Callbacks run synchronously for TEMP and USER_URI. For GALLERY_URI they run from the
     * callback given to GalleryUriUtils.createOutputUri.
     */
    open fun prepareOutputUri(activity: Activity, onError: () -> Unit, onSuccess: () -> Unit) {
        val cameraSettings = getStateObservable(CameraSettings::class)

        when (cameraSettings.outputType) {
            OutputType.TEMP -> {
                try {
                    // Creates a "imgly_*.jpg" file in the default temp directory. If that fails
                    // with IOException, the stack trace is printed and onError is called.
                    outputUri = Uri.fromFile(File.createTempFile("imgly_", ".jpg"))
                    onSuccess()
                } catch (e: IOException) {
                    e.printStackTrace()
                    onError()
                }

                return
            }
            OutputType.USER_URI -> {
                // The configured Uri is copied even when it is null, and onSuccess is still
                // called.
                outputUri = cameraSettings.outputUri
                onSuccess()
                return
            }
            OutputType.GALLERY_URI -> {
                // A null outputFolder becomes an empty string. A null outputName is replaced by
                // the current millisecond count as decimal text before it goes through
                // SaveSettings.convertFileName.
                GalleryUriUtils.createOutputUri(activity,
                    ExportFormat.IMAGE_JPEG,
                    cameraSettings.outputFolder ?: "",
                    SaveSettings.convertFileName(cameraSettings.outputName
                        ?: System.currentTimeMillis().toString()),
                    { uri ->
                        setOutputUri(uri)
                        // The field is read after setOutputUri has stored the callback's Uri, so a
                        // null result leads to onError.
                        if (outputUri == null) onError() else onSuccess()
                    })
                return
            }
            else -> {
            }
        }
    }


    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CameraState> = object : Parcelable.Creator<CameraState> {
            override fun createFromParcel(source: Parcel): CameraState {
                return CameraState(source)
            }

            override fun newArray(size: Int): Array<CameraState?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JvmOverloads
    constructor(parcel: Parcel? = null) : super(parcel)

    override fun clone(): Any {
        return super.clone()
    }

    ////////////////////////////////////////////
    // PARCELABLE START
    ////////////////////////////////////////////

    override fun describeContents(): Int {
        // Returning 0 reports that the parcel holds no special objects such as file descriptors.
        return 0
    }
}
