/*
 * Exposes a React Native module that installs on-demand feature splits through Play Core's
 * SplitInstallManager. Once a split is present, it loads the split's ReactPackages and injects
 * their native modules into the running React instance. JavaScript calls
 * requestDynamicFeatureInstall or isDynamicFeatureInstalled. The SplitInstallStateUpdatedListener
 * stores each session state, forwards progress as dynamicFeatureInstallState events, and on
 * INSTALLED hands the feature to registerFeaturePackages on the UI queue thread, which preloads
 * native libraries and reflectively fills the TurboModuleManager cache and delegate. Synchronized
 * sets track each feature's stage; beginFeatureRegistration must claim a feature before
 * registration runs, and failures release the claim and may requeue it.
 */
package com.alrolio.nativecomponents.dynamicfeatures

import android.util.Log
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.turbomodule.core.interfaces.TurboModule
import com.google.android.play.core.splitcompat.SplitCompat
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.alrolio.WixApplication
import io.sentry.android.core.SentryLogcatAdapter
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The constructor attaches the install listener to the split manager, so onCatalystInstanceDestroy
 * must run to detach it when the module goes away.
 */
class DynamicFeatureInstallerModule(
    private val reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        /**
         * Single event name for every status update; emitState and emitCustomState both send under
         * it, and JavaScript tells updates apart by the status field.
         */
        const val EVENT_NAME = "dynamicFeatureInstallState"
        /**
         * Request code given to startConfirmationDialogForResult, so the dialog's result is
         * delivered to the host activity under this value.
         */
        const val DYNAMIC_FEATURE_CONFIRMATION_REQUEST_CODE = 4891
    }

    /**
     * Created from the application context; installedModules, startInstall, the confirmation
     * dialog and the listener registration all go through this one instance.
     */
    private val splitInstallManager: SplitInstallManager = SplitInstallManagerFactory.create(reactContext)
    /**
     * Latest state per install session id, overwritten on every listener update; the confirmation
     * dialog needs the stored state, and entries are dropped on FAILED or CANCELED or once
     * registration finishes.
     */
    private val sessionStates = ConcurrentHashMap<Int, SplitInstallSessionState>()
    /**
     * Queried only by feature name, for bundled discovery, class-loadability checks and loading a
     * feature's packages.
     */
    private val packageRegistry = PackageRegistry(reactContext)

    /**
     * Features whose modules passed registration and validation; like the other sets here it is
     * guarded by synchronizing on the set itself, because the listener, React methods and the UI
     * queue thread all touch it.
     */
    private val registeredFeatureModules = mutableSetOf<String>()
    /**
     * Features seen as installed when this module was constructed but not yet registered; a
     * feature leaves this set the first time it is requested, checked or claimed.
     */
    private val startupAvailableFeatureModules = mutableSetOf<String>()
    /**
     * Features claimed by beginFeatureRegistration whose registration has not finished yet;
     * membership blocks a second concurrent registration of the same feature.
     */
    private val registeringFeatureModules = mutableSetOf<String>()
    /**
     * Lets the listener call SplitCompat.install at most once; registerFeaturePackages still calls
     * it again on every registration.
     */
    private val splitCompatInstalled = AtomicBoolean(false)

    /**
     * Native libraries to pre-load per feature before its classes are loaded.
     */
    private val nativeLibrariesToPreload = mapOf(
        "feature_pos_hardware" to listOf(
            "tlvtree",
            "pcl_serial_port",
            "csdkutility",
            "dataformats",
            "commercesecurity",
            "commercetlv",
            "pluginframework",
            "hostmodule-api",
            "transport",
            "hostmodule-manager",
            "hostmodule-unifiedgateway-plugin",
            "hostmodule-registrar-csdk"
        )
    )

    /**
     * Runs for every session update; any exception is caught here so it never escapes into Play
     * Core, and a FAILED event with errorCode -1 is emitted instead.
     */
    private val splitInstallListener = SplitInstallStateUpdatedListener { state ->
        var registeringFeature: String? = null
        try {
            val statusCode = state.status()
            val sessionId = state.sessionId()
            // Only the first module name of a session is logged and registered, so a session
            // covering several modules is handled as that one feature.
            val featureName = state.moduleNames().firstOrNull() ?: "unknown"

            Log.d(
                "DynamicFeatureInstaller",
                "Status update: sessionId=$sessionId, status=$statusCode (${statusToString(statusCode)}), feature=$featureName"
            )

            // Stored before any branching, so the state that triggers registration also remains
            // available to the confirmation dialog until cleanup.
            sessionStates[sessionId] = state

            var featureToRegister: String? = null
            if (statusCode == SplitInstallSessionStatus.INSTALLED) {
                // compareAndSet lets only the first INSTALLED update install SplitCompat here,
                // even when updates arrive concurrently.
                if (splitCompatInstalled.compareAndSet(false, true)) {
                    SplitCompat.install(reactContext)
                }

                featureToRegister = state.moduleNames().firstOrNull()
                // If the feature is already registered or being registered, the claim fails and
                // this update falls through to the plain emit branch rather than scheduling a
                // second registration.
                if (featureToRegister != null && !beginFeatureRegistration(featureToRegister)) {
                    featureToRegister = null
                }
            }

            // A claimed INSTALLED update does not emit the raw state; JavaScript hears READY or
            // FAILED from registerFeaturePackages instead, so it never sees INSTALLED for that
            // session.
            if (featureToRegister != null) {
                val feature: String = featureToRegister
                // Set before scheduling so the catch block can release the claim if
                // runOnUiQueueThread itself throws.
                registeringFeature = feature
                reactContext.runOnUiQueueThread {
                    registerFeaturePackages(feature, sessionId)
                }
            } else {
                // Every other state, including INSTALLED for a feature that could not be claimed,
                // is forwarded to JavaScript unchanged.
                emitStateSafe(state)
                if (statusCode == SplitInstallSessionStatus.FAILED ||
                    statusCode == SplitInstallSessionStatus.CANCELED) {
                    // Terminal failures drop the session here because no registration will run to
                    // clean it up; successful sessions are removed later by cleanupSessionState.
                    sessionStates.remove(sessionId)
                    Log.d("DynamicFeatureInstaller", "Removed session $sessionId from sessionStates (terminal state: ${statusToString(statusCode)})")
                }
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e("DynamicFeatureInstaller", "Error in splitInstallListener", e)
            // Scheduling the registration failed; queue the feature for another attempt
            if (registeringFeature != null) {
                // Passing true requeues the feature in pendingRegistrations, so the next
                // ensurePendingRegistrations call retries it.
                markFeatureRegistrationFailed(registeringFeature, true)
            }
            // Nested try because the state accessors or the emitter may throw again; a second
            // failure is only logged.
            try {
                val fn = state.moduleNames().firstOrNull()
                emitCustomStateSafe("FAILED", fn ?: "unknown", state.sessionId(), -1)
            } catch (emitError: Exception) {
                SentryLogcatAdapter.e("DynamicFeatureInstaller", "Failed to emit error state", emitError)
            }
        }
    }

    private val pendingRegistrations = mutableSetOf<String>()

    /**
     * Attaches the listener first, then records which features already exist so later calls can
     * register their packages lazily.
     */
    init {
        Log.d("DynamicFeatureInstaller", "Registering SplitInstallStateUpdatedListener")
        splitInstallManager.registerListener(splitInstallListener)
        // Play's installed list wins when non-empty; only an empty list falls back to bundled
        // discovery. For example Play reporting {} uses discovery, while Play reporting {a} yields
        // exactly {a} with no discovery.
        val playInstalledFeatures = splitInstallManager.installedModules
        val availableFeatures: MutableSet<String> = mutableSetOf<String>().apply {
            addAll(playInstalledFeatures)
            if (isEmpty()) {
                addAll(packageRegistry.discoverBundledFeatures())
            }
        }
        Log.d(
            "DynamicFeatureInstaller",
            "Available features: $availableFeatures (play=$playInstalledFeatures)"
        )
        // Startup features are only marked here, not registered; registration waits until
        // JavaScript requests or checks the feature.
        if (availableFeatures.isNotEmpty()) {
            synchronized(startupAvailableFeatureModules) {
                startupAvailableFeatureModules.addAll(availableFeatures)
            }
            Log.d(
                "DynamicFeatureInstaller",
                "Marked ${availableFeatures.size} startup features as available for registration verification"
            )
        }
    }

    /**
     * No-op stub for the listener bookkeeping calls NativeEventEmitter makes; events are emitted
     * without checking for subscribers.
     */
    @ReactMethod
    fun addListener(_eventName: String) {
    }

    /**
     * Counterpart of addListener; likewise does nothing.
     */
    @ReactMethod
    fun removeListeners(_count: Int) {
    }

    /**
     * Name under which JavaScript finds this module among NativeModules.
     */
    override fun getName() = "DynamicFeatureInstaller"

    /**
     * Emits a custom state event with explicit status string.
     */
    private fun emitCustomState(status: String, featureName: String, sessionId: Int, errorCode: Int = 0) {
        Log.d("DynamicFeatureInstaller", "Emitting custom state: sessionId=$sessionId, status=$status, feature=$featureName, errorCode=$errorCode")

        // Same keys as emitState so JavaScript can parse both alike; progress is zero and
        // confirmation false because these statuses come from registration, not a Play session,
        // and sessionId is -1 for lazy registrations.
        val event = Arguments.createMap().apply {
            putInt("sessionId", sessionId)
            putString("featureName", featureName)
            putString("status", status)
            putInt("errorCode", errorCode)
            putDouble("bytesDownloaded", 0.0)
            putDouble("totalBytes", 0.0)
            putBoolean("requiresUserConfirmation", false)
        }

        // Callers use emitCustomStateSafe, so a failure to reach JavaScript here never interrupts
        // the registration bookkeeping around it.
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(EVENT_NAME, event)
    }

    /**
     * Safely emits a custom state, catching any exceptions.
     */
    private fun emitCustomStateSafe(status: String, featureName: String, sessionId: Int, errorCode: Int = 0) {
        try {
            emitCustomState(status, featureName, sessionId, errorCode)
        } catch (e: Exception) {
            SentryLogcatAdapter.e("DynamicFeatureInstaller", "Failed to emit custom state: $status", e)
        }
    }

    /**
     * Used for log lines and for the event's status field, so JavaScript receives these names
     * rather than numeric codes.
     */
    private fun statusToString(status: Int): String {
        return when (status) {
            SplitInstallSessionStatus.UNKNOWN -> "UNKNOWN"
            SplitInstallSessionStatus.PENDING -> "PENDING"
            SplitInstallSessionStatus.DOWNLOADING -> "DOWNLOADING"
            SplitInstallSessionStatus.DOWNLOADED -> "DOWNLOADED"
            SplitInstallSessionStatus.INSTALLING -> "INSTALLING"
            SplitInstallSessionStatus.INSTALLED -> "INSTALLED"
            SplitInstallSessionStatus.FAILED -> "FAILED"
            SplitInstallSessionStatus.CANCELED -> "CANCELED"
            SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION -> "REQUIRES_USER_CONFIRMATION"
            SplitInstallSessionStatus.CANCELING -> "CANCELING"
            // Codes 10 and 11 are matched as bare literals alongside the named constants; any
            // unlisted code, such as 12, maps to UNKNOWN.
            10 -> "POST_INSTALLING"
            11 -> "REQUIRES_PERSONALIZATION"
            else -> "UNKNOWN"
        }
    }

    /**
     * Reports only the first module name, like the listener. Byte counts go out as doubles because
     * the bridge map has no long type, so a total of 3000000000 bytes arrives as 3.0E9.
     */
    private fun emitState(state: SplitInstallSessionState) {
        val status = statusToString(state.status())
        val featureName = state.moduleNames().firstOrNull() ?: "unknown"
        val sessionId = state.sessionId()

        Log.d("DynamicFeatureInstaller", "Emitting state: sessionId=$sessionId, status=$status, feature=$featureName")

        val event = Arguments.createMap().apply {
            putInt("sessionId", sessionId)
            putString("featureName", featureName)
            putString("status", status)
            putInt("errorCode", state.errorCode())
            putDouble("bytesDownloaded", state.bytesDownloaded().toDouble())
            putDouble("totalBytes", state.totalBytesToDownload().toDouble())
            // When true, JavaScript can pass this sessionId to
            // startDynamicFeatureInstallConfirmation, which works only while the state is still
            // stored in sessionStates.
            putBoolean("requiresUserConfirmation", state.status() == SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION)
        }

        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(EVENT_NAME, event)
    }

    /**
     * Safely emits a state event, catching any exceptions.
     */
    private fun emitStateSafe(state: SplitInstallSessionState) {
        try {
            emitState(state)
        } catch (e: Exception) {
            SentryLogcatAdapter.e("DynamicFeatureInstaller", "Failed to emit state", e)
        }
    }

    /**
     * Claims a feature for registration.
     * Returns false if it is already registered or its registration is in progress.
     */
    private fun beginFeatureRegistration(featureName: String): Boolean {
        // Fast path that rejects registered features before taking the registering lock.
        synchronized(registeredFeatureModules) {
            if (registeredFeatureModules.contains(featureName)) {
                return false
            }
        }

        // Check-and-add happens under one lock, so two threads cannot both claim a feature; the
        // registered check is repeated inside because markFeatureRegistered moves a feature
        // between the sets while holding this same lock.
        synchronized(registeringFeatureModules) {
            if (isFeatureRegistered(featureName) || registeringFeatureModules.contains(featureName)) {
                return false
            }
            registeringFeatureModules.add(featureName)
        }

        // Claiming consumes the startup mark, so ensureFeatureReady and isDynamicFeatureInstalled
        // will not queue the feature again from it.
        synchronized(startupAvailableFeatureModules) {
            startupAvailableFeatureModules.remove(featureName)
        }

        return true
    }

    /**
     * Removes a session from sessionStates map.
     */
    private fun cleanupSessionState(sessionId: Int) {
        // -1 is the sessionId of lazy registrations, which have no Play session to remove.
        if (sessionId != -1) {
            sessionStates.remove(sessionId)
            Log.d("DynamicFeatureInstaller", "Removed session $sessionId from sessionStates (registration complete)")
        }
    }

    /**
     * Ensures a feature's packages are registered, emitting READY if they already are.
     * Called when an already-available feature is requested.
     */
    private fun ensureFeatureReady(featureName: String) {
        // Registered features get an immediate READY with sessionId -1, so a caller whose promise
        // resolved with -1 still receives a READY event.
        if (isFeatureRegistered(featureName)) {
            Log.d("DynamicFeatureInstaller", "Packages already registered for $featureName, emitting READY")
            emitCustomStateSafe("READY", featureName, -1)
            return
        }

        // Removing the startup mark inside the lock means only one caller ever sees fromStartup as
        // true for a feature.
        val fromStartup = synchronized(startupAvailableFeatureModules) {
            val wasStartup = featureName in startupAvailableFeatureModules
            if (wasStartup) startupAvailableFeatureModules.remove(featureName)
            wasStartup
        }

        if (fromStartup) {
            synchronized(pendingRegistrations) { pendingRegistrations.add(featureName) }
        }

        // A registration already running will emit READY or FAILED itself, so this returns; a
        // startup feature added to pendingRegistrations above stays queued in that case.
        if (isFeatureRegistrationInFlight(featureName)) {
            Log.d("DynamicFeatureInstaller", "Registration already in progress for $featureName")
            return
        }

        synchronized(pendingRegistrations) { pendingRegistrations.add(featureName) }

        // Drains the whole pending queue, not only this feature.
        ensurePendingRegistrations()
    }

    /**
     * Ensures any pending lazy-registrations are completed.
     */
    private fun ensurePendingRegistrations() {
        synchronized(pendingRegistrations) {
            if (pendingRegistrations.isEmpty()) return

            // Iterates over a copy so entries can be removed from the live set inside the loop.
            for (featureName in pendingRegistrations.toSet()) {
                // A feature that cannot be claimed stays queued unless it is already registered,
                // so one whose registration is in flight is tried again on a later drain.
                if (beginFeatureRegistration(featureName)) {
                    Log.d("DynamicFeatureInstaller", "Lazy-registering packages for already-installed module: $featureName")
                    pendingRegistrations.remove(featureName)
                    reactContext.runOnUiQueueThread {
                        try {
                            // -1 marks a registration without a Play session: cleanupSessionState
                            // skips it and the events carry sessionId -1.
                            registerFeaturePackages(featureName, -1)
                        } catch (e: Exception) {
                            SentryLogcatAdapter.e("DynamicFeatureInstaller", "Failed to lazy-register $featureName", e)
                            // Releases the claim and requeues the feature for the next drain.
                            markFeatureRegistrationFailed(featureName, true)
                        }
                    }
                } else if (isFeatureRegistered(featureName)) {
                    pendingRegistrations.remove(featureName)
                }
            }
        }
    }

    private fun getCurrentSessionId(featureName: String): Int {
        return sessionStates.entries.firstOrNull { (_, state) ->
            featureName in state.moduleNames()
        }?.value?.sessionId() ?: -1
    }

    /**
     * Resolves with a Play session id for a new install, or -1 when the feature is already
     * available, in which case readiness is reported only through a READY or FAILED event.
     */
    @ReactMethod
    fun requestDynamicFeatureInstall(featureName: String, promise: Promise) {
        // Drains earlier queued features first, so every request also retries previously failed or
        // deferred registrations.
        ensurePendingRegistrations()

        // Available means Play lists the module or its classes can be loaded, so a bundled feature
        // unknown to Play also counts.
        val alreadyAvailable = isFeatureAvailable(featureName)

        Log.d(
            "DynamicFeatureInstaller",
            "requestDynamicFeatureInstall: feature=$featureName, alreadyAvailable=$alreadyAvailable"
        )

        if (alreadyAvailable) {
            Log.d(
                "DynamicFeatureInstaller",
                "Feature $featureName already available, ensuring packages are registered"
            )

            // The promise resolves before registration runs, so JavaScript must wait for the event
            // rather than the promise before using the feature's modules.
            promise.resolve(-1)

            // Runs on the UI queue thread, the same thread that registerFeaturePackages is
            // scheduled on.
            reactContext.runOnUiQueueThread {
                ensureFeatureReady(featureName)
            }
            return
        }

        // One module per request, matching the listener's use of only the first module name.
        val request = SplitInstallRequest.newBuilder()
            .addModule(featureName)
            .build()

        Log.d("DynamicFeatureInstaller", "Starting install for $featureName")

        val task = splitInstallManager.startInstall(request)

        // Success only means the session started; progress and completion arrive through the
        // listener under this sessionId.
        task.addOnSuccessListener { sessionId ->
            Log.d("DynamicFeatureInstaller", "Install started successfully: sessionId=$sessionId for $featureName")
            promise.resolve(sessionId)
        }.addOnFailureListener { exception ->
            SentryLogcatAdapter.e("DynamicFeatureInstaller", "Install failed for $featureName", exception)
            // Rejection covers only a failure to start; failures after the start arrive as FAILED
            // events.
            promise.reject("INSTALL_FAILED", exception.message, exception)
        }
    }

    /**
     * Needs the stored state for the session, so it works only after the listener has recorded an
     * update for it and before that session is removed.
     */
    @ReactMethod
    fun startDynamicFeatureInstallConfirmation(sessionId: Int, promise: Promise) {
        val state = sessionStates[sessionId]
        val activity = currentActivity
        if (activity == null || state == null) {
            promise.reject("CONFIRMATION_FAILED", "Missing activity or session state")
            return
        }

        // The dialog is launched on the activity's UI thread; the activity is read again there
        // because it can change between the check and the posted block.
        activity.runOnUiThread {
            val resolvedActivity = currentActivity
            if (resolvedActivity == null) {
                promise.reject("CONFIRMATION_FAILED", "Activity became null before confirmation")
                return@runOnUiThread
            }
            val launched = splitInstallManager.startConfirmationDialogForResult(
                state,
                resolvedActivity,
                DYNAMIC_FEATURE_CONFIRMATION_REQUEST_CODE
            )
            // Resolves the boolean from startConfirmationDialogForResult, which tells whether the
            // dialog was launched, not whether the user accepted.
            promise.resolve(launched)
        }
    }

    /**
     * Besides answering, starts lazy registration the first time a startup feature is checked, so
     * its modules can be registered before JavaScript uses them.
     */
    @ReactMethod
    fun isDynamicFeatureInstalled(featureName: String, promise: Promise) {
        ensurePendingRegistrations()

        val isAvailable = isFeatureAvailable(featureName)
        if (isAvailable) {
            // remove returns true only for the first caller, so registration is queued at most
            // once per startup mark.
            val fromStartup = synchronized(startupAvailableFeatureModules) {
                startupAvailableFeatureModules.remove(featureName)
            }
            if (fromStartup) {
                synchronized(pendingRegistrations) { pendingRegistrations.add(featureName) }
                ensurePendingRegistrations()
            }
        }
        Log.d("DynamicFeatureInstaller", "isDynamicFeatureInstalled: feature=$featureName, available=$isAvailable")
        // Reports availability, not registration; registration may still be running or may fail
        // afterwards.
        promise.resolve(isAvailable)
    }

    @ReactMethod
    fun isInstalledFromGooglePlay(promise: Promise) {
        // getInstallerPackageName returns null when no installer is recorded, which resolves
        // false.
        val installer = reactContext.packageManager
            .getInstallerPackageName(reactContext.packageName)
        promise.resolve(installer == "com.android.vending")
    }

    /**
     * Either check suffices; for example a feature shipped in the base install but not listed by
     * Play still counts when its class loads.
     */
    private fun isFeatureAvailable(featureName: String): Boolean {
        return splitInstallManager.installedModules.contains(featureName) ||
            packageRegistry.isFeatureClassLoadable(featureName)
    }

    private fun isFeatureRegistered(featureName: String): Boolean {
        return synchronized(registeredFeatureModules) {
            featureName in registeredFeatureModules
        }
    }

    private fun isFeatureRegistrationInFlight(featureName: String): Boolean {
        return synchronized(registeringFeatureModules) {
            featureName in registeringFeatureModules
        }
    }

    /**
     * Moves the feature from registering to registered while holding the registering lock, so
     * beginFeatureRegistration never sees it in neither set; the lock nesting matches
     * beginFeatureRegistration's order.
     */
    private fun markFeatureRegistered(featureName: String) {
        synchronized(registeringFeatureModules) {
            registeringFeatureModules.remove(featureName)
            synchronized(registeredFeatureModules) {
                registeredFeatureModules.add(featureName)
            }
        }
    }

    /**
     * Releases the claim and clears any registered mark; with queuePendingRegistration false the
     * feature is tried again only when ensureFeatureReady queues it anew.
     */
    private fun markFeatureRegistrationFailed(featureName: String, queuePendingRegistration: Boolean) {
        synchronized(registeringFeatureModules) {
            registeringFeatureModules.remove(featureName)
        }
        removeFromRegisteredModules(featureName)
        if (queuePendingRegistration) {
            synchronized(pendingRegistrations) {
                pendingRegistrations.add(featureName)
            }
        }
    }

    /**
     * Pre-loads native libraries for a feature before class/resource loading.
     * Loads in repeated passes until no further library can be loaded.
     */
    private fun preloadNativeLibraries(featureName: String) {
        // Features with no entry in nativeLibrariesToPreload load nothing.
        nativeLibrariesToPreload[featureName]?.let { libraries ->
            Log.d("DynamicFeatureInstaller", "Preloading ${libraries.size} native libraries for $featureName")
            val pending = libraries.toMutableList()
            // lastSize starts one above the list size so the first pass always runs; each later
            // pass runs only if the previous pass loaded at least one library.
            var lastSize = pending.size + 1
            // With libraries A and B where A needs B loaded first, pass one loads B and defers A,
            // pass two loads A, and the loop ends empty; a pass that loads nothing stops the loop.
            while (pending.isNotEmpty() && pending.size < lastSize) {
                lastSize = pending.size
                val iter = pending.iterator()
                while (iter.hasNext()) {
                    val libName = iter.next()
                    try {
                        System.loadLibrary(libName)
                        Log.d("DynamicFeatureInstaller", "Preloaded native library: $libName")
                        iter.remove()
                    } catch (e: UnsatisfiedLinkError) {
                        Log.d("DynamicFeatureInstaller", "Deferred loading of $libName: ${e.message}")
                    }
                }
            }
            // Leftover libraries are only logged; registration continues and may fail later when
            // classes need them.
            if (pending.isNotEmpty()) {
                SentryLogcatAdapter.w("DynamicFeatureInstaller", "Could not preload ${pending.size} native libraries: $pending")
            } else {
                Log.d("DynamicFeatureInstaller", "Successfully preloaded all ${libraries.size} native libraries for $featureName")
            }
        }
    }

    /**
     * Registers a feature module's ReactPackages with the running ReactInstance.
     * Includes retry logic for when the classloader isn't ready yet.
     */
    private fun registerFeaturePackages(featureName: String, sessionId: Int) {
        // Runs on the UI queue thread and on each path either marks the feature registered or
        // marks it failed, releasing the claim taken by beginFeatureRegistration.
        try {
            // Install SplitCompat for the features APKs classloader
            SplitCompat.install(reactContext)

            // Pre-load any required native libraries before class loading.
            preloadNativeLibraries(featureName)

            // An empty list is treated as a timing problem: the feature is requeued and no event
            // is emitted, so JavaScript hears nothing until a later drain retries it.
            val packages = packageRegistry.loadPackagesForFeature(featureName)
            if (packages.isEmpty()) {
                SentryLogcatAdapter.w("DynamicFeatureInstaller", "No packages loaded for $featureName - classloader may not be ready yet, allowing retry")
                markFeatureRegistrationFailed(featureName, true)
                cleanupSessionState(sessionId)
                return
            }

            // Each failure path from here on passes false and emits FAILED with errorCode -1.
            val wixApp = reactContext.applicationContext as? WixApplication
            if (wixApp == null) {
                SentryLogcatAdapter.e("DynamicFeatureInstaller", "Failed to get WixApplication")
                markFeatureRegistrationFailed(featureName, false)
                emitCustomStateSafe("FAILED", featureName, sessionId, -1)
                return
            }

            // getCurrentReactContext is looked up by name on reactHost's runtime class, so a
            // missing method or a non-ReactContext result gives null and a FAILED event.
            val reactContextResult: ReactContext? = try {
                wixApp.reactHost.javaClass.getMethod("getCurrentReactContext")
                    .invoke(wixApp.reactHost) as? ReactContext
            } catch (e: Exception) {
                SentryLogcatAdapter.e("DynamicFeatureInstaller", "Failed to get React context from ReactHost", e)
                null
            }

            if (reactContextResult == null) {
                SentryLogcatAdapter.e("DynamicFeatureInstaller", "No current React context available")
                markFeatureRegistrationFailed(featureName, false)
                emitCustomStateSafe("FAILED", featureName, sessionId, -1)
                return
            }

            // The context obtained from reactHost, not this module's own reactContext, is used to
            // create and register the modules.
            val success = registerNativeModules(packages, reactContextResult)

            if (success) {
                markFeatureRegistered(featureName)
                Log.d("DynamicFeatureInstaller", "Registered ${packages.size} packages for $featureName")
                // READY carries the Play session id, or -1 for lazy registrations, and is emitted
                // before the session entry is removed.
                emitCustomStateSafe("READY", featureName, sessionId)
                cleanupSessionState(sessionId)
            } else {
                SentryLogcatAdapter.e("DynamicFeatureInstaller", "Failed to register native modules for $featureName")
                markFeatureRegistrationFailed(featureName, false)
                emitCustomStateSafe("FAILED", featureName, sessionId, -1)
                cleanupSessionState(sessionId)
            }
        } catch (e: Exception) {
            // Any exception, including from preloading or loading packages, ends as FAILED without
            // requeueing.
            SentryLogcatAdapter.e("DynamicFeatureInstaller", "Failed to register packages for $featureName", e)
            markFeatureRegistrationFailed(featureName, false)
            emitCustomStateSafe("FAILED", featureName, sessionId, -1)
            cleanupSessionState(sessionId)
        }
    }

    /**
     * Get native modules from a React package.
     * Prefers getModule() for each entry of the package's module info provider,
     * falling back to createNativeModules().
     */
    private fun getModulesFromPackage(
        pkg: ReactPackage,
        reactContext: ReactApplicationContext
    ): List<NativeModule> {
        // getReactModuleInfoProvider and getModule are reached by reflection, so packages that do
        // not expose them fall back to createNativeModules.
        return try {
            var getReactModuleInfoProviderMethod: Method? = null
            try {
                // A missing method is ignored, leaving the variable null and selecting the
                // fallback.
                getReactModuleInfoProviderMethod = pkg::class.java.getMethod("getReactModuleInfoProvider")
            } catch (e: NoSuchMethodException) {
            }

            if (getReactModuleInfoProviderMethod != null) {
                val moduleInfoProvider = getReactModuleInfoProviderMethod.invoke(pkg)
                if (moduleInfoProvider != null) {
                    val getReactModuleInfosMethod = moduleInfoProvider::class.java.getMethod("getReactModuleInfos")
                    // Only the map's keys are used, each as a module name; a non-Map result or an
                    // empty map also selects the fallback.
                    val moduleInfos = getReactModuleInfosMethod.invoke(moduleInfoProvider) as? Map<*, *>
                    
                    if (moduleInfos != null && moduleInfos.isNotEmpty()) {
                        // getModule must exist with exactly String and ReactApplicationContext
                        // parameters; otherwise getMethod throws and the outer catch returns an
                        // empty list without trying createNativeModules.
                        val getModuleMethod = pkg::class.java.getMethod("getModule", String::class.java, ReactApplicationContext::class.java)
                        
                        val modules = mutableListOf<NativeModule>()
                        for (key in moduleInfos.keys) {
                            val moduleName = key as String
                            try {
                                // A null or non-NativeModule result is skipped, and one failing
                                // module does not stop the others.
                                val module = getModuleMethod.invoke(pkg, moduleName, reactContext) as? NativeModule
                                if (module != null) {
                                    modules.add(module)
                                    Log.d("DynamicFeatureInstaller", "Got module via getModule(): $moduleName")
                                }
                            } catch (e: Exception) {
                                SentryLogcatAdapter.w("DynamicFeatureInstaller", "Failed to get module $moduleName via getModule()", e)
                            }
                        }
                        // Returns even when every getModule call failed, so an empty list from
                        // this path never reaches createNativeModules.
                        return modules
                    }
                }
            }
            
            pkg.createNativeModules(reactContext)
        } catch (e: UnsupportedOperationException) {
            SentryLogcatAdapter.w("DynamicFeatureInstaller", "Package ${pkg::class.java.name} doesn't support createNativeModules and couldn't get modules via getModule()")
            emptyList()
        } catch (e: Exception) {
            SentryLogcatAdapter.w("DynamicFeatureInstaller", "Failed to get modules from package ${pkg::class.java.name}", e)
            emptyList()
        }
    }

    /**
     * Registers native modules from the given packages into the TurboModuleManager cache.
     */
    private fun registerNativeModules(packages: List<ReactPackage>, reactContext: ReactContext): Boolean {
        // Returns true only when every module written into the cache is still present afterwards;
        // any reflective lookup failure returns false through the catch.
        try {
            // No packages counts as success, though registerFeaturePackages only calls this with a
            // non-empty list.
            if (packages.isEmpty()) {
                Log.d("DynamicFeatureInstaller", "No packages to register")
                return true
            }

            val wixApp = reactContext.applicationContext as? WixApplication
            if (wixApp == null) {
                SentryLogcatAdapter.e("DynamicFeatureInstaller", "Failed to get WixApplication for module registration")
                return false
            }

            val reactHost = wixApp.reactHost

            // Walks the private chain mReactInstance, mTurboModuleManager, mModuleHolders by field
            // name; a field missing from the running React Native classes throws
            // NoSuchFieldException, and the method returns false.
            val mReactInstanceField = reactHost.javaClass.getDeclaredField("mReactInstance")
            mReactInstanceField.isAccessible = true
            val reactInstance = mReactInstanceField.get(reactHost)

            if (reactInstance == null) {
                SentryLogcatAdapter.e("DynamicFeatureInstaller", "ReactInstance is null")
                return false
            }

            val mTurboModuleManagerField = reactInstance.javaClass.getDeclaredField("mTurboModuleManager")
            mTurboModuleManagerField.isAccessible = true
            val turboModuleManager = mTurboModuleManagerField.get(reactInstance)

            if (turboModuleManager == null) {
                SentryLogcatAdapter.e("DynamicFeatureInstaller", "TurboModuleManager is null")
                return false
            }

            val mModuleHoldersField = turboModuleManager.javaClass.getDeclaredField("mModuleHolders")
            mModuleHoldersField.isAccessible = true
            // The holders map is cast unchecked; a value that is not a Map becomes null and fails
            // below.
            @Suppress("UNCHECKED_CAST")
            val moduleHolders = mModuleHoldersField.get(turboModuleManager) as? MutableMap<String, Any>

            if (moduleHolders == null) {
                SentryLogcatAdapter.e("DynamicFeatureInstaller", "mModuleHolders is null")
                return false
            }

            // Each holder is built with its no-argument constructor, given the module through
            // setModule and closed with endCreatingModule before it is stored, so it enters the
            // cache already holding a created module.
            val moduleHolderClass = Class.forName("com.facebook.react.internal.turbomodule.core.TurboModuleManager\$ModuleHolder")
            val moduleHolderConstructor = moduleHolderClass.getDeclaredConstructor()
            moduleHolderConstructor.isAccessible = true
            
            val setModuleMethod = moduleHolderClass.getDeclaredMethod("setModule", NativeModule::class.java)
            setModuleMethod.isAccessible = true
            val endCreatingModuleMethod = moduleHolderClass.getDeclaredMethod("endCreatingModule")
            endCreatingModuleMethod.isAccessible = true

            var registeredCount = 0
            val registeredModuleNames = mutableListOf<String>()
            val registeredModulesMap = mutableMapOf<String, NativeModule>()

            for (pkg in packages) {
                // A ReactContext that is not a ReactApplicationContext throws ClassCastException
                // here, which the catch turns into false.
                val reactApplicationContext = reactContext as ReactApplicationContext
                val modules = getModulesFromPackage(pkg, reactApplicationContext)

                for (module in modules) {
                    val moduleName = module.name
                    val holder = moduleHolderConstructor.newInstance()
                    setModuleMethod.invoke(holder, module)
                    endCreatingModuleMethod.invoke(holder)

                    // initialize runs before the holder is published, so a lookup by this name
                    // finds an initialized module.
                    module.initialize()

                    // An existing holder under the same name is overwritten, and when two packages
                    // give the same module name the later one wins.
                    synchronized(moduleHolders) {
                        moduleHolders[moduleName] = holder
                    }
                    registeredCount++
                    registeredModuleNames.add(moduleName)
                    // This name-to-module map feeds registerWithDelegate; with duplicate names
                    // only the last module remains, while registeredCount counts both.
                    registeredModulesMap[moduleName] = module

                    Log.d("DynamicFeatureInstaller", "Registered module in TurboModuleManager cache: $moduleName")
                }
            }

            Log.d("DynamicFeatureInstaller", "Successfully registered $registeredCount modules via TurboModuleManager cache")

            // Delegate registration failures are only logged inside registerWithDelegate and never
            // change this method's result.
            registerWithDelegate(turboModuleManager, registeredModulesMap)

            // Always validate after registration
            val failedModules = mutableListOf<String>()
            // Checks each name written above is still a key; for example names [X, Y] with only X
            // present add Y to failedModules and return false.
            synchronized(moduleHolders) {
                for (moduleName in registeredModuleNames) {
                    if (!moduleHolders.containsKey(moduleName)) {
                        failedModules.add(moduleName)
                        SentryLogcatAdapter.e("DynamicFeatureInstaller", "Validation failed: $moduleName not found in moduleHolders after registration")
                    }
                }
            }

            if (failedModules.isNotEmpty()) {
                SentryLogcatAdapter.e("DynamicFeatureInstaller", "Registration validation failed for ${failedModules.size} module(s): ${failedModules.joinToString()}")
                return false // Registration incomplete
            }

            Log.d("DynamicFeatureInstaller", "Validation passed: all $registeredCount modules verified in TurboModuleManager cache")
            return true // Registration Success / Validation Pass
        } catch (e: Exception) {
            SentryLogcatAdapter.e("DynamicFeatureInstaller", "Failed to register native modules", e)
            return false
        }
    }

    /**
     * Registers the given modules with the TurboModuleManagerDelegate.
     */
    private fun registerWithDelegate(turboModuleManager: Any, modules: Map<String, NativeModule>) {
        // Adds one proxy ModuleProvider for all given modules, plus a map of ReactModuleInfo keyed
        // by that proxy, to the delegate's private collections, so lookups through the delegate
        // also find the modules.
        try {
            val mDelegateField = turboModuleManager.javaClass.getDeclaredField("mDelegate")
            mDelegateField.isAccessible = true
            val delegate = mDelegateField.get(turboModuleManager)

            if (delegate == null) {
                SentryLogcatAdapter.w("DynamicFeatureInstaller", "TurboModuleManager delegate is null, skipping delegate registration")
                return
            }

            val delegateClass = delegate.javaClass
            
            // The field is looked up on the delegate's class and then one superclass up; if
            // neither declares it, getDeclaredField throws into the outer catch.
            val mModuleProvidersField = try {
                delegateClass.getDeclaredField("mModuleProviders")
            } catch (e: NoSuchFieldException) {
                val superClass = delegateClass.superclass
                superClass?.getDeclaredField("mModuleProviders")
            }

            if (mModuleProvidersField == null) {
                SentryLogcatAdapter.w("DynamicFeatureInstaller", "Could not find mModuleProviders field in delegate")
                return
            }

            mModuleProvidersField.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            val mModuleProviders = mModuleProvidersField.get(delegate) as? MutableList<Any>

            if (mModuleProviders == null) {
                SentryLogcatAdapter.w("DynamicFeatureInstaller", "mModuleProviders is null")
                return
            }

            val mPackageModuleInfosField = try {
                delegateClass.getDeclaredField("mPackageModuleInfos")
            } catch (e: NoSuchFieldException) {
                delegateClass.superclass?.getDeclaredField("mPackageModuleInfos")
            }
            if (mPackageModuleInfosField == null) {
                SentryLogcatAdapter.w("DynamicFeatureInstaller", "Could not find mPackageModuleInfos field in delegate")
                return
            }
            mPackageModuleInfosField.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            val mPackageModuleInfos = mPackageModuleInfosField.get(delegate) as? MutableMap<Any, Any>

            if (mPackageModuleInfos == null) {
                SentryLogcatAdapter.w("DynamicFeatureInstaller", "mPackageModuleInfos is null")
                return
            }

            // ModuleProvider is an interface, so a dynamic proxy can implement it without a
            // compiled class.
            val moduleProviderInterface = Class.forName("com.facebook.react.ReactPackageTurboModuleManagerDelegate\$ModuleProvider")

            val moduleProvider = Proxy.newProxyInstance(
                moduleProviderInterface.classLoader,
                arrayOf(moduleProviderInterface)
            ) { proxy, method, args ->
                when (method.name) {
                    "getModule" -> {
                        // getModule answers from the map captured here; unknown names or a missing
                        // argument yield null.
                        if (args != null && args.isNotEmpty()) {
                            val moduleName = args[0] as String
                            modules[moduleName]
                        } else {
                            null
                        }
                    }
                    "toString" -> "DynamicFeatureModuleProvider(modules=${modules.keys.sorted()})"
                    "equals" -> proxy === args?.getOrNull(0)
                    "hashCode" -> System.identityHashCode(proxy)
                    else -> null
                }
            }

            // Found by exact parameter types; Boolean::class.java is the primitive boolean class,
            // so this matches a constructor with primitive flag parameters.
            val ReactModuleInfoConstructor = ReactModuleInfo::class.java.getDeclaredConstructor(
                String::class.java, // name
                String::class.java, // className
                Boolean::class.java, // canOverrideExistingModule
                Boolean::class.java, // needsEagerInit
                Boolean::class.java, // isCxxModule
                Boolean::class.java  // isTurboModule
            )
            ReactModuleInfoConstructor.isAccessible = true

            val moduleInfos = mutableMapOf<String, Any>()
            for ((moduleName, module) in modules) {
                val moduleClass = module.javaClass
                // isTurboModule is true when the module class implements TurboModule;
                // canOverrideExistingModule is set true so these entries may replace same-named
                // ones.
                val isTurboModule = TurboModule::class.java.isAssignableFrom(moduleClass)
                
                val moduleInfo = ReactModuleInfoConstructor.newInstance(
                    moduleName,              // name
                    moduleClass.name,        // className
                    true,                    // canOverrideExistingModule
                    false,                   // needsEagerInit
                    false,                   // isCxxModule
                    isTurboModule            // isTurboModule
                )
                moduleInfos[moduleName] = moduleInfo
                Log.d("DynamicFeatureInstaller", "Created ReactModuleInfo for $moduleName (isTurboModule=$isTurboModule)")
            }

            synchronized(mModuleProviders) {
                // The provider is appended and its infos keyed by the same proxy instance; the
                // proxy's identity-based equals and hashCode keep it a stable key.
                mModuleProviders.add(moduleProvider)
            }

            synchronized(mPackageModuleInfos) {
                mPackageModuleInfos[moduleProvider] = moduleInfos
            }

            Log.d("DynamicFeatureInstaller", "Successfully registered ${modules.size} modules with TurboModuleManagerDelegate")
        } catch (e: Exception) {
            // Errors stop delegate registration but leave the cache entries written by
            // registerNativeModules in place.
            SentryLogcatAdapter.e("DynamicFeatureInstaller", "Failed to register with delegate (modules may still work via cache)", e)
        }
    }

    /**
     * Removes a feature from the registeredFeatureModules set.
     * Called when registration fails to allow retry if needed.
     */
    private fun removeFromRegisteredModules(featureName: String) {
        // Called on every failure path, even when the feature was never marked registered.
        synchronized(registeredFeatureModules) {
            registeredFeatureModules.remove(featureName)
            Log.d("DynamicFeatureInstaller", "Removed $featureName from registeredFeatureModules due to failure")
        }
    }

    /**
     * Detaches the listener attached in init and drops stored sessions; the feature sets are left
     * as they are.
     */
    override fun onCatalystInstanceDestroy() {
        splitInstallManager.unregisterListener(splitInstallListener)
        sessionStates.clear()
    }
}
