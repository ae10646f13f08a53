/*
 * A mutable map whose keys and values may be of any type, nulls included.
 */
package session

class Settings {
    @JvmField
    val values = HashMap<Any?, Any?>()
}
