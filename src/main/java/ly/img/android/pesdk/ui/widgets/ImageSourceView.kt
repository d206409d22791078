/*
 * Shows an image from a bitmap, drawable, resource id or ImageSource. The first three are set on
 * the main thread. ImageSources that lack a resource id or are not static go to a background
 * SourceLoaderThread. Each request is wrapped in a ContentInfo with a rising id, and setContent
 * stores it as currentContent (and as pendingContent when it needs decoding). The loader claims
 * pendingContent on the main thread, decodes it at the content size, and returns a result with the
 * same id through setContentFromWorker, which applies it only while that id is still pending.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import ly.img.android.AppResources
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.state.ProviderState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ResourceUtils
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * Image source view displays bitmap or resource image and makes an asynchronous decode of the image source resource.
 */
open class ImageSourceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), ProviderState.Listener {
    /**
     * Each new ContentInfo takes the current value and bumps it, so ids run 0, 1, 2 and a later
     * request never shares an earlier one's id.
     */
    private var nextContentId = 0

    /**
     * One display request; its id ties a worker result back to the request it was decoded for.
     */
    private inner class ContentInfo constructor(
        val id: Int = nextContentId.also { nextContentId += 1 },
        val resourceId: Int = 0,
        val bitmap: Bitmap? = null,
        val drawable: Drawable? = null,
        val imageSource: ImageSource? = null
    ) {
        // An empty size counts as not yet known, so both caches are recomputed on every access
        // until they become non-empty.
        private var viewSize = ImageSize(0, 0)
        private var contentSize = ImageSize(0, 0)

        var released: Boolean = false
        // Set by the loader when it claims this content so it is not decoded twice; cleared by
        // setContent and by onSizeChanged to allow a retry.
        var inUse: Boolean = false
        // Read once at construction: any scale type other than CENTER makes the content size
        // follow the view size.
        val scaled = scaleType != ImageView.ScaleType.CENTER
        val animated = imageSource != null && (!imageSource.hasResourceId() || !imageSource.isStaticImage())

        val size: ImageSize
            get() {
                if (contentSize.isEmpty) {
                    // Scaled content uses the view size; unscaled content uses its natural size,
                    // e.g. a 300x200 bitmap gives 300x200, and a drawable with intrinsic width -1
                    // falls back to the view width.
                    contentSize = if (scaled) {
                        resolveViewSize()
                    } else when {
                        bitmap != null -> ImageSize(bitmap.width, bitmap.height)
                        drawable != null -> ImageSize(
                            drawable.intrinsicWidth.takeIf { it > 0 } ?: resolveViewSize().width,
                            drawable.intrinsicHeight.takeIf { it > 0 } ?: resolveViewSize().height
                        )
                        resourceId != 0 -> ResourceUtils.getImageSize(AppResources.getResources(), this.resourceId).let { ImageSize(it[0], it[1]) }
                        imageSource != null -> imageSource.size
                        else -> ImageSize(1, 1)
                    }
                }
                return contentSize
            }

        // Reads the size again on the main thread when the view is not laid out yet, since the
        // worker calls this off the main thread; it can still be 0x0 before layout.
        private fun resolveViewSize(): ImageSize {
            if (viewSize.isEmpty) {
                if (this@ImageSourceView.width > 0 && this@ImageSourceView.height > 0) {
                    viewSize = ImageSize(this@ImageSourceView.width, this@ImageSourceView.height)
                } else ThreadUtils.runSyncOnMainThread {
                    viewSize = ImageSize(this@ImageSourceView.width, this@ImageSourceView.height)
                }
            }
            return viewSize
        }
    }

    /**
     * Shared between the main thread and the loader thread.
     */
    @Volatile
    private var pendingContent: ContentInfo? = null

    @Volatile
    private var currentContent: ContentInfo? = null

    private var product: IMGLYProduct = IMGLYProduct.getProductOfContext(context)

    /**
     * When true, the old image stays visible while a new ImageSource decodes instead of being
     * cleared first.
     */
    protected var lazyUpdate: Boolean = false

    private val sourceLoader = SourceLoaderThread("ImageSourceView-SourceLoader-${CyclicCounter.next()}${System.identityHashCode(null)}", this)

