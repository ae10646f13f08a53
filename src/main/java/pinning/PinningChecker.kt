/*
 * Connects with the given headers, hashes the server's first certificate and compares the digest
 * with each fingerprint. Connection and algorithm failures escape check as exceptions.
 */
package pinning

import android.os.Handler
import java.net.URL
import java.security.MessageDigest
import javax.net.ssl.HttpsURLConnection

/** Checks a server's certificate against allowed fingerprints; answers go out on [handler]. */
class PinningChecker(@JvmField val handler: Handler?) {
    companion object {
        /** True when the SHA1 or SHA256 [type] digest of the server's first certificate is allowed. */
        @JvmStatic
        fun check(url: String, fingerprints: List<String>, headers: Map<String, String>, timeout: Int, type: String): Boolean {
            val connection = URL(url).openConnection() as HttpsURLConnection
            // timeout is in seconds: 1 gives 1000 ms for both connecting and reading.
            connection.connectTimeout = timeout * 1000
            connection.readTimeout = timeout * 1000
            headers.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            try {
                connection.connect()
                // SHA256 becomes SHA-256; an unknown type such as MD9 throws
                // NoSuchAlgorithmException.
                val digest = MessageDigest.getInstance(type.replace("SHA", "SHA-"))
                    .digest(connection.serverCertificates[0].encoded)
                val hex = digest.joinToString("") { "%02x".format(it) }
                // Fingerprints lose their colons and spaces and are compared ignoring case, so
                // AB:CD matches abcd.
                return fingerprints.any { it.replace(":", "").replace(" ", "").equals(hex, true) }
            } finally {
                connection.disconnect()
            }
        }
    }
}
