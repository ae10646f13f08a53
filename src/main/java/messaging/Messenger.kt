/*
 * A null reply means the sender expects no answer, as MethodChannel does when it has no callback.
 */
package messaging

/** The engine's side of a channel; the caller hands it in. */
fun interface Messenger {
    fun send(channel: String, message: Any?, reply: ((Any?) -> Unit)?)
}
