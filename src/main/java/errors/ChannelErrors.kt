/*
 * Runtime exception that carries a channel error code and details; create only calls the
 * constructor.
 */
package errors

class ChannelErrors(@JvmField val code: String, message: String?, @JvmField val details: Any?) : RuntimeException(message) {
    companion object {
        @JvmStatic
        fun create(code: String, message: String?, details: Any?) = ChannelErrors(code, message, details)
    }
}
