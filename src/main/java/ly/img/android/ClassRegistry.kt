package ly.img.android

/**
 * Names of the editor's classes that are looked up at run time.
 */
object ClassRegistry {
    /**
     * The render operations of the preview, in pipeline order. The video composition comes first:
     * the load operation hands on its frame when there is one, else it loads the image.
     */
    @JvmField
    val roxOperations = arrayOf(
        "ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation",
        "ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation",
        "ly.img.android.pesdk.backend.operator.rox.RoxAdjustOperation",
        "ly.img.android.pesdk.backend.operator.rox.RoxClarityOperation",
        "ly.img.android.pesdk.backend.operator.rox.RoxSharpnessOperation",
        "ly.img.android.pesdk.backend.operator.rox.RoxFilterOperation",
        "ly.img.android.pesdk.backend.operator.rox.RoxFocusOperation",
        "ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineOperation",
        "ly.img.android.pesdk.backend.operator.rox.RoxCropMaskOperation",
        "ly.img.android.pesdk.backend.operator.rox.RoxWatermarkOperation"
    )
}
