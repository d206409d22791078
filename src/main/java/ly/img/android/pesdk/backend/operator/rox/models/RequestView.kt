/*
 * Read-only view of a request: the region, its transformation, the preview flag and the combined
 * sample factor, with width and height given in sampled pixels.
 */
package ly.img.android.pesdk.backend.operator.rox.models

import ly.img.android.pesdk.backend.model.chunk.PooledMatrix
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.chunk.Recyclable

interface RequestView : Recyclable {
    val isPreviewMode: Boolean
    val preStepSample: Float
    val transformation: PooledMatrix
    val region: PooledRect
    val height: Int
    val width: Int
}
