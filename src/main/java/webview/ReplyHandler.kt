/*
 * Turns Dart's raw reply into a Result for the callback. Anything but a list fails with
 * channel-error. A list of two or more fails with its code, message and optional details. A
 * shorter list, such as listOf(null), succeeds.
 */
package webview

import errors.ChannelErrors
import replies.ResultCallback

/** Dart's reply on the channel of [kind]: 3 onReceivedClientCertRequest, 4 requestLoading. */
class ReplyHandler(@JvmField val kind: Int, @JvmField val callback: ResultCallback) : (Any?) -> Unit {
    override fun invoke(reply: Any?) {
        val method = if (kind == 3) "onReceivedClientCertRequest" else "requestLoading"
        if (reply !is List<*>) {
            // No list means nobody listened on the channel.
            callback(Result.failure(ChannelErrors.create("channel-error", "No reply on WebViewClient.$method.", "")))
        } else if (reply.size > 1) {
            callback(Result.failure(ChannelErrors.create(reply[0] as String, reply[1] as String?, reply.getOrNull(2))))
        } else {
            callback(Result.success(Unit))
        }
    }
}
