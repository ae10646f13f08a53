/*
 * Holds a CameraControl and an enabled flag that starts false.
 */
package session

import control.CameraControl

class CameraSession(@JvmField val controller: CameraControl) {
    @JvmField
    var enabled = false
}
