/*
 * Runs a camera screen that shows a live preview, lets the user capture a photo or pick one from
 * the gallery, and applies a filter chosen from a list with an intensity slider. onCreate wires
 * the views, the slider and the filter adapter. onResume builds a GL preview and posts
 * startCamera, which binds a CameraX preview once the provider is ready. A capture or gallery pick
 * ends in loadSourceUri, which either opens the editor with request code 2 or returns the Uri
 * straight away. cameraState and filterSettings are shared state from stateHandler, and uiTimer
 * fades the slider out after 3 s without interaction.
 */
package ly.img.android.pesdk.ui.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.res.Configuration
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import androidx.camera.core.AspectRatio
import androidx.camera.core.Preview
import androidx.camera.core.CameraSelector
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import ly.img.android.ApplicationHolder
import ly.img.android.CoreStrings
import ly.img.android.Feature
import ly.img.android.IMGLYProduct
import ly.img.android.acs.Camera
import ly.img.android.acs.CameraLifecycle
import ly.img.android.acs.CameraView
import ly.img.android.acs.GlCameraPreview
import ly.img.android.acs.constants.CameraFacing
import ly.img.android.acs.constants.FlashMode
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.filter.Filter
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.CameraSettings
import ly.img.android.pesdk.backend.model.state.CameraState
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.ui.UiStrings
import ly.img.android.pesdk.ui.activity.widgets.buttons.ExpandToggleButton
import ly.img.android.pesdk.ui.activity.widgets.buttons.GalleryButton
import ly.img.android.pesdk.ui.activity.widgets.buttons.ShutterButton
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.camera.CameraDrawables
import ly.img.android.pesdk.ui.camera.CameraIds
import ly.img.android.pesdk.ui.camera.CameraLayout
import ly.img.android.pesdk.ui.camera.CameraStrings
import ly.img.android.pesdk.ui.model.state.UiConfigFilter
import ly.img.android.pesdk.ui.model.state.UiConfigTheme
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.utils.PermissionUtils
import ly.img.android.pesdk.ui.utils.ViewHideListener
import ly.img.android.pesdk.ui.widgets.ConfirmPopupView
import ly.img.android.pesdk.ui.widgets.ExpandableView
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.ImageSourceView
import ly.img.android.pesdk.ui.widgets.SeekSlider
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.TimeOut

/**
 * Acts as its own listener for filter clicks, capture results, camera readiness and slider
 * changes, so those callbacks are wired by passing this.
 */
