/*
 * Shuts the executor down after one outcome, even when the wrapped callback throws. A caller
 * blocked in awaitTermination can then finish once the running task ends.
 */
package emoji

import java.util.concurrent.ThreadPoolExecutor
import shared.LoadCallback

/** Passes each outcome on, then shuts the executor down so its threads end with the load. */
class LoadCallbackWrapper(@JvmField val callback: LoadCallback, @JvmField val executor: ThreadPoolExecutor) : LoadCallback {
    override fun onLoaded(font: ByteArray) {
        try {
            callback.onLoaded(font)
        } finally {
            executor.shutdown()
        }
    }

    override fun onFailed(throwable: Throwable) {
        try {
            callback.onFailed(throwable)
        } finally {
            executor.shutdown()
        }
    }
}
