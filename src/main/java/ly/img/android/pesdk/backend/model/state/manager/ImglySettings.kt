/*
 * Keeps a settings object's values in property delegates that register themselves, in creation
 * order, in one list that drives parceling, dumping, restoring and change checks. A delegate's
 * index in that list is also its index in a parcel, in a dump array and in changeMarkers. Until
 * onAttach runs init on each delegate, writes are stored without notification. After that, a
 * delegate is either unlocked, passing its event names to markChanged on each write, or locked,
 * ignoring writes and reading back its initial value.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import kotlin.reflect.KProperty
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.kotlin_extension.ParcelUtils
import ly.img.android.pesdk.kotlin_extension.ParcelableCompat

/**
 * Settings whose values are held by [PropertyDelegate]s.
 * This class can be parceled and is defined to hold settings that can be changed by the user.
 *
 * All [ImglySettings] Classes must be initiated before usage.
 * On init every value checks with [isFeatureAvailable] whether its [Feature] is available.
 *
 * If a Feature is not available then the related value is marked as [LockState.LOCKED].
 * Changes to a locked value are ignored and its getter returns the initial value.
 *
 * @see Feature
 */
abstract class ImglySettings : Settings<Enum<*>> {

  open fun isEditable() = true
  /**
   * By default a feature counts as available exactly when the settings are editable, whatever the
   * feature is; init asks this once per delegate.
   */
  protected open fun isFeatureAvailable(feature: Feature?) = isEditable()

  /**
   * Filled by each ValueDelegate's init, so its order is the order in which the subclass creates
   * its delegated properties.
   */
  private var valueDelegates: ArrayList<PropertyDelegate<*>> = ArrayList()

  /**
   * Only holds entries while reading from a parcel; each slot is set back to null once its
   * delegate has loaded it.
   */
  private var parcelCaches: MutableList<ParcelCache?> = mutableListOf()

  val changeMarkers by lazy { Array(valueDelegates.size) { valueDelegates[it].isChangeMarked() } }

  /**
   * Turns true as soon as any delegate is created with a revert strategy other than NONE, and
   * nothing here resets it.
   */
  var changed: Boolean = false
    private set

  override fun isValid(): Boolean {
      // True if any delegate reports a pending change, which only an unlocked, change-marked
      // delegate whose value no longer equals its initial value can do.
      valueDelegates.forEach {
        if (it.hasPendingChange()) {
          return true
        }
      }
      return false
    }

  /**
   * Restores the dumped values into the delegates.
   * Returns true if at least one delegate restored a value.
   */
  fun isDumpDifferent(dump: Array<Any?>): Boolean {
    var changed = false
    // The dump is read by delegate index, so it must have at least as many entries as there are
    // delegates.
    valueDelegates.forEachIndexed { i, it ->
      val value = dump[i]

      // restoreDump is called before the or, so every delegate is restored even after changed is
      // true, and Undefined entries leave their delegate untouched; for example [Undefined,
      // Value(x)] restores only the second delegate, with x.
      changed = when (value) {
        is StateResult.Value -> {
          (it.restoreDump(value.value) || changed)
        }
        is StateResult.Undefined -> changed
        else -> {
          (it.restoreDump(value) || changed)
        }
      }
    }
    return changed
  }

  /**
   * Creates a dump of all values. Dumps of values without a value class are wrapped in [StateResult.Value].
   */
  val dumpValues: Array<Any?>
    get() {
      // Delegates without a value class have their dump wrapped in StateResult.Value, which
      // isDumpDifferent unwraps again before restoring.
      return Array(valueDelegates.size) {
        valueDelegates[it].let { property ->
          if (property.valueClass == null) {
            StateResult.Value(property.createDump())
          } else {
            property.createDump()
          }
        }
      }
    }

  /**
   * A copy of the values that differ from a new instance's, the others [StateResult.Undefined]:
   * handed to [isDumpDifferent], it sets them again.
   */
  val changedValues: Array<Any?>
    get() {
      // Needs a public no-argument constructor on the concrete class, and the fresh instance's
      // dump is the baseline; entries are compared with equals, so for three delegates where only
      // the second differs the result is [Undefined, dump, Undefined].
      val defaults = javaClass.getConstructor().newInstance().dumpValues
      return copy<ImglySettings>().dumpValues.also { dump ->
        dump.indices.forEach { if (dump[it] == defaults[it]) dump[it] = StateResult.Undefined }
      }
    }

