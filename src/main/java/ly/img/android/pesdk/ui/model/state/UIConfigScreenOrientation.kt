/*
 * Holds the screen orientation setting as an ImglySettings object that can be parcelled and
 * cloned. Mode links each choice to an ActivityInfo orientation constant through activityInfoId.
 * mode defaults to MANIFEST, which maps to SCREEN_ORIENTATION_UNSPECIFIED. manifestValue is a
 * separate, internally visible nullable Int. The companion CREATOR rebuilds an instance from a
 * Parcel through the parcel constructor.
 */
package ly.img.android.pesdk.ui.model.state

import android.content.pm.ActivityInfo
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

open class UIConfigScreenOrientation @JvmOverloads constructor(
    parcel: Parcel? = null
) : ImglySettings(parcel), Parcelable {

    enum class Mode(val activityInfoId: Int) {
        PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
        LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
        SENSOR(ActivityInfo.SCREEN_ORIENTATION_SENSOR),
        LOCKED(ActivityInfo.SCREEN_ORIENTATION_LOCKED),
        MANIFEST(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Unlike manifestValue, this delegate is given one string,
     * "UIConfigScreenOrientation.ORIENTATION_MODE_CHANGE", in its string array.
     */
    var mode: Mode by ValueDelegate(
        Mode.MANIFEST,
        Mode::class.java,
        RevertStrategy.NONE,
        true,
        arrayOf("UIConfigScreenOrientation.ORIENTATION_MODE_CHANGE"),
        null,
        null,
        null,
        null,
        null
    )

    /**
     * Describes a mode from the [ActivityInfo] like [ActivityInfo.SCREEN_ORIENTATION_NOSENSOR].
     */
    internal var manifestValue: Int? by ValueDelegate(
        null,
        Int::class.javaObjectType,
        RevertStrategy.NONE,
        true,
        arrayOf<String>(),
        null,
        null,
        null,
        null,
        null
    )

    /**
     * Widens the inherited clone to public and returns whatever the ImglySettings clone produces.
     */
    public override fun clone() = super.clone()

    // region Parcelable
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UIConfigScreenOrientation> = object : Parcelable.Creator<UIConfigScreenOrientation> {
            // Passing the parcel to the constructor lets ImglySettings read the stored values
            // back.
            override fun createFromParcel(source: Parcel) = UIConfigScreenOrientation(source)

            override fun newArray(size: Int) = arrayOfNulls<UIConfigScreenOrientation>(size)
        }
    }
    // endregion
}
