/*
 * Holds the frame panel's UI settings as a parcelable settings object: the frame items, the mode
 * options shown in the panel and a row of quick options. Each list is a delegated settings value
 * that starts from the default built here, or is read from the parcel when one is given. Callers
 * reach the frame items only through getFrameList and setFrameList, which both work on one backing
 * value.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.UiIcons
import ly.img.android.pesdk.ui.frame.FrameStrings
import ly.img.android.pesdk.ui.panels.item.FrameItem
import ly.img.android.pesdk.ui.panels.item.ModeItem
import ly.img.android.pesdk.ui.panels.item.ModeOptionItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.panels.item.WeightedSpaceItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * The settings model of the frame-panel-ui.
 *
 * Save as Parcelable.
 *
 * @param parcel If it is not null, the settings are read from this [Parcel].
 */
open class UiConfigFrame @JvmOverloads constructor(
  parcel: Parcel? = null
) : ImglySettings(parcel) {

  /**
   * Starts empty and is private, so the two accessors below are the only way to read or fill the
   * frame items.
   */
  private val frameListValue: DataSourceIdItemList<FrameItem> by ValueDelegate(
    DataSourceIdItemList<FrameItem>(),
    DataSourceIdItemList::class.java,
    RevertStrategy.PRIMITIVE,
    true,
    arrayOf<String>(),
    null,
    null,
    null,
    null,
    null
  )

  /**
   * Default order is square, round, none; each entry pairs a number with a label from FrameStrings
   * and an icon from UiIcons.
   */
  var optionList: DataSourceArrayList<ModeItem> by ValueDelegate(
    DataSourceArrayList<ModeItem>().apply {
      add(ModeOptionItem(
        5,
        FrameStrings.frameSquareLabel,
        ImageSource.create(UiIcons.frameSquareIcon)
      ))
      add(ModeOptionItem(
        3,
        FrameStrings.frameRoundLabel,
        ImageSource.create(UiIcons.frameRoundIcon)
      ))
      add(ModeOptionItem(
        4,
        FrameStrings.frameNoneLabel,
        ImageSource.create(UiIcons.frameNoneIcon)
      ))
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


  /**
   * The toggle sits between two WeightedSpaceItem entries of the same weight, 1 on each side.
   */
  var quickOptionsList: DataSourceArrayList<ModeItem> by ValueDelegate(
    DataSourceArrayList<ModeItem>().apply {
      add(WeightedSpaceItem(1))
      add(ToggleOption(
        0,
        FrameStrings.frameTitle,
        ImageSource.create(UiIcons.toFrontIcon)
      ))
      add(WeightedSpaceItem(1))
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


  public fun setFrameList(frameList: List<FrameItem>) {
    // Passes the items to set on the list that getFrameList returns; the stored value itself is
    // never reassigned.
    getFrameList().set(frameList)
  }

  public fun getFrameList(): DataSourceIdItemList<FrameItem> {
    return frameListValue
  }

  @Throws(CloneNotSupportedException::class)
  public override fun clone(): Any = super.clone()


  public companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<UiConfigFrame> = object : Parcelable.Creator<UiConfigFrame> {
      // Rebuilds through the parcel constructor, so every delegated value is read back from the
      // parcel.
      override fun createFromParcel(source: Parcel) = UiConfigFrame(source)
      override fun newArray(size: Int) = arrayOfNulls<UiConfigFrame>(size)
    }
  }
}
