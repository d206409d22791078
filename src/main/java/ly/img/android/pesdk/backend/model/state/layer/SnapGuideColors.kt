package ly.img.android.pesdk.backend.model.state.layer

import kotlin.jvm.JvmField
import ly.img.android.ColorResourceIds

/**
 * Color resource IDs of the snap guide lines.
 */
object SnapGuideColors {
    /**
     * The resource id of the center line color.
     */
    @JvmField
    var centerLineColorId: Int = ColorResourceIds.snapCenterLineColor

    /**
     * The resource id of the rotation line color.
     */
    @JvmField
    var rotationLineColorId: Int = ColorResourceIds.snapRotationLineColor

    /**
     * The resource id of the bounds line color.
     */
    @JvmField
    var boundsColorId: Int = ColorResourceIds.snapBoundsColor
}
