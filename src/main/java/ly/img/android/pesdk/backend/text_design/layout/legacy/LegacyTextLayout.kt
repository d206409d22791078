/*
 * A parcelable layout tagged with legacy version 3.5.0 that builds one row for each line of words,
 * each styled by that line's own config.
 */
package ly.img.android.pesdk.backend.text_design.layout.legacy

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.model.config.SemVersion
import ly.img.android.pesdk.backend.text_design.layout.TextDesignLayout
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.type.Words

open class LegacyTextLayout : TextDesignLayout {
  constructor() : super()
  constructor(parcel: Parcel) : super(parcel)

  override val legacyVersion: SemVersion = SemVersion(3, 5, 0)
  /**
   * Line index i becomes a row built from lines[i], with attributes wrapped from
   * createLineConfig(i, lines[i]); reloadElements is called on each row before it is collected,
   * and an empty lines list yields an empty row list.
   */
  override fun createRows(lines: ArrayList<Words>, totalWidth: Float): List<TextDesignRow> {
    return lines.mapIndexed { index, _ ->
      val attributes = TextDesignAttributes(createLineConfig(index, lines[index]))
      val row = createRow(lines[index], index, totalWidth, attributes)
      row.reloadElements()
      return@mapIndexed row
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<LegacyTextLayout> = object : Parcelable.Creator<LegacyTextLayout> {
      override fun createFromParcel(parcel: Parcel) = LegacyTextLayout(parcel)
      override fun newArray(size: Int) = arrayOfNulls<LegacyTextLayout>(size)
    }
  }
}
