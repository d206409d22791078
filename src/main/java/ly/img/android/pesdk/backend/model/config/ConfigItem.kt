package ly.img.android.pesdk.backend.model.config

import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.ApplicationHolder

/**
 * A font asset: an id and the path of its font file in the app's assets. An empty path stands for
 * the system font.
 */
open class ConfigItem : ConfigAsset {
    val fontPath: String

    constructor(id: String, fontPath: String) : super(id) {
        this.fontPath = fontPath
    }

    protected constructor(parcel: Parcel) : super(parcel) {
        fontPath = parcel.readString()!!
    }

    /** Loaded on first use. */
    val typeface: Typeface by lazy {
        if (fontPath.isEmpty()) Typeface.DEFAULT else Typeface.createFromAsset(ApplicationHolder.getAppContext().assets, fontPath)
    }

    override val configType: Class<out ConfigAsset>
        get() = ConfigItem::class.java

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(fontPath)
    }

    companion object {
        @JvmField
        val SYSTEM_FONT = ConfigItem("DEFAULT", "")

        @JvmField
        val CREATOR = object : Parcelable.Creator<ConfigItem> {
            override fun createFromParcel(parcel: Parcel) = ConfigItem(parcel)
            override fun newArray(size: Int) = arrayOfNulls<ConfigItem>(size)
        }
    }
}
