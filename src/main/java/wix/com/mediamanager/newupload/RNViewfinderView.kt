/*
 * Shows a CameraX back-camera preview inside a React Native view. Each constructor adds a
 * full-size PreviewView and, under a ThemedReactContext, a hierarchy listener on it. Attaching to
 * a window posts startCamera, which waits for the camera provider, unbinds all use cases and binds
 * a new Preview to the current activity's lifecycle. Detaching unbinds only the Preview this view
 * bound, and boundProvider and boundPreview carry that binding from start to detach.
 */
package wix.com.mediamanager.newupload

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleObserver
import com.facebook.react.uimanager.ThemedReactContext
import io.sentry.android.core.SentryLogcatAdapter

class RNViewfinderView : FrameLayout, LifecycleObserver {
    private val previewView: PreviewView = PreviewView(context)
    /**
     * Both are set only after bindToLifecycle succeeds, so onDetachedFromWindow has nothing to
     * unbind when binding failed.
     */
    private var boundProvider: ProcessCameraProvider? = null
    private var boundPreview: Preview? = null

    constructor(context: Context) : super(context) {
        addView(previewView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        installHierarchyFitter(previewView)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        addView(previewView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        installHierarchyFitter(previewView)
    }

    // Re-measures and lays out the preview when children are added, since React Native does not relayout it.
    private fun installHierarchyFitter(viewGroup: ViewGroup) {
        // Installed only when the context is a ThemedReactContext, which the view manager passes.
        // With a plain Context, no relayout happens on child addition.
        if (context is ThemedReactContext) {
            viewGroup.setOnHierarchyChangeListener(object : OnHierarchyChangeListener {
                override fun onChildViewAdded(parent: View?, child: View?) {
                    // Measures the preview at exactly this FrameLayout's measured size, then lays
                    // it out at the origin. This gives a child added after React Native's layout
                    // pass a real size.
                    parent?.measure(
                        MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
                    )
                    parent?.layout(0, 0, parent.measuredWidth, parent.measuredHeight)
                }

                override fun onChildViewRemoved(parent: View?, child: View?) {
                }
            })
        }
    }

    private fun startCamera(previewView: PreviewView) {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)

        cameraProviderFuture.addListener({
            // The future can complete after the view has detached. Returning here avoids binding a
            // camera that onDetachedFromWindow already passed and would never unbind.
            if (!isAttachedToWindow) return@addListener
            val cameraProvider = cameraProviderFuture.get()
            val preview = Preview.Builder().build().apply {
                setSurfaceProvider(previewView.surfaceProvider)
            }
            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
            try {
                // unbindAll clears every use case on the process-wide provider before binding.
                // Inside the try, the cast and !! throw if the current activity is missing or is
                // not an AppCompatActivity, and that failure is only logged.
                cameraProvider.unbindAll()
                cameraProvider.bindToLifecycle((context as ThemedReactContext).currentActivity!! as AppCompatActivity, cameraSelector, preview)
                boundProvider = cameraProvider
                boundPreview = preview
            } catch (e: Exception) {
                SentryLogcatAdapter.e("RNViewfinderView", "Camera-lifecycle owner binding is failed", e)
            }
        }, ContextCompat.getMainExecutor(context))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Posting runs startCamera in a later main-thread message rather than inside the attach
        // call itself.
        previewView.post {
            startCamera(previewView)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the Preview bound by this view is unbound. boundProvider is kept, and a later
        // attach binds a fresh Preview.
        boundPreview?.let { boundProvider?.unbind(it) }
        boundPreview = null
    }
}
