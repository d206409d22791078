package com.alrolio.nativecomponents

import android.content.Context
import android.net.Uri
import com.facebook.datasource.DataSource
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder
import com.facebook.drawee.interfaces.DraweeController

/**
 * Controller builder for a ReactImageView in tests: the tests hand the view its picture directly,
 * so nothing is ever built.
 */
class NoControllerBuilder(context: Context) :
    AbstractDraweeControllerBuilder<NoControllerBuilder, Any, Any, Any>(context, emptySet(), emptySet()) {
    override fun obtainController(): AbstractDraweeController<*, *> = throw UnsupportedOperationException()

    override fun getDataSourceForRequest(
        controller: DraweeController, controllerId: String, imageRequest: Any, callerContext: Any, cacheLevel: CacheLevel
    ): DataSource<Any> = throw UnsupportedOperationException()

    override fun setUri(uri: Uri?): NoControllerBuilder = this

    override fun setUri(uriString: String?): NoControllerBuilder = this
}
