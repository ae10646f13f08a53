/*
 * Copies one entry into the settings, replacing any value under the same key.
 */
package mapping

import session.Settings

class EntryHandler {
    fun handle(settings: Settings, entry: Map.Entry<*, *>) {
        settings.values[entry.key] = entry.value
    }
}
