package ly.img.android

/**
 * The editor product a settings list belongs to. Features are available only as far as the
 * applied licence grants them (see [d.g]).
 */
enum class IMGLYProduct {
    UNKNOWN, PESDK, VESDK;

    fun hasFeature(feature: Feature): Boolean = this != UNKNOWN && d.isLicensed()

    companion object {
        /**
         * The product of the editor the context belongs to; UNKNOWN outside an editor.
         */
        @JvmStatic
        fun getProductOfContext(context: android.content.Context): IMGLYProduct = try {
            ly.img.android.pesdk.backend.model.state.manager.StateHandler.findInContext(context).product
        } catch (e: ly.img.android.pesdk.backend.model.state.manager.StateHandler.StateHandlerNotFoundException) {
            UNKNOWN
        }
    }
}
