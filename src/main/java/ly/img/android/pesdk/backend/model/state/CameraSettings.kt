/*
 * Holds the camera's configuration: whether the editor opens after capture, a four-component
 * background color, a GPS provider class and the output target (folder, name, Uri and type). Every
 * value is stored through a ValueDelegate with RevertStrategy.PRIMITIVE and is exposed as a
 * read-only property. CameraState reads outputType, outputUri, outputFolder and outputName to
 * decide where a captured photo is written. getGpsLocationProvider turns the configured class into
 * an instance the first time it succeeds and caches it in a plain field. isValid always returns
 * false.
 */
package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.acs.GpsLocationProvider
import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

open class CameraSettings : ImglySettings {
    private val openEditorAfterCaptureSetting = ValueDelegate(
        true,
        Boolean::class.javaObjectType,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )
    /**
     * Defaults to the four floats 0, 0, 0 and 1.
     */
    private val backgroundColorSetting = ValueDelegate(
        floatArrayOf(0f, 0f, 0f, 1f),
        FloatArray::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )
    /**
     * The declared type is the raw Class, while the property type narrows it to subclasses of
     * GpsLocationProvider; the default null means no provider is configured.
     */
    private val gpsProviderClassSetting = ValueDelegate<Class<out GpsLocationProvider>?>(
        null,
        Class::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )
    private val outputFolderSetting = ValueDelegate<String?>(
        null,
        String::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )
    private val outputNameSetting = ValueDelegate<String?>(
        null,
        String::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )
    private val outputUriSetting = ValueDelegate<Uri?>(
        null,
        Uri::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )
    /**
     * Defaults to TEMP. CameraState.prepareOutputUri switches on this value to choose between a
     * temp file, the user Uri and a gallery Uri.
     */
    private val outputTypeSetting = ValueDelegate(
        OutputType.TEMP,
        OutputType::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    val backgroundColor: FloatArray by backgroundColorSetting
    open val doOpenEditorAfterCapture: Boolean by openEditorAfterCaptureSetting

    private val gpsLocationProviderClass: Class<out GpsLocationProvider>? by gpsProviderClassSetting

    val outputFolder: String? by outputFolderSetting
    val outputName: String? by outputNameSetting
    val outputUri: Uri? by outputUriSetting
    val outputType: OutputType by outputTypeSetting

    override fun isValid() = false


    /**
     * If the class is null or instantiation fails, null is cached, so the next call tries again;
     * only a non-null instance is reused. newInstance needs an accessible no-argument constructor.
     * Only InstantiationException and IllegalAccessException are caught, so anything else thrown
     * by the constructor propagates to the caller.
     */
    fun getGpsLocationProvider(): GpsLocationProvider? {
        var provider = gpsProvider
        if (provider == null) {
            try {
                provider = gpsLocationProviderClass?.newInstance()
            } catch (exception: InstantiationException) {
                exception.printStackTrace()
            } catch (exception: IllegalAccessException) {
                exception.printStackTrace()
            }
            gpsProvider = provider
        }
        return provider
    }

    /**
     * A plain field rather than a ValueDelegate, so the cached instance is kept apart from the
     * delegate-backed settings.
     */
    private var gpsProvider: GpsLocationProvider? = null

    override fun clone(): Any {
        return super.clone()
    }

    ////////////////////////////////////////////
    // PARCELABLE START
    ////////////////////////////////////////////

    override fun describeContents(): Int {
        return 0
    }


    @JvmOverloads
    constructor(parcel: Parcel? = null) : super(parcel)

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CameraSettings> = object : Parcelable.Creator<CameraSettings> {
            override fun createFromParcel(source: Parcel): CameraSettings {
                return CameraSettings(source)
            }

            override fun newArray(size: Int): Array<CameraSettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}
