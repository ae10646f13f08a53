/*
 * Registers its SurfaceRequestCallback on the view's holder at construction, so holder size
 * changes reach the callback.
 */
package preview

import android.content.Context
import android.view.SurfaceView

class SurfaceViewRenderer(context: Context) {
    @JvmField
    val surfaceView = SurfaceView(context)
    @JvmField
    val surfaceCallback = SurfaceRequestCallback(this)

    init {
        surfaceView.holder.addCallback(surfaceCallback)
    }
}
