/*
 * Holds the brush tool's UI settings: the colour palette, how the default brush colour is
 * resolved, hardness and size bounds, and the lists of mode items and image options shown in the
 * brush panels. Each value is a ValueDelegate property on ImglySettings, so it travels with the
 * parcel and with clone. defaultBrushColorInt ties two properties together. It returns the
 * explicit defaultBrushColor when one is set. Otherwise it takes the first palette entry that is
 * not a colour picker and writes that colour back into defaultBrushColor, so later reads no longer
 * depend on colorList.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.ColorConfig
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.ColorIds
import ly.img.android.pesdk.ui.UiIcons
import ly.img.android.pesdk.ui.brush.BrushDrawables
import ly.img.android.pesdk.ui.brush.BrushStrings
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorOption2
import ly.img.android.pesdk.ui.panels.item.ColorPickerItem
import ly.img.android.pesdk.ui.panels.item.IconActionItem
import ly.img.android.pesdk.ui.panels.item.ImageOption
import ly.img.android.pesdk.ui.panels.item.ModeItem
import ly.img.android.pesdk.ui.panels.item.SimpleToggleOption
import ly.img.android.pesdk.ui.panels.item.SpaceItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.panels.item.WeightedSpaceItem
import ly.img.android.pesdk.utils.DataSourceArrayList

open class UiConfigBrush @JvmOverloads constructor(
  parcel: Parcel? = null
) : ImglySettings(parcel) {

  /**
   * The palette starts with one ColorPickerItem, followed by fixed ColorItem entries whose colours
   * are signed packed ints, so opaque colours appear as negative numbers.
   */
  private var colorList: DataSourceArrayList<ColorItem> by ValueDelegate(
      DataSourceArrayList<ColorItem>().apply {
        add(ColorPickerItem(ColorIds.colorPicker))
        add(ColorItem(ColorIds.white, ColorConfig(-1)))
        add(ColorItem(ColorIds.gray, ColorConfig(-8553091)))
        add(ColorItem(ColorIds.black, ColorConfig(-16777216)))
        add(ColorItem(ColorIds.lightBlue, ColorConfig(-10040065)))
        add(ColorItem(ColorIds.blue, ColorConfig(-10057985)))
        add(ColorItem(ColorIds.purple, ColorConfig(-7969025)))
        add(ColorItem(ColorIds.orchid, ColorConfig(-4364317)))
        add(ColorItem(ColorIds.pink, ColorConfig(-39477)))
        add(ColorItem(ColorIds.red, ColorConfig(-1617840)))
        add(ColorItem(ColorIds.orange, ColorConfig(-882603)))
        add(ColorItem(ColorIds.gold, ColorConfig(-78746)))
        add(ColorItem(ColorIds.yellow, ColorConfig(-2205)))
        add(ColorItem(ColorIds.lime, ColorConfig(-3408027)))
        add(ColorItem(ColorIds.green, ColorConfig(-6492266)))
        add(ColorItem(ColorIds.aquamarine, ColorConfig(-11206678)))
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
   * Stays null until it is assigned or until defaultBrushColorInt first resolves a colour from
   * colorList.
   */
  private var defaultBrushColor: Int? by ValueDelegate(
      null,
      Int::class.javaObjectType,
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
   * Exposes the palette as a plain ArrayList type; it returns the colorList delegate value
   * directly and does not build a new list.
   */
  val colors: ArrayList<ColorItem> get() = colorList

  /**
   * Checks in order: a stored defaultBrushColor wins; an empty colorList throws RuntimeException;
   * otherwise the first non-picker item's colour is stored and returned. With the default list,
   * that is the white entry, -1. If every entry is a ColorPickerItem, it returns -1 without
   * storing anything.
   */
  val defaultBrushColorInt: Int
    get() {
      if (defaultBrushColor != null) {
        return defaultBrushColor!!
      }
      if (colorList.size <= 0) {
        throw RuntimeException(
            "The UiConfigBrush.colorList is empty, please provide at minimum " +
                "one item or set UiConfigBrush.setDefaultBrushColor(String id)"
        )
      }
      // The first entry that is not the color picker provides the default color
      val color = colorList.firstOrNull { it !is ColorPickerItem }?.colorConfig?.color ?: return -1
      // Once stored, this value is used for all later reads, even if colorList is edited
      // afterwards.
      defaultBrushColor = color
      return color
    }


  /**
   * Makes the inherited clone public, as the other settings classes in this package do.
   */
  public override fun clone() = super.clone()

  /**
   * Maximum brush hardness
   */
  var maximumHardness: Float by ValueDelegate(
      1f,
      Float::class.javaObjectType,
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
   * Minimum brush hardness
   */
  var minimumHardness: Float by ValueDelegate(
      0.01f,
      Float::class.javaObjectType,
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
   * Maximum size
   */
  var maximumSize: Float by ValueDelegate(
      0.125f,
      Float::class.javaObjectType,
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
   * Minimum size
   */
  var minimumSize: Float by ValueDelegate(
      0f,
      Float::class.javaObjectType,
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
   * Entries are added in a fixed order: an IconActionItem with id 7, a SpaceItem(48), two
   * WeightedSpaceItem(1) entries around the ToggleOption with id 6, then SimpleToggleOption ids 3
   * and 2, both starting with false.
   */
  val quickOptionList: DataSourceArrayList<ModeItem> by ValueDelegate(
      DataSourceArrayList<ModeItem>().apply {
        add(IconActionItem(7, BrushStrings.brushColorLabel, ImageSource.create(UiIcons.imgly_icon_delete)))
        add(SpaceItem(48))
        add(WeightedSpaceItem(1))
        add(ToggleOption(6, BrushStrings.brushTitle, ImageSource.create(UiIcons.imgly_icon_to_front)))
        add(WeightedSpaceItem(1))
        add(SimpleToggleOption(3, UiIcons.imgly_icon_redo, false))
        add(SimpleToggleOption(2, UiIcons.imgly_icon_undo, false))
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
   * Holds a ColorOption2 with id 4, then ImageOption entries with id 1, which uses the opacity
   * label and icon, and id 5, which uses the eraser label with the brush drawable.
   */
  val optionList: DataSourceArrayList<ImageOption> by ValueDelegate(
      DataSourceArrayList<ImageOption>().apply {
        add(ColorOption2(4, 0))
        add(ImageOption(1, BrushStrings.brushOpacityLabel, ImageSource.create(UiIcons.imgly_icon_opacity)))
        add(ImageOption(5, BrushStrings.brushEraserLabel, ImageSource.create(BrushDrawables.brushIcon)))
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

  // region Parcelable

  companion object {
    // Parcelable lookup needs the static field that @JvmField provides; createFromParcel hands the
    // source to the parcel constructor so ImglySettings can restore every delegate value.
    @JvmField
    val CREATOR: Parcelable.Creator<UiConfigBrush> = object : Parcelable.Creator<UiConfigBrush> {
      override fun createFromParcel(source: Parcel) = UiConfigBrush(source)

      override fun newArray(size: Int) = arrayOfNulls<UiConfigBrush>(size)
    }
  }
  // endregion

}
