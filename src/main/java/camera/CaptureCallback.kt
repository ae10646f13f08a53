/*
 * Told of each submitted Config, on the executor registered for it in CameraControl.
 */
package camera

import core.Config

fun interface CaptureCallback {
    fun onSubmitted(config: Config)
}
