/*
 * Reads the whole font on the executor. Any exception, including the NullPointerException for a
 * null stream, goes to onFailed, so onLoaded runs only after a full read.
 */
package emoji

import android.content.Context
import android.net.Uri
import java.util.concurrent.Executor
import shared.LoadCallback

/** Reads the emoji font from the provider of [authority] on [executor]. */
class FontMetadataLoader(@JvmField val context: Context, @JvmField val authority: String) {
    @JvmField
    val lock = Any()
    @JvmField
    var executor: Executor? = null

    fun load(callback: LoadCallback) {
        // With no executor set, this throws NullPointerException on the caller's thread before any
        // task starts.
        val executor = synchronized(lock) { executor!! }
        executor.execute {
            val font = try {
                context.contentResolver.openInputStream(Uri.parse("content://$authority"))!!.use { it.readBytes() }
            } catch (e: Exception) {
                return@execute callback.onFailed(e)
            }
            callback.onLoaded(font)
        }
    }
}
