/*
 * Holds a CameraControl and an enabled flag that starts false.
 */
package capture

import control.CameraControl

class CaptureSession(@JvmField val controller: CameraControl) {
    @JvmField
    var enabled = false
}
