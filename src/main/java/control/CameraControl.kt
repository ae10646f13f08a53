/*
 * Merges submitted config options into one map, then notifies every registered capture callback,
 * each on its own executor. Callbacks therefore run only when their executors run the queued task.
 */
package control

import android.util.ArrayMap
import camera.CaptureCallback
import core.Config
import java.util.concurrent.Executor

class CameraControl {
    @JvmField
    var active = false
    @JvmField
    val options = HashMap<String, Any?>()
    @JvmField
    val callbackRegistry = CallbackRegistry()

    /** Takes the config's options and tells each capture callback on its own executor. */
    fun submit(config: Config) {
        // Throws IllegalStateException before options are touched, so an inactive control keeps
        // its old options.
        check(active) { "Camera control is not active." }
        options.putAll(config.options)
        for (callback in callbackRegistry.callbacks) {
            callbackRegistry.executors[callback]!!.execute { callback.onSubmitted(config) }
        }
    }
}

class CallbackRegistry {
    @JvmField
    val callbacks = HashSet<CaptureCallback>()
    @JvmField
    val executors = ArrayMap<CaptureCallback, Executor>()
}
