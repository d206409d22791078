package ly.img.android.pesdk.backend.model.state.manager

import java.lang.ref.WeakReference
import android.content.Context
import android.content.ContextWrapper
import android.os.Parcel
import ly.img.android.Feature
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.CallRegistry
import ly.img.android.pesdk.ui.activity.StateHandlerProvider
import ly.img.android.sdk.SdkAccessorRegistry
import java.lang.reflect.Modifier
import java.util.IdentityHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/**
 * The editor's hub: it holds the state models of one editor session, takes the settings from a
 * [SettingsList], and hands every change ("Class.EVENT") to the objects registered for it, on the
 * synchronous, worker and main paths.
 */
open class StateHandler(
    context: Context?,
    override val product: IMGLYProduct,
    val settingsList: SettingsList
) : ProductStateManager {

    constructor(context: Context?, settingsList: SettingsList) : this(context, settingsList.product, settingsList)

    /**
     * A handler of its own, with new settings.
     */
    @Suppress("DEPRECATION")
    constructor(context: Context?) : this(context, SettingsList())

    val context: Context? = context?.applicationContext ?: context

    private val stateModels = ConcurrentHashMap<Class<*>, StateObservable<*>>()
    private val stateModelsByName = ConcurrentHashMap<String, StateObservable<*>>()

    /**
     * Every event dispatched so far; an object registered later replays what it needs.
     */
    private val happenedEvents = HashSet<String>()
    private val eventCallbacks = ConcurrentHashMap<String, StateEventCallbacks>()
    private val registered = IdentityHashMap<Any, List<StateAccessor>>()
    private val eventDispatcher = StateEventDispatcher()

    /**
     * Identifies the handler across components of the app (e.g. for the render service).
     */
    val id: Int = nextId.incrementAndGet()

    init {
        handlers[id] = WeakReference(this)
        settingsList.settingsMap.values.toList().forEach {
            it.attachToHandler(this)
        }
        // The start-up's defaults come first: the values the app set in the settings it handed in
        // stand over them again.
        val handedIn = settingsList.settingsMap.values.filterIsInstance<ImglySettings>().associateWith { it.changedValues }
        initializeSdk(this)
        handedIn.forEach { (settings, values) -> settings.isDumpDifferent(values) }
    }

    /**
     * The activity (or other context) the handler works for now; a retained handler is let go of
     * its old activity by [onBound] and attached to the new one.
     */
    @Volatile
    private var attachedContext: java.lang.ref.WeakReference<Context>? = null

    fun attachContext(context: Context) {
        attachedContext = java.lang.ref.WeakReference(context)
    }

    /**
     * Called when the handler is kept across an activity's recreation: it drops the old activity.
     */
    fun onBound() {
        attachedContext = null
    }

    fun isFeatureAvailable(feature: Feature): Boolean = product.hasFeature(feature)

    fun addStateModel(model: StateObservable<*>) {
        stateModels[getOuterInterface(model.javaClass)] = model
        stateModelsByName[model.javaClass.name] = model
        register(model)
    }

    fun removeStateModel(model: StateObservable<*>) {
        if (stateModels.remove(getOuterInterface(model.javaClass), model)) {
            stateModelsByName.remove(model.javaClass.name, model)
            unregister(model)
        }
    }

    fun hasStateModel(stateClass: Class<*>): Boolean = stateModels.containsKey(getOuterInterface(stateClass))

    fun hasStateModelByName(className: String): Boolean = stateModelsByName.containsKey(className)

    fun getStateModelByName(className: String): StateObservable<*>? = stateModelsByName[className]
        ?: try {
            @Suppress("UNCHECKED_CAST")
            getStateModel(Class.forName(className) as Class<StateObservable<*>>)
        } catch (e: ClassNotFoundException) {
            null
        }

    /**
     * The model of the class: the one held, else taken from the settings list (settings) or made
     * (states), attached to this handler.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : StateObservable<*>> getStateModel(stateClass: Class<T>): T {
        val outerInterface = getOuterInterface(stateClass)
        stateModels[outerInterface]?.let { return it as T }
        synchronized(this) {
            stateModels[outerInterface]?.let { return it as T }
            val model: StateObservable<*> = if (Settings::class.java.isAssignableFrom(stateClass)) {
                settingsList.getOrCreate(stateClass)
            } else {
                getImplementationClass(product, stateClass).getConstructor().newInstance() as StateObservable<*>
            }
            model.attachToHandler(this)
            return model as T
        }
    }

    operator fun <T : StateObservable<*>> get(stateClass: Class<T>): T = getStateModel(stateClass)

    /**
     * A new model of the class (e.g. a layer's settings), made with the constructor that takes the
     * arguments and attached to this handler.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : StateObservable<*>> createState(stateClass: Class<T>, vararg args: Any): T {
        val constructor = stateClass.constructors.first { constructor ->
            constructor.parameterTypes.size == args.size &&
                constructor.parameterTypes.indices.all { constructor.parameterTypes[it].isInstance(args[it]) }
        }
        return (constructor.newInstance(*args) as T).also { it.attachToHandler(this) }
    }

    inline fun <reified T : StateObservable<*>> get(): T = getStateModel(T::class.java)

    override operator fun <StateClass : StateObservable<*>> get(stateClass: KClass<StateClass>?): StateClass =
        getStateModel(stateClass!!.java)

    override fun <StateClass : Settings<*>> getSettings(stateClass: Class<StateClass>?): StateClass =
        getStateModel(stateClass!!)

    /**
     * Hands the event to the objects registered for it and to the listeners.
     */
    fun dispatchStateChanged(event: String, isRevert: Boolean) {
        synchronized(happenedEvents) {
            happenedEvents.add(event)
        }
        eventCallbacks[event]?.dispatch(isRevert)
        eventDispatcher.notifyListeners(event, isRevert)
    }

    /**
     * Registers the object for the events its class (and its superclasses) have calls for; calls
     * for events that already happened are replayed at once.
     */
    fun register(obj: Any) {
        synchronized(registered) {
            if (registered.containsKey(obj)) return
            val accessors = ArrayList<StateAccessor>()
            var type: Class<*>? = obj.javaClass
            while (type != null && type != Any::class.java) {
                accessorMap[type]?.let { registry ->
                    val accessor = StateAccessor(obj, registry, happenedEvents, this)
                    registry.synchronyCalls.keys.forEach { callbacksOf(it).addSynchronousListener(accessor) }
                    registry.workerThreadCalls.keys.forEach { callbacksOf(it).addWorkerListener(accessor) }
                    registry.mainThreadCalls.keys.forEach { callbacksOf(it).addMainThreadListener(accessor) }
                    accessors.add(accessor)
                }
                type = type.superclass
            }
            registered[obj] = accessors
        }
    }

    fun unregister(obj: Any) {
        synchronized(registered) {
            registered.remove(obj)?.forEach { it.clearInstance() }
        }
    }

    /**
     * A copy of the current settings, as a settings list of its own.
     */
    fun createSettingsListDump(): SettingsList {
        val parcel = Parcel.obtain()
        try {
            settingsList.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return SettingsList.CREATOR.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    private fun callbacksOf(event: String) = eventCallbacks.getOrPut(event) { StateEventCallbacks(event) }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(settingsList, flags)
    }

    class StateHandlerNotFoundException(context: Context) : Exception("No StateHandler in the context $context")

    interface StateListener {
        fun onStateChanged(event: String, isRevert: Boolean)
    }

    companion object {
        private val nextId = java.util.concurrent.atomic.AtomicInteger(0)
        private val handlers = ConcurrentHashMap<Int, WeakReference<StateHandler>>()

        /**
         * The handler with the [id], while it is in use.
         */
        @JvmStatic
        fun findById(id: Int): StateHandler? = handlers[id]?.get()

        /**
         * The handler of the editor the context belongs to: the first context in its chain of
         * wrappers that provides one.
         */
        @JvmStatic
        @Throws(StateHandlerNotFoundException::class)
        fun findInContext(context: Context): StateHandler {
            var current: Context? = context
            while (current != null) {
                if (current is StateHandlerProvider) return current.stateHandler
                current = (current as? ContextWrapper)?.baseContext
            }
            throw StateHandlerNotFoundException(context)
        }

        /**
         * The event calls of each class, collected by the SDK's accessor registry.
         */
        private val accessorMap: MutableMap<Class<*>, CallRegistry>
            get() = SdkAccessorRegistry.eventAccessors

        /**
         * Starts the editor for the handler: links the tools and titles, registers the assets and
         * sets the theme.
         */
        private fun initializeSdk(handler: StateHandler) {
            SdkAccessorRegistry.initialize(handler)
        }

        private val implementations = mapOf(
            "ly.img.android.pesdk.backend.model.state.SaveSettings" to mapOf(
                IMGLYProduct.PESDK to "ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings",
                IMGLYProduct.VESDK to "ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings"
            )
        )

        /**
         * The class that is made for a model class: the class itself, or for an abstract one the
         * product's implementation.
         */
        @JvmStatic
        fun getImplementationClass(product: IMGLYProduct, stateClass: Class<*>): Class<*> {
            if (!Modifier.isAbstract(stateClass.modifiers)) return stateClass
            val name = implementations[stateClass.name]?.get(product)
                ?: throw IllegalArgumentException("No implementation of $stateClass for $product")
            return Class.forName(name)
        }

        /**
         * The key a model is held under: its topmost abstract model class, so an implementation
         * and its abstract class name one model.
         */
        @JvmStatic
        fun getOuterInterface(stateClass: Class<*>): Class<*> {
            var outer = stateClass
            var type: Class<*>? = stateClass.superclass
            while (type != null && Modifier.isAbstract(type.modifiers) && type.name in implementations) {
                outer = type
                type = type.superclass
            }
            return outer
        }
    }
}
