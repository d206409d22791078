/*
 * Configures the React Native host for a navigation-based app: it names the JavaScript entry
 * module from a string resource, turns developer support off, runs JavaScript on Hermes, and
 * assembles the native package list. getPackages joins four sources in a fixed order: a static
 * list, the UI library's packages, a Google Cast package that is present only when Play Services
 * reports success, and feature packages read from a lazily built registry. The Play Services check
 * and the registry read are redone on every getPackages call. A registry failure is logged and
 * yields no feature packages, so the host still gets the rest of the list.
 */
package com.alrolio

import cl.json.RNSharePackage
import com.ReactNativeBlobUtil.ReactNativeBlobUtilPackage
import com.airbnb.android.react.lottie.LottiePackage
import com.ixravex.IxraVexPackage
import com.brentvatne.react.ReactVideoPackage
import com.dylanvann.fastimage.FastImageViewPackage
import com.emeraldsanto.encryptedstorage.RNEncryptedStoragePackage
import com.facebook.hermes.reactexecutor.HermesExecutorFactory
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JavaScriptExecutorFactory
import com.facebook.react.shell.MainReactPackage
import com.facebook.reactnative.androidsdk.FBSDKPackage
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.recaptchaenterprisereactnative.RecaptchaEnterpriseReactNativePackage
import com.horcrux.svg.SvgPackage
import com.learnium.RNDeviceInfo.RNDeviceInfo
import com.levelasquez.androidopensettings.AndroidOpenSettingsPackage
import com.mkuczera.RNReactNativeHapticFeedbackPackage
import com.mrousavy.mmkv.MmkvPackage
import com.oblador.keychain.KeychainPackage
import com.reactcommunity.rndatetimepicker.RNDateTimePickerPackage
import com.reactlibrary.RNImageRounderPackage
import com.reactnative.googlecast.GoogleCastPackage
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage
import com.reactnativecommunity.blurview.BlurViewPackage
import com.reactnativecommunity.cameraroll.CameraRollPackage
import com.reactnativecommunity.clipboard.ClipboardPackage
import com.reactnativecommunity.cookies.CookieManagerPackage
import com.reactnativecommunity.netinfo.NetInfoPackage
import com.reactnativecommunity.slider.ReactSliderPackage
import com.reactnativecommunity.webview.RNCWebViewPackage
import com.reactnativegooglesignin.RNGoogleSigninPackage
import com.reactnativekeyboardcontroller.KeyboardControllerPackage
import com.reactnativenavigation.NavigationApplication
import com.reactnativenavigation.NavigationPackage
import com.reactnativenavigation.react.NavigationReactNativeHost
import com.reactnativeperflogger.PerfLoggerPackage
import com.reactnativeperflogger.f
import com.garlanex.SharedStoragePackage
import com.rnfs.RNFSPackage
import com.rnlineargradient.LinearGradientPackage
import com.rnmaps.maps.MapsPackage
import com.rssignaturecapture.RSSignatureCapturePackage
import com.swmansion.gesturehandler.RNGestureHandlerPackage
import com.swmansion.reanimated.ReanimatedPackage
import com.th3rdwave.safeareacontext.SafeAreaContextPackage
import com.vonovak.AddCalendarEventPackage
import com.alrolio.appinfo.AppInfoPackage
import com.alrolio.nativecomponents.appsettingsutils.AppSettingsUtilsPackage
import com.alrolio.nativecomponents.branded.BrandedAppsPackage
import com.alrolio.nativecomponents.cellulardata.CellularDataPackage
import com.alrolio.nativecomponents.dynamicfeatures.DynamicFeatureInstallerPackage
import com.alrolio.nativecomponents.dynamicfeatures.PackageRegistry
import com.alrolio.nativecomponents.i18n.WixRTLPackage
import com.alrolio.nativecomponents.interfacestyle.InterfaceStylePackage
import com.alrolio.nativecomponents.restartmanager.RestartAppManagerPackage
import com.alrolio.nativecomponents.rndevicedata.RNDeviceDataPackage
import com.alrolio.nativecomponents.scaleview.react.ScaleViewPackage
import com.alrolio.nativecomponents.sendcall.SendCallPackage
import com.alrolio.nativecomponents.sendsms.SendSMSPackage
import com.alrolio.nativecomponents.shareutils.ShareUtilsPackage
import com.alrolio.nativecomponents.smsreceiver.SMSReceiverPackage
import com.alrolio.nativecomponents.storeReviewManager.StoreReviewPackage
import com.alrolio.nativecomponents.utilities.UtilitiesPackage
import com.alrolio.reactnativenotifications.RNNotificationsPackage
import com.alrolio.reactnativeuilib.UiLibPackageList
import com.alrolio.rntextsize.WixRNTextSizePackage
import com.alrolio.social.RNSocialPackage
import com.alrolio.wixpagedcontacts.WixPagedContactsPackage
import com.wixreactnativewebbrowser.WixReactNativeWebBrowserPackage
import com.zmxv.RNSound.SoundPackage
import com.zoontek.rnpermissions.RNPermissionsPackage
import io.invertase.firebase.app.ReactNativeFirebaseAppPackage
import io.sentry.android.core.SentryLogcatAdapter
import io.sentry.react.RNSentryPackage
import org.linusu.RNGetRandomValuesPackage
import org.pgsqlite.SQLitePluginPackage
import org.reactnative.maskedview.RNCMaskedViewPackage
import org.wonday.orientation.OrientationPackage
import org.wonday.pdf.RNPDFPackage
import wix.com.mediamanager.react_module.RNMediaManagerPackage

