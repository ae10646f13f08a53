/*
 * Wraps each call as a MethodCall sent under the channel name. Any reply, whatever it holds, goes
 * to the result's success.
 */
package channel

import messaging.Messenger
import methods.MethodCall

class MethodChannel(@JvmField val messenger: Messenger, @JvmField val name: String) {
    // Without a callback no reply is awaited.
    fun invokeMethod(method: String, arguments: Any?, callback: MethodResult?) {
        messenger.send(name, MethodCall(method, arguments), callback?.let { { reply: Any? -> it.success(reply) } })
    }
}
