package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.FocusItem
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * The settings model of the focus-panel-ui.
 *
 * Save as Parcelable.
 *
 * @param parcel If it is not null, the settings are read from this [Parcel].
 */
open class UiConfigFocus @JvmOverloads constructor(
  parcel: Parcel? = null
) : ImglySettings(parcel) {

  /* Focus options shown in the panel, one item per focus type id */

  var optionList: DataSourceArrayList<FocusItem> by ValueDelegate(
    DataSourceArrayList<FocusItem>().apply {
      // Five default options, one per focus type id 0 through 4, in that order.
      add(FocusItem(0))
      add(FocusItem(1))
      add(FocusItem(2))
      add(FocusItem(3))
      add(FocusItem(4))
    },
    DataSourceArrayList::class.java,
    RevertStrategy.PRIMITIVE,
    true,
    arrayOf<String>(),
    null,
    null,
    null,
    null,
    null
  )

  @Throws(CloneNotSupportedException::class)
  public override fun clone(): Any = super.clone()


  public companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<UiConfigFocus> = object : Parcelable.Creator<UiConfigFocus> {
      // The CREATOR that Parcelable requires hands the parcel to the constructor, so settings are
      // read back from it.
      override fun createFromParcel(source: Parcel) = UiConfigFocus(source)
      override fun newArray(size: Int) = arrayOfNulls<UiConfigFocus>(size)
    }
  }
}
