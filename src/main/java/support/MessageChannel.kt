/*
 * Runs each message through codec before sending it on the named channel, always with a reply.
 */
package support

import messaging.Messenger

class MessageChannel(
    @JvmField val messenger: Messenger, @JvmField val name: String, @JvmField val codec: (Any?) -> Any?,
    taskQueue: Any?
) {
    fun send(message: Any?, reply: (Any?) -> Unit) {
        messenger.send(name, codec(message), reply)
    }
}
