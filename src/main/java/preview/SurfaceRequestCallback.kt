/*
 * Serves one request at a time. Each surfaceChanged stores the size and retries completion, which
 * succeeds once the size equals targetSize and no surface has gone out yet. request and targetSize
 * are set outside this class. Destroying a provided surface clears the flag and calls the release
 * listener.
 */
package preview

import android.util.Size
import android.view.SurfaceHolder
import camera.SurfaceReleaseListener
import core.PreviewSurfaceRequest

/** Hands the holder's surface to the held request once it has the requested size. */
class SurfaceRequestCallback(@JvmField val renderer: SurfaceViewRenderer) : SurfaceHolder.Callback {
    @JvmField
    var request: PreviewSurfaceRequest? = null
    @JvmField
    var releaseListener: SurfaceReleaseListener? = null
    @JvmField
    var targetSize: Size? = null
    @JvmField
    var currentSize: Size? = null
    @JvmField
    var surfaceProvided = false
    @JvmField
    var pendingInvalidate = false

    /** An earlier request that got no surface is told it will get none. */
    fun cancelPreviousRequest() {
        val previous = request ?: return
        // A request that already got its surface is not failed, only dropped.
        if (!surfaceProvided) {
            previous.completer.setException(IllegalStateException("Surface request will not be provided."))
        }
        request = null
    }

    fun tryToComplete(): Boolean {
        val request = request
        // Size equality compares width and height, so a 640x480 change against a 1280x720 target
        // returns false.
        if (request == null || surfaceProvided || currentSize != targetSize) {
            return false
        }
        request.completer.set(renderer.surfaceView.holder.surface)
        surfaceProvided = true
        return true
    }

    override fun surfaceCreated(holder: SurfaceHolder) {}

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        currentSize = Size(width, height)
        tryToComplete()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Cleared so that a later request waits for the next surfaceChanged before it can
        // complete.
        currentSize = null
        if (surfaceProvided) {
            surfaceProvided = false
            releaseListener?.onSurfaceReleased()
        }
    }
}
