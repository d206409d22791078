package ly.img.android.pesdk.backend.model

import android.os.Parcelable
import ly.img.android.pesdk.backend.model.config.ConfigAsset

/**
 * Marker interface for parcelable parts of a [ConfigAsset].
 */
interface ParcelableConfigPart<T : ConfigAsset> : Parcelable