open class CameraPreviewActivity :
  ImgLyActivity(),
  DataSourceListAdapter.ItemClickListener<AbstractIdItem>,
  CameraView.CaptureCallback,
  Camera.CameraListener,
  SeekSlider.SeekSliderListener {

  /**
   * Recreated on every onResume; startCamera returns without doing anything while it is still
   * null.
   */
  private var glCameraPreview: GlCameraPreview? = null

  private var cameraView: CameraView? = null

  private var flashButton: View? = null

  private var flashLabel: TextView? = null

  private var switchCameraView: ImageSourceView? = null

  private var filterToggle: ToggleButton? = null

  private var filterList: HorizontalListView? = null

  private var filterPanel: ExpandableView? = null

  private var intensitySlider: SeekSlider? = null

  /**
   * Fetched from CameraSettings in onCreate; it stays null if that lookup throws, and onStart and
   * onStop then skip it.
   */
  private var cameraLifecycle: CameraLifecycle? = null
  /**
   * Assigned in onCreate before bindViews, so every handler that touches it depends on onCreate
   * having run.
   */
  private lateinit var camera: Camera
  /**
   * True from startCamera until onPause; the uiTimer listener only hides the slider while it is
   * true.
   */
  private var cameraStarted: Boolean = false
  /**
   * Written back onto the current thread in onPause; nothing in this class changes it from the
   * normal priority.
   */
  private var threadPriority: Int = Thread.NORM_PRIORITY

  /**
   * Lazy, so the state lookup happens on first access rather than during construction of the
   * activity.
   */
  private val cameraStateLazy = lazy { stateHandler[CameraState::class] }
  internal val cameraState by cameraStateLazy
  private val filterSettingsLazy = lazy { stateHandler[FilterSettings::class] }
  private val filterSettings by filterSettingsLazy
  /**
   * Armed with delay(3000) after slider and filter interactions; the listener added in onCreate
   * fades the intensity slider out when it fires.
   */
  private var uiTimer = TimeOut<Enum<*>>(null)

  /**
   * Looks up the layout's widgets and wires their handlers, so it must run after setContentView.
   * The filter toggle uses as? and may be null, and it starts hidden; the other casts throw if a
   * view is missing or has another type.
   */
  private fun bindViews() {
    val shutterButton = findViewById<View>(CameraIds.cameraFocusView) as ShutterButton
    val galleryButton = findViewById<View>(CameraIds.cameraShutterBar) as GalleryButton
    val imageSourceView = findViewById<View>(CameraIds.cameraOverlayView) as ImageSourceView
    cameraView = findViewById<View>(CameraIds.cameraCaptureButton) as CameraView
    flashButton = findViewById(CameraIds.cameraPreview)
    switchCameraView = findViewById<View>(CameraIds.cameraGridToggle) as ImageSourceView
    flashLabel = findViewById<View>(CameraIds.cameraTimerButton) as TextView
    filterToggle = findViewById<View>(CameraIds.cameraRecordButton) as? ToggleButton
    filterToggle?.visibility = View.INVISIBLE
    filterList = findViewById<View>(CameraIds.cameraFlashButton) as HorizontalListView
    filterPanel = findViewById<View>(CameraIds.cameraSwitchButton) as ExpandableView
    val showFilterButton = findViewById<View>(CameraIds.cameraTopBar) as ExpandToggleButton
    shutterButton.setOnClickListener { onTakePicture(it) }
    imageSourceView.setOnClickListener { onSwitchCamera(it) }
    flashButton?.setOnClickListener { onToggleFlashLight(it) }
    galleryButton.setOnClickListener { openGallery(it as GalleryButton) }
    // Expanding the panel shows the intensity slider only when the current filter allows intensity
    // changes; collapsing always hides it.
    showFilterButton.setOnCheckedChangeListener { buttonView, isChecked ->
      onExpandToggled(buttonView as ExpandToggleButton, isChecked)
      animateBar(filterSettings.getFilter().isIntensityAdjustable && isChecked, false)
    }
    imageSourceView.setImageSource(ImageSource.create(
      CameraDrawables.cameraSwitchIcon,
    ))
    switchCameraView?.setImageSource(ImageSource.create(
      CameraDrawables.cameraFlashIcon,
    ))
  }

  /**
   * Returns the mode the camera reports after the change; onToggleFlashLight treats a null result
   * as OFF.
   */
  private fun setFlashMode(newMode: FlashMode?): FlashMode? {
    return camera.setFlashMode(newMode)
  }

  /**
   * Fades the slider's alpha from its current value to 1 or 0. Showing it also arms the 3 s hide
   * timer, ViewHideListener is attached for both directions, and with delay true the fade starts
   * 300 ms late.
   */
  private fun animateBar(barVisible: Boolean, delay: Boolean) {
    intensitySlider?.also { seekSlider ->
      val animation = AnimatorSet()
      animation.playTogether(
        ObjectAnimator.ofFloat(
          seekSlider,
          "alpha",
          seekSlider.alpha,
          if (barVisible) 1f else 0f,
        ),
      )
      if (barVisible) {
        uiTimer.delay(3000)
      }
      animation.addListener(ViewHideListener(seekSlider))
      if (delay) {
        animation.startDelay = 300
      }
      animation.start()
    }
  }

  /**
   * Animates value and neutral start point together from their current values, so a filter change
   * slides the knob instead of jumping. Both use property names, so SeekSlider needs matching
   * setters.
   */
  private fun animateIntensity(intensityValue: Float, neutralStartValue: Float) {
    intensitySlider?.also {
      val animation = AnimatorSet()
      animation.playTogether(
        ObjectAnimator.ofFloat(
          it,
          "neutralStartPoint",
          it.neutralStartPoint,
          neutralStartValue,
        ),
        ObjectAnimator.ofFloat(it, "value", it.value, intensityValue),
      )
      animation.start()
    }
  }

  /**
   * The order depends on direction: the panel expands before cameraState hears of the opening, and
   * cameraState hears of the closing before the panel collapses.
   */
  open fun onExpandToggled(showFilterButton: ExpandToggleButton?, isChecked: Boolean) {
    if (isChecked) {
      filterPanel?.expand()
      cameraState.onFilterPanelOpen()
    } else {
      cameraState.onFilterPanelClose()
      filterPanel?.collapse()
    }
  }

  /**
   * Builds the EXPORT_DONE result, including a settings dump, on a worker thread. It then returns
   * to the UI thread to hide progress, set RESULT_OK and finish.
   */
  open fun exportResult(sourceUri: Uri?, resultUri: Uri?) {
    ThreadUtils.getWorker().addTask(
      object : ThreadUtils.NamedThread2("OnResultSaving") {
        override fun run() {
          val resultIntent = EditorSDKResult.Builder(EditorSDKResult.Status.EXPORT_DONE)
          resultIntent.setProduct(IMGLYProduct.PESDK)
          resultIntent.setSettingsList(stateHandler.createSettingsListDump())
          resultIntent.setSourceUri(sourceUri)
          resultIntent.setResultUri(resultUri)
          runOnUiThread {
            stateHandler[ProgressState::class.java].hideProgress()
            setResult(Activity.RESULT_OK, resultIntent.intent)
            finish()
          }
        }
      },
    )
  }

  /**
   * Resolves the item to its Filter through the AssetConfig linker and does nothing if the item or
   * config is null. Example: with the current default at 0.75, a new filter whose default is 0.75
   * only changes the neutral start point. A default of 1.0 instead sets the intensity to 1.0 and
   * animates the knob there. The filter is then stored, scrolled into view, and the slider is
   * shown only if its intensity is adjustable.
   */
  override fun onItemClick(item: AbstractIdItem?) {
    item?.also { filterConfigItem ->
      (filterConfigItem.findConfig(
        stateHandler.getSettings(
          AssetConfig::class.java,
        ).getLinker(Filter::class.java),
      ))?.also { filterItem ->
        val lastIntensity = filterSettings.getFilter()
        val nextIntensity = filterItem.defaultIntensity
        intensitySlider?.snapValue = nextIntensity

        if (nextIntensity == lastIntensity.defaultIntensity) {
          intensitySlider?.neutralStartPoint = filterItem.neutralStartPoint
        } else {
          intensitySlider?.snapValue = nextIntensity

          filterSettings.setFilterIntensity(nextIntensity)
          animateIntensity(nextIntensity, filterItem.neutralStartPoint)
        }
        filterSettings.setFilter(filterItem)
        filterList?.scrollItemToVisibleArea(filterConfigItem)
        animateBar(filterItem.isIntensityAdjustable, false)
        uiTimer.delay(3000)
      }
    }
  }

  /**
   * Request code 1 routes the pick to the first branch of onActivityResult. onPhotoRollOpen is
   * reported only if a picker started; otherwise a long toast appears and cameraState is
   * untouched.
   */
  open fun openGallery(button: GalleryButton?) {
    val intent =
      Intent(Intent.ACTION_PICK).setDataAndType(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        "image/*",
      )
    intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*"))
    try {
      startActivityForResult(intent, 1)
      cameraState.onPhotoRollOpen()
    } catch (e: ActivityNotFoundException) {
      Toast.makeText(
        ApplicationHolder.getContext(),
        CameraStrings.cameraSettingsLabel,
        Toast.LENGTH_LONG,
      ).show()
    }
  }

  /**
   * Does nothing before onResume has built glCameraPreview or without cameraView. Only the CameraX
   * binding waits for the provider; the view setup, flash restore and listener registration below
   * run at once. It is called again with a new selector on every camera switch.
   */
  fun startCamera(cameraSelector: CameraSelector) {
    val previewTexture = glCameraPreview ?: return
    cameraView?.also { cv ->
      Log.i("CameraActivity", "onResume: " + Size(cv.width, cv.height))

      // Once the provider is ready, a 16:9 preview is attached to the GL texture and then bound to
      // this activity with the given selector.
      camera.whenProviderReady {
        val preview = Preview.Builder()
          .setTargetAspectRatio(AspectRatio.RATIO_16_9)
          .build()

        previewTexture.setPreview(preview)

        camera.bindPreview(
          this,
          preview,
          cameraSelector,
        )
      }

      cv.setPreview(previewTexture)

      // Restores the flash mode kept in cameraState across pauses and camera switches.
      setFlashMode(cameraState.getFlashMode())
      cameraStarted = true
      camera.setCameraListener(this)
      cv.reset()
    }
  }

  override fun onCaptureSuccess(uri: Uri?) {
    // The capture is reported before loading, so cameraState records it ahead of the editor or
    // export step.
    cameraState.onPictureTaken()
    loadSourceUri(uri)
  }

  override fun onSeekStopped(bar: SeekSlider, value: Float) {
    // nothing
  }

  override fun onCaptureError(exception: Exception?) {
    // Errors are only printed; cameraState is not told and the UI stays as it is.
    exception?.printStackTrace()
  }

  /**
   * Both output jobs receive the same BlockingResult and this activity; waitForValue returns the
   * Uri they supply to it.
   */
  override fun getOutputUri(): Uri? {
    return ThreadUtils.BlockingResult<Nothing, Uri>().apply {
      reset()
      cameraState.prepareOutputUri(
        this@CameraPreviewActivity,
        OutputUriJob1(this, this@CameraPreviewActivity),
        OutputUriJob2(this, this@CameraPreviewActivity),
      )
    }.waitForValue()
  }

  /**
   * Each slider move writes the intensity straight into filterSettings and re-arms the 3 s hide
   * timer.
   */
  override fun onSeekValueChanged(bar: SeekSlider, value: Float) {
    filterSettings.setFilterIntensity(value)
    uiTimer.delay(3000)
  }

  /**
   * When the system asks for a rationale for the storage permission, only a toast is shown.
   * Otherwise a popup anchored at the zoom bar offers to open this app's details page in settings;
   * !! throws if that view is missing.
   */
  protected open fun exportUriError() {
    if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
      Toast.makeText(this, getString(UiStrings.storagePermissionToast), Toast.LENGTH_LONG).show()
      return
    }
    // Let the user open the app settings to grant the permission manually
    val popup = ConfirmPopupView(this).setListener { confirmed: Boolean ->
      if (confirmed) {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
      }
    }
    popup.showWithTexts(
      findViewById<View>(CameraIds.cameraZoomBar)!!,
      getString(UiStrings.storagePermissionPopupTitle),
      getString(UiStrings.storagePermissionPopupMessage),
      getString(UiStrings.storagePermissionPopupConfirm),
      getString(UiStrings.storagePermissionPopupCancel),
    )
  }

  /**
   * Posted to the flash button so the label is set on the UI thread. It reads the activity's
   * camera rather than readyCamera, and unknown modes get the OFF label.
   */
  override fun onCameraReady(readyCamera: Camera) {
    flashButton?.post {
      flashLabel?.also { flashLabel ->
        flashLabel.text = when (camera.flashMode) {
          FlashMode.AUTO -> resources.getString(CameraStrings.cameraTitle)
          FlashMode.ON -> resources.getString(CameraStrings.cameraVideoLabel)
          FlashMode.OFF -> resources.getString(CameraStrings.cameraPhotoLabel)
          else -> resources.getString(CameraStrings.cameraPhotoLabel)
        }
      }
    }
  }

  @Deprecated("Deprecated in Java")
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Request code 1 is the gallery pick from openGallery and 2 is the editor started in
    // loadSourceUri. A gallery result without data counts as canceled.
    if (requestCode == 1) {
      // A pick that ImageSource does not report as a supported image gets a toast and counts as a
      // canceled pick.
      if (resultCode == Activity.RESULT_OK && data != null) {
        val type = ImageSource.create(data.data)
        if (type.isSupportedImage) {
          loadSourceUri(data.data)
        } else {
          Toast.makeText(
            ApplicationHolder.getContext(),
            CoreStrings.imageFormatNotSupported,
            Toast.LENGTH_LONG,
          ).show()
          cameraState.onPhotoRollCanceled()
        }
      } else {
        cameraState.onPhotoRollCanceled()
      }
    } else if (requestCode == 2) {
      // The editor's result code and data pass through unchanged before this activity closes.
      setResult(resultCode, data)
      finish()
    }
  }

  override fun onBackPressed() {
    super.onBackPressed()
    setResult(RESULT_CANCELED)
  }

  /**
   * Redraws the camera view for the new configuration without restarting the camera.
   */
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    cameraView?.invalidate()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The theme is set before setContentView so the layout inflates with the configured theme.
    setTheme(stateHandler.getSettings(UiConfigTheme::class.java).theme)
    setContentView(CameraLayout.cameraLayout)

    val zoomBar = findViewById<View>(CameraIds.cameraZoomBar)
    // Pads the zoom bar by the bottom system-bar inset and consumes the insets, so its children
    // receive none.
    ViewCompat.setOnApplyWindowInsetsListener(zoomBar!!) { view, windowInsets ->
      val bottomInset = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
      view.setPadding(0, 0, 0, bottomInset)
      WindowInsetsCompat.CONSUMED
    }

    // Created before bindViews, because the click handlers wired there call into the camera.
    camera = Camera.create(this)

    bindViews()
    uiTimer.addListener {
      if (cameraStarted) {
        animateBar(false, false)
      }
    }

    val slider: SeekSlider? = findViewById(CameraIds.cameraBottomBar)
    if (slider != null) {
      // The value, snap point and neutral start all come from the selected filter, so the slider
      // opens showing that filter's settings.
      slider.setMinMax(0f, 1f)
      slider.steps = 255
      val value = filterSettings.getFilter().defaultIntensity
      slider.value = value
      slider.snapValue = value
      slider.neutralStartPoint = filterSettings.getFilter().neutralStartPoint
      slider.setOnSeekBarChangeListener(this)
    }
    // Stays null when the layout has no slider; every later use goes through ?. and is skipped.
    intensitySlider = slider

    // Without the FILTER feature, the list is hidden and gets no adapter.
    if (!IMGLYProduct.PESDK.hasFeature(Feature.FILTER)) {
      filterList?.visibility = View.GONE
    } else {
      val adapter = DataSourceListAdapter()
      val list = config.getStateObservable(UiConfigFilter::class.java).filterItems
      adapter.setData(list)
      adapter.setOnItemClickListener(this)
      // Preselects the list item whose id matches the current filter.
      adapter.setSelection(list.findById(filterSettings.getFilter().id))
      filterList?.adapter = adapter
    }

    // A failure here only leaves cameraLifecycle null.
    try {
      cameraLifecycle = stateHandler[CameraSettings::class.java].getGpsLocationProvider()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * cameraStarted is cleared first so a pending timer callback no longer hides the slider. The
   * preview is released and the listener detached; startCamera redoes both on the next resume.
   */
  override fun onPause() {
    cameraStarted = false
    cameraView?.also { cv ->
      cv.releasePreview()
      camera.setCameraListener(null)
    }
    Thread.currentThread().priority = threadPriority
    super.onPause()
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray,
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Results go to PermissionUtils after the default handling.
    PermissionUtils.handleResult(
      requestCode,
      permissions,
      grantResults,
    )
  }

  /**
   * A new GL preview is built on every resume. startCamera is posted to cameraView's queue, so it
   * runs after this resume pass, and any facing other than BACK uses the front camera.
   */
  override fun onResume() {
    super.onResume()
    glCameraPreview = GlCameraPreview(this)
    cameraView?.also { cv ->
      cv.post {
        when (cameraState.getCameraFacing()) {
          CameraFacing.FRONT -> startCamera(CameraSelector.DEFAULT_FRONT_CAMERA)
          CameraFacing.BACK -> startCamera(CameraSelector.DEFAULT_BACK_CAMERA)
          else -> startCamera(CameraSelector.DEFAULT_FRONT_CAMERA)
        }
      }
    }
  }

  override fun onStart() {
    // The lifecycle starts before super.onStart and, in onStop, stops before super.onStop.
    cameraLifecycle?.start()
    super.onStart()
  }

  override fun onStop() {
    cameraLifecycle?.stop()
    super.onStop()
  }

  /**
   * Flips the facing in cameraState, where any value other than FRONT or BACK becomes FRONT, then
   * restarts with the matching selector. Example: BACK becomes FRONT, so DEFAULT_FRONT_CAMERA is
   * bound.
   */
  open fun onSwitchCamera(switchButton: View?) {
    cameraState.setCameraFacing(
      when (cameraState.getCameraFacing()) {
        CameraFacing.FRONT -> CameraFacing.BACK
        CameraFacing.BACK -> CameraFacing.FRONT
        else -> CameraFacing.FRONT
      },
    )

    when (cameraState.getCameraFacing()) {
      CameraFacing.FRONT -> startCamera(CameraSelector.DEFAULT_FRONT_CAMERA)
      CameraFacing.BACK -> startCamera(CameraSelector.DEFAULT_BACK_CAMERA)
      else -> startCamera(CameraSelector.DEFAULT_FRONT_CAMERA)
    }
  }

  /**
   * Marks the capture start in cameraState; this activity, a CameraView.CaptureCallback, is passed
   * to takePicture twice.
   */
  open fun onTakePicture(button: View?) {
    cameraState.onPictureTake()
    camera.takePicture(this, this)
  }

  /**
   * Cycles OFF to ON, ON to AUTO and AUTO to OFF; any other mode goes to ON. The mode the camera
   * returns is saved, with OFF used when it is null.
   */
  open fun onToggleFlashLight(flashButton: View?) {
    val flashMode = when (camera.flashMode) {
      FlashMode.AUTO -> setFlashMode(FlashMode.OFF)
      FlashMode.ON -> setFlashMode(FlashMode.AUTO)
      FlashMode.OFF -> setFlashMode(FlashMode.ON)
      else -> setFlashMode(FlashMode.ON)
    } ?: FlashMode.OFF

    cameraState.setFlashMode(flashMode)
  }

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
    // The fullscreen flags are reapplied every time the window regains focus.
    if (hasFocus) {
      cameraView?.systemUiVisibility = (
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          or View.SYSTEM_UI_FLAG_FULLSCREEN
        )
    }
  }

  /**
   * Stores the Uri as the load source. It then opens the editor with the current settings under
   * request code 2, or returns the Uri as both source and result.
   */
  private fun loadSourceUri(sourceUri: Uri?) {
    val loadSettings: LoadSettings = stateHandler[LoadSettings::class]
    loadSettings.source = sourceUri

    if (stateHandler[CameraSettings::class].doOpenEditorAfterCapture) {
      val settingsList = stateHandler.createSettingsListDump()
      val photoEditorIntent = PhotoEditorBuilder(this)
      photoEditorIntent.withSettingsList(settingsList)
      photoEditorIntent.startEditor(this, 2)
    } else {
      exportResult(sourceUri, sourceUri)
    }
  }

  companion object
}
