/*
 * Sends the pinning verdict to the result. Every kind other than 0, not only 1, gives the
 * not-secure error with null details.
 */
package pinning

import channel.MethodResult

/** Kind 0 answers that the connection is secure, kind 1 that the fingerprint does not match. */
class ResultRunnable(@JvmField val result: MethodResult, @JvmField val kind: Int) : Runnable {
    override fun run() {
        if (kind == 0) {
            result.success("CONNECTION_SECURE")
        } else {
            result.error("CONNECTION_NOT_SECURE", "Certificate fingerprint does not match", null)
        }
    }
}
