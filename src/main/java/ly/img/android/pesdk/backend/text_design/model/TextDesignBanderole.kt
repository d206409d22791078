/*
 * A parcelable background description that pairs an image source, a font id and insets given as
 * fractions of width, with four shared presets built once in the companion. The presets are
 * assigned in the companion's init block when the class is loaded, instances compare and hash by
 * all three fields, and reading from a parcel mirrors writing it field for field.
 */
package ly.img.android.pesdk.backend.text_design.model

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.text_design.TextDesignResources
import ly.img.android.pesdk.kotlin_extension.ParcelableCompat

class TextDesignBanderole(
  val image: ImageSource,
  val fontId: String,
  private val relativeInsets: PooledRect
) : ParcelableCompat {
  /**
   * Reads the fields in the order writeToParcel writes them; a null read throws at the non-null
   * assertions.
   */
  constructor(parcel: Parcel) : this(
    parcel.readParcelable(ImageSource::class.java.classLoader)!!,
    parcel.readString()!!,
    parcel.readParcelable(PooledRect::class.java.classLoader)!!
  )

  companion object {
    // Assigned in the init block below; reading one before that block has run would throw.
    lateinit var SMALL_OUTFIT: TextDesignBanderole
    lateinit var BLACK_BACKGROUND: TextDesignBanderole
    lateinit var CELEBRATE_01: TextDesignBanderole
    lateinit var CELEBRATE_02: TextDesignBanderole

    init {
      run {
        // SMALL_OUTFIT and both celebrate presets use 0.05 top and bottom with 0.2 sides, while
        // BLACK_BACKGROUND uses 0.05 on all sides; the celebrate presets use a different font id.
        val image = ImageSource.create(TextDesignResources.asset_banderole_small)
        val relativeInsets = PooledRect.obtain()
        relativeInsets.top = 0.05f
        relativeInsets.left = 0.2f
        relativeInsets.bottom = 0.05f
        relativeInsets.right = 0.2f
        SMALL_OUTFIT = TextDesignBanderole(image, "imgly_font_outfit_bold", relativeInsets)
      }
      run {
        val image = ImageSource.create(TextDesignResources.asset_black_background)
        val relativeInsets = PooledRect.obtain()
        relativeInsets.top = 0.05f
        relativeInsets.left = 0.05f
        relativeInsets.bottom = 0.05f
        relativeInsets.right = 0.05f
        BLACK_BACKGROUND = TextDesignBanderole(image, "imgly_font_outfit_bold", relativeInsets)
      }
      run {
        val image = ImageSource.create(TextDesignResources.asset_celebrate_01)
        val relativeInsets = PooledRect.obtain()
        relativeInsets.top = 0.05f
        relativeInsets.left = 0.2f
        relativeInsets.bottom = 0.05f
        relativeInsets.right = 0.2f
        CELEBRATE_01 = TextDesignBanderole(image, "imgly_font_rasa_500", relativeInsets)
      }
      run {
        val image = ImageSource.create(TextDesignResources.asset_celebrate_02)
        val relativeInsets = PooledRect.obtain()
        relativeInsets.top = 0.05f
        relativeInsets.left = 0.2f
        relativeInsets.bottom = 0.05f
        relativeInsets.right = 0.2f
        CELEBRATE_02 = TextDesignBanderole(image, "imgly_font_rasa_500", relativeInsets)
      }
    }

    @JvmField
    val CREATOR: Parcelable.Creator<TextDesignBanderole> = object : Parcelable.Creator<TextDesignBanderole> {
      override fun createFromParcel(parcel: Parcel) = TextDesignBanderole(parcel)
      override fun newArray(size: Int) = arrayOfNulls<TextDesignBanderole>(size)
    }
  }

  /**
   * Converts the relative insets to pixels by obtaining a pooled rect from relativeInsets and
   * calling scaleSize with the given width.
   */
  fun scaleInsets(width: Float): PooledRect = PooledRect.obtain(relativeInsets).scaleSize(width)

  /**
   * Equality and hashCode both use image, fontId and relativeInsets, so equal instances hash
   * alike.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is TextDesignBanderole) return false

    if (image != other.image) return false
    if (fontId != other.fontId) return false
    if (relativeInsets != other.relativeInsets) return false

    return true
  }

  override fun hashCode(): Int {
    var result = image.hashCode()
    result = 31 * result + fontId.hashCode()
    result = 31 * result + relativeInsets.hashCode()
    return result
  }

  override fun toString(): String =
    "TextDesignBanderole(image=$image, fontId=$fontId, relativeInsets=$relativeInsets)"

  /**
   * The order must match the Parcel constructor: image, font id, then insets.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeParcelable(image, 0)
    parcel.writeString(fontId)
    parcel.writeParcelable(relativeInsets, 0)
  }
}
