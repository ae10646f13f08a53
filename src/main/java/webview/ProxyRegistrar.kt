/*
 * Encodes outgoing lists by swapping each non-primitive element for its identifier, registering
 * unknown instances along the way. A message that is not a list throws ClassCastException.
 */
package webview

import messaging.Messenger

class ProxyRegistrar(@JvmField val messenger: Messenger, @JvmField val instanceManager: InstanceManager) {
    /** Writes each instance in a message as its identifier; plain values stay as they are. */
    fun codec(): (Any?) -> Any? = { message ->
        (message as List<*>).map {
            if (it == null || it is String || it is Number || it is Boolean) it else instanceManager.addInstance(it)
        }
    }
}
