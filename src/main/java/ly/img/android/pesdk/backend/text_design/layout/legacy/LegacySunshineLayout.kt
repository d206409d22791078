/*
 * Extends the sunshine layout with fixed relative frame insets (0.3 left and right, none top and
 * bottom), a relative line spacing of 0.025 and legacy version 3.5.0.
 */
package ly.img.android.pesdk.backend.text_design.layout.legacy

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.model.config.SemVersion
import ly.img.android.pesdk.backend.text_design.layout.TextDesignSunshine

open class LegacySunshineLayout : TextDesignSunshine {
  constructor() : super()
  constructor(parcel: Parcel) : super(parcel)

  /**
   * This init block runs after either constructor's super call, so its values replace any frame or
   * line spacing the superclass set, including ones read from a parcel.
   */
  init {
    frame.apply {
      top = 0f
      left = 0.3f
      bottom = 0f
      right = 0.3f
    }
    setLineSpacing(RELATIVE_LINE_SPACING)
  }

  override val legacyVersion: SemVersion = SemVersion(3, 5, 0)

  companion object {
    private const val RELATIVE_LINE_SPACING = 0.025f

    @JvmField
    val CREATOR: Parcelable.Creator<LegacySunshineLayout> = object : Parcelable.Creator<LegacySunshineLayout> {
      override fun createFromParcel(parcel: Parcel) = LegacySunshineLayout(parcel)
      override fun newArray(size: Int) = arrayOfNulls<LegacySunshineLayout>(size)
    }
  }
}
