/*
 * invalidate only sets the flag and leaves completer untouched. SurfaceRequestCallback either
 * completes the completer with a surface or fails it.
 */
package core

import android.util.Size
import futures.Completer

/** A request for a preview surface of [resolution]; [completer] gets the surface. */
class PreviewSurfaceRequest(@JvmField val resolution: Size) {
    @JvmField
    val completer = Completer()
    @JvmField
    var invalidated = false

    /** Marks the request stale, so the camera asks again. */
    fun invalidate() {
        invalidated = true
    }
}
