/*
 * Pairs a video source with a trim window measured in nanoseconds. It is made Parcelable by
 * writing the source first and then the start and end values.
 */
package ly.img.android.pesdk.backend.model

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.VideoSource

open class VideoTrim @JvmOverloads constructor(
    open var videoSource: VideoSource,
    /**
     * The trim start of this part in nanoseconds.
     */
    open var trimStartInNanoseconds: Long = 0L,
    /**
     * The trim end position of this part in nanoseconds, -1 by default.
     */
    open var trimEndInNanoseconds: Long = -1L,
) : Parcelable {

  /**
   * Reads values in the order writeToParcel writes them. The !! throws if the parcel held a null
   * source.
   */
  constructor(parcel: Parcel) : this(
      parcel.readParcelable(VideoSource::class.java.classLoader)!!,
      parcel.readLong(),
      parcel.readLong()
  )

  override fun describeContents() = 0

  /**
   * The source, start, end sequence here must match the parcel constructor, or restored trims get
   * swapped or misread values.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeParcelable(videoSource, flags)
    dest.writeLong(trimStartInNanoseconds)
    dest.writeLong(trimEndInNanoseconds)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<VideoTrim> = object : Parcelable.Creator<VideoTrim> {
      override fun createFromParcel(source: Parcel) = VideoTrim(source)

      override fun newArray(size: Int) = arrayOfNulls<VideoTrim>(size)
    }
  }
}
