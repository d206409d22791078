package ly.img.android.pesdk.backend.exif.modes

import android.os.Parcelable

/**
 * How the exif data of the source goes into the export.
 */
interface ExifMode : Parcelable
