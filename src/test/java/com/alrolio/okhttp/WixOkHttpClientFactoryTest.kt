/*
 * Checks the headers and cookies that the app's OkHttp client adds to requests JS makes through
 * React Native's Networking module. send() takes the WixApplication's React host and, by
 * reflection, its React context and package list. It builds the Networking module from
 * MainReactPackage and initializes it, then rebuilds the module's client with no proxy and a DNS
 * that maps every name to loopback, so any host name reaches the MockWebServer. A wix.com request
 * is expected to carry the app headers, the preset cookie, a new session cookie and an XSRF token;
 * a bare IP gets the app header but no token and no stored cookies.
 */
package com.alrolio.okhttp

import android.webkit.CookieManager
import com.alrolio.AppInfo
import com.alrolio.WixApplication
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.common.annotations.UnstableReactNativeAPI
import com.facebook.react.modules.network.NetworkingModule
import com.facebook.react.runtime.ReactHostDelegate
import com.facebook.react.shell.MainReactPackage
import java.net.InetAddress
import okhttp3.Dns
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The feature-flags package is listed for Robolectric to instrument when it loads those classes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.facebook.react.internal.featureflags"])
class WixOkHttpClientFactoryTest {
    private val server = MockWebServer()
    private val loopback = InetAddress.getByName("127.0.0.1")

    @Before
    fun start() {
        // Port 0 lets the OS pick a free port, which the tests read back from server.port.
        server.start(loopback, 0)
    }

    @After
    fun stop() {
        server.shutdown()
    }

    @OptIn(UnstableReactNativeAPI::class)
    private fun send(host: String) {
        // One queued response for each request, read back later with takeRequest.
        server.enqueue(MockResponse().setBody("ok"))
        // JS's requests go through React Native's network module, made by the app's packages for
        // the context of the app's React host, and started as the host starts it.
        val reactHost = (RuntimeEnvironment.getApplication() as WixApplication).reactHost
        // getOrCreateReactContext is private, so it is called by reflection to get the context the
        // host itself would use.
        val context = reactHost.javaClass.getDeclaredMethod("getOrCreateReactContext").apply { isAccessible = true }.invoke(reactHost) as ReactApplicationContext
        val delegate = reactHost.javaClass.getDeclaredField("mReactHostDelegate").apply { isAccessible = true }.get(reactHost) as ReactHostDelegate
        // Exactly one MainReactPackage is expected among the host's packages.
        val networking = delegate.reactPackages.filterIsInstance<MainReactPackage>().single().getModule("Networking", context) as NetworkingModule
        // initialize() is called here, as the host calls it when starting the module.
        networking.initialize()
        // Every host name resolves to the local server.
        val client = (NetworkingModule::class.java.getDeclaredField("mClient").apply { isAccessible = true }.get(networking) as okhttp3.OkHttpClient)
            .newBuilder().proxy(java.net.Proxy.NO_PROXY).dns(object : Dns { override fun lookup(hostname: String) = listOf(loopback) }).build()
        // The call runs synchronously, and closing the response frees the connection.
        client.newCall(Request.Builder().url("http://$host:${server.port}/api").build()).execute().close()
    }

    @Test
    fun wixRequestGetsAppHeadersSessionCookieAndXsrfToken() {
        val cookies = CookieManager.getInstance()
        // A cookie set in advance for this host and port must show up in the request's Cookie
        // header.
        cookies.setCookie("http://www.wix.com:${server.port}/", "seen=1")

        send("www.wix.com")

        val request = server.takeRequest()
        assertTrue(request.getHeader("Cookie")!!.contains("seen=1"))
        assertTrue(request.getHeader("User-Agent")!!.endsWith(" Wix/1.0"))
        assertEquals("Wix", request.getHeader("X-Wix-Mobile-App"))
        assertEquals("alrolio", request.getHeader("Mobile_App_Type"))
        assertEquals("com.alrolio", request.getHeader("Mobile_Branded_App_Id"))
        assertEquals("android/${AppInfo.versionName}", request.getHeader("X-Wix-Mobile-App-Version"))
        // The cookie interceptor stored a browser session and an XSRF token ("<seconds>|<uuid>"),
        // and the header transform copied the token into X-XSRF-TOKEN.
        val stored = cookies.getCookie("http://www.wix.com:${server.port}/api")
        assertTrue(stored, stored.contains("_wix_browser_sess="))
        val token = request.getHeader("X-XSRF-TOKEN")!!
        // The token is digits, a "|", then a 36-character UUID, for example
        // 1700000000|123e4567-e89b-12d3-a456-426614174000.
        assertTrue(token, token.matches(Regex("\\d+\\|[0-9a-f-]{36}")))
        assertTrue(stored.contains("XSRF-TOKEN=$token"))
    }

    @Test
    fun otherHostGetsNoXsrfTokenAndNoCookiesWhereItHadNone() {
        // A non-wix host, given as a bare IP address.
        send("127.0.0.1")

        val request = server.takeRequest()
        assertEquals("Wix", request.getHeader("X-Wix-Mobile-App"))
        assertNull(request.getHeader("X-XSRF-TOKEN"))
        // No cookie was set in advance for this host, and none is stored for it after the request.
        assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1:${server.port}/api"))
    }
}
