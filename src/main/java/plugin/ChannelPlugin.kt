/*
 * Each attach builds a fresh MethodChannel under the plugin's name, replacing any earlier one.
 */
package plugin

import channel.MethodChannel
import messaging.Messenger

class ChannelPlugin(@JvmField val name: String) {
    // Null while the plugin is detached.
    @JvmField
    var channel: MethodChannel? = null

    /** A null messenger detaches the plugin. */
    fun attach(messenger: Messenger?) {
        channel = messenger?.let { MethodChannel(it, name) }
    }
}
