package ly.img.android.pesdk

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.state.manager.SettingsList

/**
 * The settings of a photo editor (PESDK) session.
 */
open class PhotoEditorSettingsList : SettingsList {

    /**
     * @param collectFiles whether the settings are collected into temporary files when parcelled
     */
    @JvmOverloads
    constructor(collectFiles: Boolean = false) : super(IMGLYProduct.PESDK) {
        setCollectFiles(collectFiles)
    }

    protected constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhotoEditorSettingsList> = object : Parcelable.Creator<PhotoEditorSettingsList> {
            override fun createFromParcel(source: Parcel) = PhotoEditorSettingsList(source)
            override fun newArray(size: Int) = arrayOfNulls<PhotoEditorSettingsList>(size)
        }
    }
}