    /**
     * The super setters are used because the overrides below would wrap the value in a new
     * ContentInfo and recurse; clearing pendingContent makes any late worker result get ignored.
     */
    private fun setContent(content: ContentInfo) {
        when {
            content.bitmap != null -> {
                pendingContent = null
                content.released = true
                super.setImageBitmap(content.bitmap)
            }
            content.resourceId != 0 -> {
                pendingContent = null
                content.released = true
                super.setImageResource(content.resourceId)
            }
            content.drawable != null -> {
                pendingContent = null
                content.released = true
                super.setImageDrawable(content.drawable)
            }
            content.imageSource != null -> {
                // Setting the same ImageSource again leaves the view alone, so a decode already
                // running for it carries on.
                if (content.imageSource != currentContent?.imageSource) {
                    if (content.animated) {
                        pendingContent = content
                        // Reset image if needed
                        if (!lazyUpdate) {
                            super.setImageDrawable(null)
                        }
                        // Start decoding
                        sourceLoader.wakeUp()
                    } else {
                        pendingContent = null
                        content.released = true
                        super.setImageResource(content.imageSource.resourceId)
                    }
                }
            }
        }
        content.inUse = false
        currentContent = content
    }

    private fun setContentFromWorker(result: ContentInfo) {
        ThreadUtils.runSyncOnMainThread {
            // Results for a superseded id or with an empty size are dropped; if a request is still
            // pending, the loader is woken again.
            if (pendingContent != null && pendingContent?.id == result.id && !result.size.isEmpty) {
                setContent(result)
            } else if (pendingContent != null) {
                sourceLoader.wakeUp()
            }
        }
    }


    class SourceLoaderThread constructor(name: String, private val view: ImageSourceView) : ThreadUtils.NamedThread2(name) {

        override fun run() {
            // Claiming on the main thread keeps this from racing setContent; the thread returns
            // when nothing unclaimed is pending.
            var result = ThreadUtils.runSyncOnMainThread {
                val pendingContent = view.pendingContent
                if (pendingContent == null || pendingContent.inUse) {
                    null
                } else {
                    pendingContent.inUse = true
                    pendingContent
                }
            } ?: return
            val imageSource = result.imageSource ?: return
            // An empty size skips decoding and hands the claimed content back unchanged, which
            // setContentFromWorker then declines.
            val size = result.size

            if (size.isEmpty) {
                // Nothing to do here
            } else {

                val isGifProduct = view.product == IMGLYProduct.PESDK

                // GIFs decode as a drawable only when animateGifs is on and the product is not
                // PESDK. Stateful sources get a state-list drawable at the target size, and all
                // others a bitmap for the current drawable state.
                val useDrawableDecode = animateGifs && !isGifProduct && imageSource.imageFormat === ImageFileFormat.GIF
                val needStates = imageSource.isStateful

                result = when {
                    useDrawableDecode -> view.ContentInfo(result.id, imageSource = imageSource, drawable = imageSource.drawable)
                    needStates -> view.ContentInfo(result.id, imageSource = imageSource, drawable = imageSource.createStateListDrawable(size))
                    else -> view.ContentInfo(result.id, imageSource = imageSource, bitmap = imageSource.getBitmap(size.width, size.height, true, view.drawableState))
                }
            }
            view.setContentFromWorker(result)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // stateHandler is null when the context holds none, and then no listener is registered.
        stateHandler?.get<ProviderState>()?.addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stateHandler?.get<ProviderState>()?.removeListener(this)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only the step from no size to a real size matters here: a decode claimed at 0x0 produced
        // nothing, so inUse is cleared and the loader retried.
        if (oldw <= 0 && oldh <= 0 && w > 0 && h > 0 && pendingContent != null) {
            pendingContent?.inUse = false
            sourceLoader.wakeUp()
        }
    }

    override fun setImageBitmap(bitmap: Bitmap?) {
        setContent(ContentInfo(bitmap = bitmap))
    }

    override fun setImageDrawable(drawable: Drawable?) {
        setContent(ContentInfo(drawable = drawable))
    }

    override fun setImageResource(resourceId: Int) {
        setContent(ContentInfo(resourceId = resourceId))
    }

    fun setImageSource(source: ImageSource?) {
        source?.context = context
        setContent(ContentInfo(imageSource = source))
    }

    /**
     * A missing handler becomes null instead of an exception.
     */
    val stateHandler: StateHandler? = try {
        StateHandler.findInContext(context)
    } catch (e: StateHandler.StateHandlerNotFoundException) {
        null
    }

    companion object {
        /**
         * Process-wide switch read by every loader; JvmField exposes it to Java as a static field.
         */
        @JvmField
        var animateGifs: Boolean = true
    }
}