  constructor() : super()

  /**
   * Reads the delegate count and then one ParcelCache per delegate, in the order writeToParcel
   * wrote them after the superclass's data.
   */
  protected constructor(parcel: Parcel?) : super(parcel) {
    if (parcel != null) {
      val classloader = ImglySettings.ParcelCache::class.java.classLoader
      // The caches are consumed by the value delegates when they are created.
      parcelCaches.addAll(MutableList(parcel.readInt()) {
        parcel.readParcelable(classloader)
      })
      // Delegates already registered load their cache here; any created later take theirs in their
      // own init block, which looks the cache up at their own index.
      valueDelegates.forEachIndexed { i, it ->
        it.loadFromParcelCache(parcelCaches[i]!!)
        parcelCaches[i] = null
      }
    }
  }

  override fun clone(): Any {
    return super.clone()
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    super.writeToParcel(dest, flags)
    dest.writeInt(valueDelegates.size)
    valueDelegates.forEach {
      dest.writeParcelable(ParcelCache(it), 0)
    }

  }

  override fun onAttach() {
    // Decides each delegate's lock state; before this call every delegate is UNINITIALIZED.
    super.onAttach()
    valueDelegates.forEach {
      it.init()
    }
  }

  /**
   * Carries one delegate's value through a parcel together with its value class, which the reader
   * needs to decode the value.
   */
  class ParcelCache : ParcelableCompat {
    private val valueClass: Class<*>?
    val value: Any?

    constructor(value: PropertyDelegate<*>) {
      valueClass = value.valueClass
      // Without a value class nothing is stored, and loadFromParcelCache then leaves the
      // delegate's own value as it is.
      this.value = if (valueClass != null) {
        value.getValue()
      } else {
        null
      }
    }

    constructor(parcel: Parcel) {
      valueClass = parcel.readSerializable() as? Class<*>
      value = ParcelUtils.readParcelValue(parcel, valueClass)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeSerializable(valueClass)
      ParcelUtils.writeParcelValue(dest, value, valueClass)
    }

    companion object {
      @Suppress("unused")
      @JvmField
      val CREATOR: Parcelable.Creator<ParcelCache> = object : Parcelable.Creator<ParcelCache> {
        override fun createFromParcel(source: Parcel): ParcelCache = ParcelCache(source)

        override fun newArray(size: Int): Array<ParcelCache?> = arrayOfNulls(size)
      }
    }
  }

  interface PropertyDelegate<T> {

    val valueClass: Class<*>?

    fun hasPendingChange(): Boolean

    fun loadFromParcelCache(parcelCache: ParcelCache)

    fun isChangeMarked(): Boolean

    fun createDump(): Any?

    fun restoreDump(value: Any?): Boolean

    fun getValue(): T?

    fun writeValue(thisRef: Settings<*>, property: KProperty<*>, value: T)

    fun readValue(thisRef: Settings<*>, property: KProperty<*>): T

    fun init()
  }

  private enum class LockState { UNLOCKED, LOCKED, UNINITIALIZED }

