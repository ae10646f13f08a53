/*
 * The error code is the exception's simple class name, such as NoSuchAlgorithmException, and the
 * details are the exception itself.
 */
package pinning

import channel.MethodResult

class ErrorRunnable(@JvmField val result: MethodResult, @JvmField val e: Exception, @JvmField val kind: Int) : Runnable {
    override fun run() {
        result.error(e.javaClass.simpleName, e.message, e)
    }
}
