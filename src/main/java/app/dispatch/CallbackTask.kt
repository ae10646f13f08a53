/*
 * Reports the exception's message with null details under a code picked by kind. first and second
 * must be a MethodResult and an Exception, or run throws ClassCastException.
 */
package app.dispatch

import channel.MethodResult

/**
 * Runnable that answers a failed pinning check with an error, chosen by [kind].
 */
class CallbackTask(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : Runnable {
    override fun run() {
        val result = first as MethodResult
        val e = second as Exception
        when (kind) {
            22 -> result.error("UNKNOWN_HOST", e.message, null)
            23 -> result.error("TIMEOUT", e.message, null)
            else -> result.error("IO_ERROR", e.message, null)
        }
    }
}
