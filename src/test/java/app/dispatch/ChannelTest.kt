/*
 * Checks the channel, pinning and WebView client paths through DispatchTask. Every MethodResult
 * answer is recorded as text in answers, so assertions compare codes and values. The pinning test
 * runs a local HTTPS server whose certificate the default socket factory trusts.
 */
package app.dispatch

import android.os.Handler
import android.os.Looper
import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView
import channel.MethodResult
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.security.*
import java.security.cert.X509Certificate
import javax.net.ssl.*
import methods.MethodCall
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pinning.PinningChecker
import plugin.ChannelPlugin
import webview.*

@RunWith(RobolectricTestRunner::class)
class ChannelTest {
    private val answers = ArrayList<String>()
    // Errors are stored as the code followed by the message, and successes as the value's text, so
    // the first word is always the code or the value.
    private val result = object : MethodResult {
        override fun success(result: Any?) {
            answers.add("$result")
        }

        override fun error(code: String?, message: String?, details: Any?) {
            answers.add("$code $message")
        }
    }

    @Test
    fun errorReplyReachesResultAndNullResultIsSkipped() {
        DispatchTask(0, result, "message", "code").run()
        // A null result is expected to be skipped without throwing.
        DispatchTask(0, null, "message", "code").run()
        assertEquals(listOf("code message"), answers)
    }

    @Test
    fun pluginCallGoesOutOnItsChannelAndIsDroppedWhenDetached() {
        val sent = ArrayList<Any?>()
        val plugin = ChannelPlugin("plugin")
        // Sent before attach, while channel is null, so it must be dropped.
        DispatchTask(plugin, "dropped", null, 99).run()
        plugin.attach { channel, message, reply -> sent.addAll(listOf(channel, (message as MethodCall).method, message.arguments, reply)) }
        DispatchTask(plugin, "zoom", 2, 29).run()
        // The reply slot is null because the call carried no callback.
        assertEquals(listOf("plugin", "zoom", 2, null), sent)
    }

    @Test
    fun pinningCheckAnswersByFingerprintAndEachError() {
        val password = "secret".toCharArray()
        val keys = KeyStore.getInstance("PKCS12").apply { ChannelTest::class.java.getResourceAsStream("/pin.p12").use { load(it, password) } }
        val ssl = SSLContext.getInstance("TLS")
        // The keystore serves as both key and trust material, so the server's self-signed
        // certificate is trusted.
        ssl.init(
            KeyManagerFactory.getInstance("SunX509").apply { init(keys, password) }.keyManagers,
            TrustManagerFactory.getInstance("PKIX").apply { init(keys) }.trustManagers, null
        )
        // This changes the JVM-wide default, so every HttpsURLConnection in this test trusts the
        // local server.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.socketFactory)
        val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.httpsConfigurator = HttpsConfigurator(ssl)
        server.start()
        // The uppercase, colon-separated SHA-256 of the served certificate exercises how check
        // handles case and colons.
        val fingerprint = MessageDigest.getInstance("SHA-256").digest(keys.getCertificate("pin").encoded)
            .joinToString(":") { "%02X".format(it) }
        fun check(url: String, fingerprint: String, type: String = "SHA256", handler: Handler? = Handler(Looper.getMainLooper())) {
            val arguments = hashMapOf("url" to url, "fingerprints" to listOf(fingerprint), "headers" to mapOf("A" to "b"), "timeout" to 1, "type" to type)
            DispatchTask(PinningChecker(handler), MethodCall("check", arguments), result, 9).run()
            // Answers are posted to the main looper, so idling it runs them before the next check.
            shadowOf(Looper.getMainLooper()).idle()
        }
        val url = "https://127.0.0.1:${server.address.port}/"
        try {
            check(url, fingerprint)
            check(url, "00")
            // The .invalid domain never resolves, which gives UNKNOWN_HOST.
            check("https://nohost.invalid/", fingerprint)
            // This socket listens but never answers the handshake, so the one-second read times
            // out.
            ServerSocket(0).use { check("https://127.0.0.1:${it.localPort}/", fingerprint) }
            val closed = ServerSocket(0).use { it.localPort }
            // The socket is closed before the check, so the connection is refused and the answer
            // is IO_ERROR.
            check("https://127.0.0.1:$closed/", fingerprint)
            // MD9 is not a digest algorithm, so the answer's code is the exception's class name.
            check(url, fingerprint, "MD9")
            // With no handler no answer is expected, which is why seven checks yield six answers.
            check(url, fingerprint, handler = null)
        } finally {
            server.stop(0)
        }
        assertEquals(
            listOf("CONNECTION_SECURE", "CONNECTION_NOT_SECURE", "UNKNOWN_HOST", "TIMEOUT", "IO_ERROR", "NoSuchAlgorithmException"),
            answers.map { it.substringBefore(" ") }
        )
    }

    @Test
    fun webViewClientCallsAreSentOnlyForRegisteredClients() {
        val view = WebView(RuntimeEnvironment.getApplication())
        val certRequest = object : ClientCertRequest() {
            override fun getKeyTypes() = null
            override fun getPrincipals() = null
            override fun getHost() = ""
            override fun getPort() = 0
            override fun proceed(key: PrivateKey?, chain: Array<X509Certificate>?) {}
            override fun ignore() {}
            override fun cancel() {}
        }
        // A dynamic proxy implements the request interface, and every call on it returns null.
        val loadRequest = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, _, _ -> null }
        for ((kind, request, method) in listOf(Triple(25, certRequest, "onReceivedClientCertRequest"), Triple(26, loadRequest, "requestLoading"))) {
            val sent = ArrayList<Any?>()
            val manager = InstanceManager()
            // The messenger records the channel and message, then replies with a one-element list.
            val client = WebViewClientProxy(WebViewClientApi(ProxyRegistrar({ channel, message, reply -> sent.addAll(listOf(channel, message)); reply!!(listOf(null)) }, manager)))
            DispatchTask(client, view, request, kind).run()
            // None of the three instances is registered yet, so nothing may be sent.
            assertEquals(listOf<Any?>(), sent)
            // Registering in this order yields identifiers 0, 1 and 2, which the later send must
            // reuse.
            val ids = listOf(manager.addInstance(client), manager.addInstance(view), manager.addInstance(request))
            DispatchTask(client, view, request, kind).run()
            assertEquals(listOf("dev.flutter.pigeon.webview_flutter_android.WebViewClient.$method", ids), sent)
        }
    }
}
