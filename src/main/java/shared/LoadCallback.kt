/*
 * Receives a font load's outcome: the bytes on success, or the failure.
 */
package shared

interface LoadCallback {
    fun onLoaded(font: ByteArray)

    fun onFailed(throwable: Throwable)
}
