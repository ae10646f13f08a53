/*
 * Copies the vararg items, nulls included, into a new list in the same order.
 */
package util

object Lists {
    @JvmStatic
    fun of(vararg items: Any?): List<Any?> = items.toList()
}
