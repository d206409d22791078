/*
 * Builds and launches an editor screen from a wrapped Intent, keeping the settings as a parcelable
 * inside a bundle extra and reading broadcast names from extras. Before launch,
 * requestPermissionAndStart drops permissions that are already granted, then either starts the
 * intent at once or asks through PermissionUtils with a PermissionCallback, which starts the same
 * intent once the permissions are granted. PermissionDelegator routes permission requests,
 * activity starts and listener notifications to the activity it was built with. The builder
 * parcels only its intent, and CREATOR or fromIntent rebuild it as the private IntentBuilder
 * subclass.
 */
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.ui.utils.PermissionUtils

@Suppress("MemberVisibilityCanBePrivate")
abstract class BaseEditorBuilder : Parcelable {

  protected var intent: Intent
    private set

  open val broadcastName: String? get() = intent.getStringExtra("BROADCAST_NAME")

  @Suppress("unused")
  open val broadcastPermission: String? get() = intent.getStringExtra("BROADCAST_PERMISSION")

  override fun describeContents(): Int = 0

  /**
   * Each read unwraps the bundle again, and it throws when the extra or its "BUNDLE" entry is
   * missing.
   */
  open val settingsList: SettingsList
    get() = getSettingsListFromBundle(intent.getBundleExtra("SETTINGS_LIST"))
        ?: throw RuntimeException("Editor Started without Intent, please use CameraPreviewBuilder or PhotoEditorBuilder")

  protected open fun setSettingsList(settingsList: SettingsList): BaseEditorBuilder = apply {
    // The old settings are dropped first, so the intent carries only the latest settings.
    intent.removeExtra("SETTINGS_LIST")
    intent.putExtra("SETTINGS_LIST", wrapInBundle(settingsList))
  }

  /**
   * The permissions are filtered before the check, so a request asks only for those not yet
   * granted. On grant, PermissionCallback launches with the same resultId.
   */
  protected fun requestPermissionAndStart(delegator: PermissionDelegator, resultId: Int, permissions: Array<String>) {
    val filteredPermissions = filterGrantedPermissions(delegator.context, permissions)

    if (PermissionUtils.hasPermissions(delegator.context, filteredPermissions)) {
      delegator.startActivityForResult(intent, resultId)
    } else {
      PermissionUtils.requestPermissions(delegator, filteredPermissions, PermissionCallback(delegator, this, resultId))
    }
  }

  protected constructor(intent: Intent) {
    this.intent = intent
  }

  protected constructor(activity: Activity, activityClass: Class<out Activity>) {
    intent = Intent(activity, activityClass)
  }

  protected constructor(parcel: Parcel) {
    // This must mirror writeToParcel, which writes the intent as the only value. The !! throws if
    // the parcel holds a null intent.
    intent = parcel.readParcelable<Intent>(Intent::class.java.classLoader)!!
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeParcelable(intent, flags)
  }

  protected open fun getSettingsListFromBundle(bundle: Bundle?): SettingsList? =
      bundle?.getParcelable("BUNDLE")

  protected open fun wrapInBundle(parcelable: Parcelable?): Bundle = Bundle().apply {
    putParcelable("BUNDLE", parcelable)
  }

  class PermissionDelegator(activity: Activity) {
    private val activity: Activity? = activity
    private val fragment: Fragment? = null
    private val supportFragment: androidx.fragment.app.Fragment? = null
    /**
     * This is set only when the activity itself implements the callback interface. Otherwise
     * notifyDenied and notifyGranted do nothing and return null.
     */
    private val permissionListener: PermissionUtils.PermissionCallback? = activity as? PermissionUtils.PermissionCallback

    /**
     * This is the first non-null of the activity or either fragment's host activity, and it throws
     * if none exists.
     */
    val context: Context
      get() = (activity ?: fragment?.activity ?: supportFragment?.activity)!!

    fun notifyDenied() = permissionListener?.onPermissionDenied()

    fun notifyGranted() = permissionListener?.onPermissionGranted()

    /**
     * Activity.requestPermissions returns Unit, so the fragment branches run only when activity is
     * null.
     */
    fun requestPermissions(permissions: Array<String>, requestCode: Int) =
        activity?.requestPermissions(permissions, requestCode)
            ?: fragment?.requestPermissions(permissions, requestCode)
            ?: supportFragment!!.requestPermissions(permissions, requestCode)

    fun startActivityForResult(intent: Intent, resultId: Int) =
        activity?.startActivityForResult(intent, resultId)
            ?: fragment?.startActivityForResult(intent, resultId)
            ?: supportFragment!!.startActivityForResult(intent, resultId)
  }

  private class PermissionCallback(
    private val delegator: PermissionDelegator,
    private val builder: BaseEditorBuilder,
    private val resultId: Int) : PermissionUtils.PermissionCallback {

    override fun onPermissionDenied() {
      delegator.notifyDenied()
    }

    /**
     * The listener is told first. The builder's current intent is then started with the resultId
     * captured at request time.
     */
    override fun onPermissionGranted() {
      delegator.notifyGranted()
      delegator.startActivityForResult(builder.intent, resultId)
    }
  }

  /**
   * This is a concrete subclass, so a builder can be rebuilt from a parcel or an intent without
   * knowing its original type.
   */
  private class IntentBuilder : BaseEditorBuilder {
    constructor(parcel: Parcel) : super(parcel)
    constructor(intent: Intent) : super(intent)
  }

  @Suppress("SpellCheckingInspection")
  companion object BuilderFactory {

    @JvmField
    val RESULT_KEY = EditorSDKResult.LegacyExtras.resultUriKey

    @JvmField
    val BROADCAST_PERMISSION_KEY = "BROADCAST_PERMISSION"

    @JvmField
    val BROADCAST_NAME_KEY = "BROADCAST_NAME"

    @JvmField
    val CREATOR: Parcelable.Creator<BaseEditorBuilder> = object : Parcelable.Creator<BaseEditorBuilder> {

      override fun createFromParcel(source: Parcel): BaseEditorBuilder = IntentBuilder(source)

      override fun newArray(size: Int): Array<BaseEditorBuilder?> = arrayOfNulls(size)
    }


    @JvmStatic
    fun fromIntent(intent: Intent): BaseEditorBuilder = IntentBuilder(intent)

    /**
     * This keeps only the ungranted permissions: for [A, B] where A is already granted, it returns
     * [B].
     */
    private fun filterGrantedPermissions(context: Context, permissions: Array<String>) =
        permissions
            .filterNot { PermissionUtils.isPermissionGranted(context, it) }
            .toTypedArray()

  }
}
