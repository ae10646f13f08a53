/*
 * A call's answer: either a success value, or an error code with a message and details.
 */
package channel

/** The answer to a method call; the Flutter engine hands it in. */
interface MethodResult {
    fun success(result: Any?)

    fun error(code: String?, message: String?, details: Any?)
}
