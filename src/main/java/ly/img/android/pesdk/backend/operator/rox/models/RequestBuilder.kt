/*
 * Write side of a request: fluent setters return the builder for chaining, and preStepToView
 * exposes the data through the read-only RequestView.
 */
package ly.img.android.pesdk.backend.operator.rox.models

import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.chunk.Recyclable

interface RequestBuilder : Recyclable {
    fun setPreviewMode(previewMode: Boolean): RequestBuilder
    fun setSourceResize(sourceResize: Float): RequestBuilder
    fun preStepToView(): RequestView
    fun setRegion(rect: PooledRect): RequestBuilder
}
