/*
 * Runs DispatchTask kinds against the emoji, observer, session, settings, preview and monitor
 * classes under Robolectric. Each test checks only visible effects: callback outcomes, observer
 * swaps, future completion, queued executor work and the surface handoff. Every test builds its
 * own objects, so no test shares state with another.
 */
package app.dispatch

import android.content.Intent
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.util.Size
import camera.*
import capture.CaptureSession
import control.CameraControl
import control.RequestListener
import core.Config
import core.PreviewSurfaceRequest
import emoji.BackgroundLoader
import futures.Completer
import java.io.ByteArrayInputStream
import java.util.concurrent.*
import mapping.EntryHandler
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preview.SurfaceViewRenderer
import session.CameraSession
import session.Settings
import shared.LoadCallback
import shared.ObserverHolder
import support.RequestMonitor
import tracking.PendingRequest

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun emojiFontLoadsFromProviderAndExecutorShutsDown() {
        val outcomes = ArrayList<Any>()
        val callback = object : LoadCallback {
            override fun onLoaded(font: ByteArray) {
                // Stored as a list so that assertEquals compares contents, since arrays compare by
                // identity.
                outcomes.add(font.toList())
            }

            override fun onFailed(throwable: Throwable) {
                outcomes.add(throwable)
            }
        }
        // Uses one thread and an unbounded queue. awaitTermination returns true within five
        // seconds only if the executor was shut down after the outcome.
        fun load() = ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, LinkedBlockingQueue()).let {
            DispatchTask(BackgroundLoader(context), callback, it, 1).run()
            assertTrue(it.awaitTermination(5, TimeUnit.SECONDS))
        }
        load()
        // No provider is registered yet, so the first load is expected to fail with a
        // RuntimeException rather than hang.
        assertTrue(outcomes.single() is RuntimeException)
        val provider = ResolveInfo().apply { providerInfo = ProviderInfo().apply { authority = "fonts" } }
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent("androidx.content.action.LOAD_EMOJI_FONT"), provider)
        shadowOf(context.contentResolver).registerInputStream(Uri.parse("content://fonts"), ByteArrayInputStream(byteArrayOf(1, 2)))
        load()
        // The success lands second, after the failure from the first load.
        assertEquals(listOf<Byte>(1, 2), outcomes[1])
    }

    @Test
    fun observerSwapMovesUpdatesToTheNextObserver() {
        val holder = ObserverHolder()
        val seen = ArrayList<String>()
        val previous = StateObserver { seen.add("previous $it") }
        holder.liveData.d(previous)
        // Kind 2 is expected to remove the given observer and add the new one.
        DispatchTask(holder, previous, StateObserver { seen.add("next $it") }, 2).run()
        // A null old observer removes nothing, so next stays and other joins it.
        DispatchTask(holder, null, StateObserver { seen.add("other $it") }, 2).run()
        holder.liveData.setValue("open")
        // previous heard nothing, and the order follows the insertion-ordered observer set of y_2.
        assertEquals(listOf("next open", "other open"), seen)
    }

    @Test
    fun enabledSwitchReadsTheSessionWhenRun() {
        val ran = ArrayList<String>()
        val camera = CameraSession(CameraControl())
        val capture = CaptureSession(CameraControl())
        val tasks = listOf(
            DispatchTask(camera, Runnable { ran.add("on") }, Runnable { ran.add("off") }, 3),
            DispatchTask(capture, Runnable { ran.add("on") }, Runnable { ran.add("off") }, 7)
        )
        // Both flags are false on the first run. The same task objects run again after the flags
        // change, so each flag must be read at run time.
        tasks.forEach { it.run() }
        camera.enabled = true
        capture.enabled = true
        tasks.forEach { it.run() }
        assertEquals(listOf("off", "off", "on", "on"), ran)
    }

    @Test
    fun configSubmitCompletesTheFutureOnlyOnAnActiveControl() {
        val control = CameraControl()
        val config = Config(mapOf("zoom" to 2))
        val futures = List(4) { Completer() }
        // control is not active yet, so submit's check fails and the future is expected to
        // complete exceptionally.
        DispatchTask(CameraSession(control), config, futures[0]).run()
        DispatchTask(CaptureSession(control), config, futures[1]).run()
        control.active = true
        DispatchTask(CameraSession(control), config, futures[2]).run()
        DispatchTask(CaptureSession(control), config, futures[3]).run()
        // Only the runs after activation complete normally, with a null value, and they merge zoom
        // into the control's options.
        assertEquals(listOf(true, true, false, false), futures.map { it.isCompletedExceptionally })
        assertNull(futures[3].get())
        assertEquals(2, control.options["zoom"])
    }

    @Test
    fun captureCallbackHearsSubmittedConfigsOnItsExecutor() {
        val control = CameraControl()
        val queued = ArrayList<Runnable>()
        val told = ArrayList<Config>()
        // Kind 27 is expected to register the callback with this executor. The executor only
        // queues work, so the test decides when it runs.
        DispatchTask(control, Executor { queued.add(it) }, CaptureCallback { told.add(it) }, 27).run()
        control.active = true
        val config = Config(emptyMap())
        control.submit(config)
        // submit only queued the notification; nothing has run yet.
        assertTrue(told.isEmpty())
        queued.forEach { it.run() }
        assertEquals(listOf(config), told)
    }

    @Test
    fun settingsEntryIsCopied() {
        val settings = Settings()
        // Kind 5 is expected to copy the entry into settings.values.
        DispatchTask(EntryHandler(), settings, mapOf("fps" to 30).entries.first(), 5).run()
        assertEquals(30, settings.values["fps"])
    }

    @Test
    fun previewSurfaceWaitsForTheRequestedSize() {
        val renderer = SurfaceViewRenderer(context)
        val callback = renderer.surfaceCallback
        // With an invalidate pending, the next request is expected to be invalidated, finished and
        // not kept as the current request.
        callback.pendingInvalidate = true
        val stale = PreviewSurfaceRequest(Size(1280, 720))
        DispatchTask(renderer, stale, SurfaceReleaseListener {}, 8).run()
        assertTrue(stale.invalidated && stale.completer.isDone && callback.request == null)
        val first = PreviewSurfaceRequest(Size(1280, 720))
        val request = PreviewSurfaceRequest(Size(1280, 720))
        var released = false
        DispatchTask(renderer, first, SurfaceReleaseListener {}, 8).run()
        DispatchTask(renderer, request, SurfaceReleaseListener { released = true }, 8).run()
        // The newer request replaces the first one, which never got a surface, so the first is
        // failed.
        assertTrue(first.completer.isCompletedExceptionally)
        // Robolectric's fake holder lets the test emit size changes to the registered callback.
        val holder = shadowOf(renderer.surfaceView).fakeSurfaceHolder
        holder.emitSurfaceChanged(0, 640, 480)
        // 640x480 differs from the requested 1280x720, so nothing is handed out.
        assertFalse(request.completer.isDone)
        holder.emitSurfaceChanged(0, 1280, 720)
        assertTrue(request.completer.isDone && callback.surfaceProvided)
        // Called directly. Destroying a surface that was provided must reach the release listener
        // passed with the latest request.
        callback.surfaceDestroyed(holder)
        assertTrue(released)
    }

    @Test
    fun finishedRequestLeavesTheMonitor() {
        val monitor = RequestMonitor()
        val request = PendingRequest()
        monitor.pendingRequests.add(request)
        // Kind 28 is expected to drop the finished request from the monitor's list.
        DispatchTask(monitor, object : RequestListener {}, request, 28).run()
        assertTrue(monitor.pendingRequests.isEmpty())
    }
}
