/*
 * A method name paired with untyped arguments, as MethodChannel sends them.
 */
package methods

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?)
