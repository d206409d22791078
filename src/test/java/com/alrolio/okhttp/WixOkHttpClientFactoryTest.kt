package com.alrolio.okhttp

import android.webkit.CookieManager
import com.alrolio.AppInfo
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

@RunWith(RobolectricTestRunner::class)
class WixOkHttpClientFactoryTest {
    private val server = MockWebServer()
    private val loopback = InetAddress.getByName("127.0.0.1")

    @Before
    fun start() {
        server.start(loopback, 0)
    }

    @After
    fun stop() {
        server.shutdown()
    }

    private fun send(host: String) {
        server.enqueue(MockResponse().setBody("ok"))
        // Every host name resolves to the local server.
        val client = WixOkHttpClientFactory(RuntimeEnvironment.getApplication()).createNewNetworkModuleClient()
            .newBuilder().proxy(java.net.Proxy.NO_PROXY).dns(object : Dns { override fun lookup(hostname: String) = listOf(loopback) }).build()
        client.newCall(Request.Builder().url("http://$host:${server.port}/api").build()).execute().close()
    }

    @Test
    fun wixRequestGetsAppHeadersSessionCookieAndXsrfToken() {
        val cookies = CookieManager.getInstance()
        cookies.setCookie("http://www.wix.com:${server.port}/", "seen=1")

        send("www.wix.com")

        val request = server.takeRequest()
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
        assertTrue(token, token.matches(Regex("\\d+\\|[0-9a-f-]{36}")))
        assertTrue(stored.contains("XSRF-TOKEN=$token"))
    }

    @Test
    fun otherHostGetsNoXsrfTokenAndNoCookiesWhereItHadNone() {
        send("127.0.0.1")

        val request = server.takeRequest()
        assertEquals("Wix", request.getHeader("X-Wix-Mobile-App"))
        assertNull(request.getHeader("X-XSRF-TOKEN"))
        assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1:${server.port}/api"))
    }
}
