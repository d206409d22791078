package wix.com.mediamanager.newupload.camera

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.VideoResult
import com.otaliastudios.cameraview.controls.Audio
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.controls.Mode
import com.otaliastudios.cameraview.controls.Preview
import java.io.File
import wix.com.mediamanager.camera.views.CameraActionListener
import wix.com.mediamanager.camera.views.WixCameraControlsView
import wix.com.mediamanager.camera.views.WixCapturedMediaPreviewView
import wix.com.mediamanager.newupload.MediaUtils
import wix.com.mediamanager.util.createTempMediaFile

/**
 * The in-app camera that launchCamera starts. The extra "mediaType" ("Photos", "Videos" or "All")
 * picks the session: photos and videos each get a single session, "All" lets the user switch. Done
 * returns RESULT_OK with the captured item ({uri, name, size, width, height, duration}) as a
 * HashMap under "item"; back returns RESULT_CANCELED.
 */
class CameraActivity : ComponentActivity(), CameraActionListener {
  companion object {
    const val EXTRA_MEDIA_TYPE = "mediaType"
    const val EXTRA_ITEM = "item"
    private const val MEDIA_TYPE_VIDEOS = "Videos"
    private const val MEDIA_TYPE_ALL = "All"
  }

  private lateinit var cameraView: CameraView
  private lateinit var capturedPreview: WixCapturedMediaPreviewView
  private lateinit var controls: WixCameraControlsView

  /** The photo or video shown for review, null while nothing is captured. */
  private var capturedFile: File? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val mediaType = intent.getStringExtra(EXTRA_MEDIA_TYPE)
    val startWithPicMode = mediaType != MEDIA_TYPE_VIDEOS
    val singleMode = mediaType != MEDIA_TYPE_ALL

    cameraView = CameraView(this).apply {
      setPreview(Preview.TEXTURE)
      mode = if (startWithPicMode) Mode.PICTURE else Mode.VIDEO
      audio = if (mediaType == MEDIA_TYPE_ALL || !startWithPicMode) Audio.ON else Audio.OFF
      setLifecycleOwner(this@CameraActivity)
      addCameraListener(object : CameraListener() {
        override fun onPictureTaken(result: PictureResult) {
          this@CameraActivity.onPictureTaken(result.data)
        }

        override fun onVideoTaken(result: VideoResult) {
          this@CameraActivity.onVideoTaken(result.file)
        }

        override fun onCameraError(exception: CameraException) {
          // An unusable camera ends the session as a cancel.
          if (!exception.isUnrecoverable) return
          setResult(Activity.RESULT_CANCELED)
          finish()
        }
      })
    }
    capturedPreview = WixCapturedMediaPreviewView(this).apply { visibility = View.GONE }
    controls = WixCameraControlsView(this, startWithPicMode, singleMode).apply {
      cameraControlsCallbacks = this@CameraActivity
      if (!startWithPicMode) updateCameraControlsForSession(Mode.VIDEO)
    }

    setContentView(FrameLayout(this).apply {
      addView(cameraView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
      addView(capturedPreview, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
      addView(controls, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    })
  }

  /** The camera delivered a photo: keep it as a file and show it for review. */
  fun onPictureTaken(jpeg: ByteArray) {
    val file = createTempMediaFile(this, isVideo = false)
    file.writeBytes(jpeg)
    capturedFile = file
    capturedPreview.onImageCaptured(jpeg) { showCaptured() }
  }

  /**
   * The camera finished a video into file: show its first frame for review. The preview is shown
   * first, as the frame loads only into a laid-out view.
   */
  fun onVideoTaken(file: File) {
    capturedFile = file
    capturedPreview.showImagePreview()
    capturedPreview.onVideoCaptured(file) { showCaptured() }
  }

  private fun showCaptured() {
    capturedPreview.showImagePreview()
    controls.enableDoneRetakeButton()
  }

  override fun handleFlashSwitchChanged(flash: Flash) {
    cameraView.flash = flash
  }

  override fun handleSwitchCameraSession() {
    val mode = if (cameraView.mode == Mode.PICTURE) Mode.VIDEO else Mode.PICTURE
    cameraView.mode = mode
    controls.updateCameraControlsForSession(mode)
  }

  override fun handleToggleCameraFacing() {
    cameraView.toggleFacing()
  }

  override fun captureImageFromCamera() {
    cameraView.takePicture()
  }

  override fun startRecordingVideo() {
    cameraView.takeVideo(createTempMediaFile(this, isVideo = true))
  }

  override fun stopRecordingVideo() {
    cameraView.stopVideo()
  }

  override fun handleDoneClicked() {
    val file = capturedFile ?: return
    val info = MediaUtils.getMediaInfo(this, Uri.fromFile(file), file.name)
    val item = HashMap<String, Any>()
    item["uri"] = MediaUtils.toFileUri(file.absolutePath)
    item["name"] = file.name
    item["size"] = file.length().toInt()
    item["width"] = info.width
    item["height"] = info.height
    item["duration"] = info.duration
    setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_ITEM, item))
    finish()
  }

  override fun handleRetakeClicked() {
    capturedFile?.delete()
    capturedFile = null
    capturedPreview.hideAll()
  }
}
