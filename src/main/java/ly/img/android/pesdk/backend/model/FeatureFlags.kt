/*
 * Holds two mutable global boolean switches, both on by default.
 */
package ly.img.android.pesdk.backend.model

object FeatureFlags {

  var hasRevisedMediaPhotoPicker = true

  var secondaryEnabled = true

}
