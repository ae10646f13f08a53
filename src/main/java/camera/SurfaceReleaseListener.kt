/*
 * Called by SurfaceRequestCallback once a surface it had provided is destroyed.
 */
package camera

fun interface SurfaceReleaseListener {
    fun onSurfaceReleased()
}
