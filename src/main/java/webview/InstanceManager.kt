/*
 * Identifiers count up from 0 in insertion order. Adding a known instance again returns its first
 * identifier.
 */
package webview

import java.util.IdentityHashMap

/** Keeps instances by identity with the identifiers that Dart knows them by. */
class InstanceManager {
    private val identifiers = IdentityHashMap<Any, Long>()

    fun addInstance(instance: Any): Long = identifiers.getOrPut(instance) { identifiers.size.toLong() }

    fun containsInstance(instance: Any?): Boolean = identifiers.containsKey(instance)
}