/**
 * The perfLogger argument is used only by being handed to PerfLoggerPackage in getPackages.
 */
class EngineRN(
    navigationApplication: NavigationApplication,
    private val perfLogger: f,
) : NavigationReactNativeHost(navigationApplication) {

    /**
     * These three packages are built once per host and placed in the static list by reference, so
     * code holding this property reaches the same instance that was registered. Every other static
     * entry is a new object on each getPackages call.
     */
    val appInfoPackage = AppInfoPackage()
    val smsPackage = SendSMSPackage()
    val pagedContactsPackage = WixPagedContactsPackage()

    /**
     * Built on first use of dynamicFeaturePackages and then reused by later calls; Kotlin's
     * default lazy is synchronized, so concurrent first reads still create one registry.
     */
    private val packageRegistry by lazy { PackageRegistry(application) }
    /**
     * A getter, so the registry is queried again on every read and nothing is cached here.
     */
    private val dynamicFeaturePackages: List<ReactPackage>
        get() = try {
            packageRegistry.loadAllInstalledFeaturePackages()
        } catch (e: Exception) {
            // Any Exception is logged as a warning with its stack trace and replaced by an empty
            // list, so a broken feature install drops only the feature packages. Errors that are
            // not Exceptions are not caught and still propagate.
            SentryLogcatAdapter.w("EngineRN", "Failed to load dynamic feature packages", e)
            emptyList()
        }

    // Google Cast is only registered when Play Services are available
    private val possibleGoogleCastPackage: List<ReactPackage>
        get() {
            // Checked on every read. Any result other than SUCCESS, such as Play Services missing
            // or needing an update, leaves Cast out of the list.
            val googleApiAvailability = GoogleApiAvailability.getInstance()
            return if (googleApiAvailability.isGooglePlayServicesAvailable(application) == ConnectionResult.SUCCESS) {
                listOf(GoogleCastPackage())
            } else {
                emptyList()
            }
        }

    /**
     * The entry module name comes from resources, so each build variant can point at a different
     * bundle entry without changing this class.
     */
    override fun getJSMainModuleName(): String = application.resources.getString(R.string.js_main_module_name)

    /**
     * Hard-wired to false, so the dev menu and loading from a packager are off in every build
     * type.
     */
    override fun getUseDeveloperSupport(): Boolean = false

    /**
     * The result is built with list concatenation, so a new list is returned each time. The order
     * is static packages, UI library packages, the optional Cast package, and then feature
     * packages.
     */
    override fun getPackages(): List<ReactPackage> {
        // MainReactPackage comes first and supplies React Native's core modules.
        // RNNotificationsPackage is the only entry here built with the application.
        // PerfLoggerPackage is built with the constructor's perfLogger.
        val preStaticPackages = listOf(
            MainReactPackage(),
            WixRTLPackage(),
            NavigationPackage(),
            BrandedAppsPackage(),
            RNGoogleSigninPackage(),
            RNImageRounderPackage(),
            RNDeviceInfo(),
            RNSocialPackage(),
            WixReactNativeWebBrowserPackage(),
            RNSharePackage(),
            ShareUtilsPackage(),
            RNNotificationsPackage(application),
            LinearGradientPackage(),
            RNCWebViewPackage(),
            RNFSPackage(),
            LottiePackage(),
            AppSettingsUtilsPackage(),
            ScaleViewPackage(),
            SoundPackage(),
            RNGestureHandlerPackage(),
            StoreReviewPackage(),
            smsPackage,
            FBSDKPackage(),
            ReactVideoPackage(),
            RNSentryPackage(),
            RestartAppManagerPackage(),
            EmptyPackage(),
            AddCalendarEventPackage(),
            EmptyPackage(),
            EmptyPackage(),
            RNMediaManagerPackage(),
            UtilitiesPackage(),
            WixRNTextSizePackage(),
            RNDeviceDataPackage(),
            SvgPackage(),
            SQLitePluginPackage(),
            AsyncStoragePackage(),
            MmkvPackage(),
            NetInfoPackage(),
            ReactSliderPackage(),
            pagedContactsPackage,
            AndroidOpenSettingsPackage(),
            RNReactNativeHapticFeedbackPackage(),
            CameraRollPackage(),
            EmptyPackage(),
            RNDateTimePickerPackage(),
            ReactNativeFirebaseAppPackage(),
            EmptyPackage(),
            EmptyPackage(),
            ClipboardPackage(),
            EmptyPackage(),
            EmptyPackage(),
            PerfLoggerPackage(perfLogger),
            SendCallPackage(),
            appInfoPackage,
            CellularDataPackage(),
            CookieManagerPackage(),
            FastImageViewPackage(),
            MapsPackage(),
            SharedStoragePackage(),
            EmptyPackage(),
            OrientationPackage(),
            EmptyPackage(),
            EmptyPackage(),
            EmptyPackage(),
            EmptyPackage(),
            RSSignatureCapturePackage(),
            EmptyPackage(),
            RNEncryptedStoragePackage(),
            EmptyPackage(),
            EmptyPackage(),
            RNGetRandomValuesPackage(),
            EmptyPackage(),
            EmptyPackage(),
            InterfaceStylePackage(),
            ReanimatedPackage(),
            EmptyPackage(),
            RNPermissionsPackage(),
            RNPDFPackage(),
            ReactNativeBlobUtilPackage(),
            EmptyPackage(),
            EmptyPackage(),
            BlurViewPackage(),
            KeychainPackage(),
            RecaptchaEnterpriseReactNativePackage(),
            EmptyPackage(),
            KeyboardControllerPackage(),
            EmptyPackage(),
            EmptyPackage(),
            EmptyPackage(),
            EmptyPackage(),
            RNCMaskedViewPackage(),
            SMSReceiverPackage(),
            DynamicFeatureInstallerPackage(),
            SafeAreaContextPackage(),
            IxraVexPackage(),
            EmptyPackage(),
            EmptyPackage()
        )
        // UiLibPackageList is built anew from the application on each call, and only its
        // packageList is used.
        val wixPackages = UiLibPackageList(application).packageList
        // For example, with Play Services available and a registry holding two feature packages,
        // the result is the static list, then the UI library list, then one GoogleCastPackage,
        // then the two feature packages. Without Play Services, and with a registry that throws,
        // it is only the static list followed by the UI library list.
        return preStaticPackages + wixPackages + possibleGoogleCastPackage + dynamicFeaturePackages
    }

    /**
     * Sets the JavaScript engine to Hermes, and a new factory is created on each call.
     */
    override fun getJavaScriptExecutorFactory(): JavaScriptExecutorFactory =
        HermesExecutorFactory()
}