  /**
   * Holds one property's value and registers itself in valueDelegates when created; subclasses use
   * it as a Kotlin property delegate through its operator getValue and setValue.
   */
  inner class ValueDelegate<T : Any?>(
    value: T?,
    persistentClass: Class<*>?,
    private val revertStrategy: RevertStrategy,
    private val isHasChangesMarker: Boolean,
    private val callOnChange: Array<String>,
    private val feature: Feature?,
    private val beforeDump: (() -> Unit)?,
    private val afterDump: (() -> Unit)?,
    private val beforeRevert: (() -> Unit)?,
    private val afterRevert: (() -> Unit)?
  ) : PropertyDelegate<T> {

    override val valueClass: Class<*>? = persistentClass

    private var value: T? = value
    /**
     * Never reassigned here after creation; hasPendingChange compares against it, and a locked
     * delegate reads it back.
     */
    private var initialValue: T? = value
    private var lockState = LockState.UNINITIALIZED

    init {
      // A delegate created while parceling restores its value from the cache at its own index.
      val index = valueDelegates.size
      parcelCaches.getOrNull(index)?.let {
        loadFromParcelCache(it)
        // The index equals valueDelegates.size here because this delegate is only added on the
        // next line.
        parcelCaches[valueDelegates.size] = null
      }
      valueDelegates.add(this)
      changed = changed || revertStrategy != RevertStrategy.NONE
    }

    /**
     * Stores the value with no lock check and no change notification, unlike the operator
     * setValue.
     */
    fun setValue(value: T?) {
      this.value = value
    }

    override fun hasPendingChange() = when (lockState) {
      LockState.UNLOCKED -> isChangeMarked() && initialValue != getValue()
      LockState.UNINITIALIZED -> false
      LockState.LOCKED -> false
    }

    override fun loadFromParcelCache(parcelCache: ParcelCache) {
      if (valueClass != null) {
        // Collection types are rebuilt as a fresh instance of the class from ParcelUtils.classOf,
        // which needs a no-argument constructor, and filled from the cache; a cached value that is
        // not a collection gives an empty collection.
        if (Collection::class.java.isAssignableFrom(valueClass)) {
          @Suppress("UNCHECKED_CAST")
          setValue((ParcelUtils.classOf(valueClass).newInstance() as MutableCollection<Any?>).apply {
            addAll(parcelCache.value as? Collection<Any?> ?: listOf())
          } as T)
        } else {
          @Suppress("UNCHECKED_CAST")
          setValue(parcelCache.value as T?)
        }
      }
    }

    override fun isChangeMarked(): Boolean = isHasChangesMarker

    override fun createDump(): Any? {
      beforeDump?.invoke()
      try {
        return SaveState.createDumpByStrategy(getValue(), revertStrategy)
      } finally {
        afterDump?.invoke()
      }
    }

    override fun restoreDump(value: Any?): Boolean {
      beforeRevert?.invoke()
        try {
          val unwrappedValue = SaveState.unwrapDumpByStrategy(value, revertStrategy)
          when (revertStrategy) {
            RevertStrategy.NONE -> {
            }
            // Empties the current list in place and refills it from the passed value's
            // SettingsListHistoryItem entries, reverting each entry's layer settings first; other
            // entries are dropped.
            RevertStrategy.SETTINGS_LIST_REVERT -> {
              @Suppress("UNCHECKED_CAST")
              val settingsList = getValue() as MutableList<Settings<*>>
              settingsList.clear()
              for (item in value as List<*>) {
                when (item) {
                  is SaveState.SettingsListHistoryItem -> {
                    item.revertLayerSettings()
                    settingsList.add(item.layerSettings)
                  }
                }
              }
            }
            // Hands the state to the current value itself; a null value, or one that is not
            // Savable, leaves everything unchanged.
            RevertStrategy.REVERTIBLE_INTERFACE -> {
              @Suppress("UNCHECKED_CAST")
              val revertibleItem = getValue() as? Savable<Any?>
              revertibleItem?.revertState(unwrappedValue)
            }
            else -> {
              // Bypasses the lock state, so a restore also reaches locked or uninitialized
              // delegates.
              @Suppress("UNCHECKED_CAST")
              setValue(unwrappedValue as T?)
            }
          }
        } finally {
          afterRevert?.invoke()
        }
      return true
    }

    override fun getValue(): T? = value

    operator fun getValue(thisRef: Settings<*>, property: KProperty<*>): T = readValue(thisRef, property)

    operator fun setValue(thisRef: Settings<*>, property: KProperty<*>, value: T) = writeValue(thisRef, property, value)

    /**
     * Only an unlocked delegate notifies: each event name in callOnChange is passed to markChanged
     * after the value is set.
     */
    override fun writeValue(thisRef: Settings<*>, property: KProperty<*>, value: T) {
      when (lockState) {
        LockState.UNLOCKED -> {
          setValue(value)
          callOnChange.forEach {
            markChanged(it)
          }
        }
        LockState.UNINITIALIZED -> {
          setValue(value)
        }
        LockState.LOCKED -> {
          Log.i("IMGLY", "INFO: Your current licence, doesn't allow editing ${thisRef.javaClass.simpleName}. Your changes are ignored")
        }
      }
    }

    @Suppress("UNCHECKED_CAST")
    override fun readValue(thisRef: Settings<*>, property: KProperty<*>): T {
      return when (lockState) {
        LockState.UNLOCKED, LockState.UNINITIALIZED -> {
          getValue()
        }
        else -> {
          initialValue
        }
      } as T
    }

    override fun init() {
      // A locked delegate has its stored value cleared to null.
      if (!isFeatureAvailable(feature)) {
        setValue(null)
        lockState = LockState.LOCKED
      } else {
        lockState = LockState.UNLOCKED
      }
    }
  }
}
