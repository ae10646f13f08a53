/*
 * Every kind, not only 3, discards the result.
 */
package replies

/** Takes Dart's answer; kind 3, the WebView client's, ignores it. */
class ResultCallback(@JvmField val kind: Int) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {}
}
