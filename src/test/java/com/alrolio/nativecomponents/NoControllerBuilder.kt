/*
 * Drawee controller builder that gives a ReactImageView a controller with no image pipeline behind
 * it and ignores any URI, so the picture shown is only what a test sets on the hierarchy. It
 * registers no controller listeners, since both listener sets are empty.
 */
package com.alrolio.nativecomponents

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.datasource.DataSource
import com.facebook.datasource.SimpleDataSource
import com.facebook.drawee.components.DeferredReleaser
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder
import com.facebook.drawee.interfaces.DraweeController

/**
 * Controller builder for a ReactImageView in tests: the tests hand the view its picture directly,
 * so its controller loads nothing.
 */
class NoControllerBuilder(context: Context) :
    AbstractDraweeControllerBuilder<NoControllerBuilder, Any, Any, Any>(context, emptySet(), emptySet()) {
    /**
     * Makes a new controller on each call; its data source is created empty and nothing here ever
     * gives it a result.
     */
    override fun obtainController(): AbstractDraweeController<*, *> =
        object : AbstractDraweeController<Any, Any>(DeferredReleaser.getInstance(), UiThreadImmediateExecutorService.getInstance(), "test", null) {
            override fun getDataSource(): DataSource<Any> = SimpleDataSource.create()
            // Throws if asked to turn a fetched image into a drawable.
            override fun createDrawable(image: Any): Drawable = throw UnsupportedOperationException()
            override fun getImageInfo(image: Any): Any? = null
            override fun releaseImage(image: Any?) {}
            override fun releaseDrawable(drawable: Drawable?) {}
            override fun obtainExtrasFromImage(info: Any?): Map<String, Any>? = null
            override fun isSameImageRequest(other: DraweeController?) = false
        }

    /**
     * Throws; this builder's obtainController never calls it.
     */
    override fun getDataSourceForRequest(
        controller: DraweeController, controllerId: String, imageRequest: Any, callerContext: Any, cacheLevel: CacheLevel
    ): DataSource<Any> = throw UnsupportedOperationException()

    /**
     * The URI is dropped and the builder is returned unchanged.
     */
    override fun setUri(uri: Uri?): NoControllerBuilder = this

    override fun setUri(uriString: String?): NoControllerBuilder = this
}
