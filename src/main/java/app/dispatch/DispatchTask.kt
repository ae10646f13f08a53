/*
 * Packs a deferred action into a single Runnable. A constructor records an integer kind and up to
 * three untyped operands, and run() later casts those operands back to the types that kind expects
 * and performs the action. The actions include reporting a channel error, starting an emoji
 * metadata load, swapping state observers, finishing camera config submissions, handing a preview
 * surface request to a renderer, running a certificate pinning check, routing offline map results,
 * forwarding WebView client events over a message channel, and bookkeeping for capture callbacks
 * and pending requests. Operands are stored unchecked, so a mismatch between kind and operand
 * types only surfaces as a cast failure inside run().
 */
package app.dispatch

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView

import androidx.fragment.app.B0_2
import androidx.fragment.app.e_2
import androidx.fragment.app.n_2
import androidx.lifecycle.y_2

import camera.CaptureCallback
import camera.StateObserver
import camera.SurfaceReleaseListener

import capture.CaptureSession

import channel.MethodResult

import control.CameraControl
import control.RequestListener

import core.Config
import core.PreviewSurfaceRequest

import emoji.BackgroundLoader
import emoji.LoadCallbackWrapper

import errors.ChannelErrors

import futures.Completer

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

import mapping.EntryHandler

import methods.MethodCall

import org.maplibre.android.offline.OfflineManager
import org.maplibre.android.offline.`OfflineManager$createOfflineRegion$1`
import org.maplibre.android.offline.`OfflineManager$getOfflineRegion$1`
import org.maplibre.android.offline.`OfflineManager$listOfflineRegions$1`
import org.maplibre.android.offline.`OfflineManager$mergeOfflineDatabaseFiles$1`
import org.maplibre.android.offline.OfflineRegion
import org.maplibre.android.offline.`OfflineRegion$delete$1`
import org.maplibre.android.offline.`OfflineRegion$getStatus$1`
import org.maplibre.android.offline.`OfflineRegion$invalidate$1`
import org.maplibre.android.offline.`OfflineRegion$updateMetadata$1`
import org.maplibre.android.offline.OfflineRegionStatus

import pinning.ErrorRunnable
import pinning.PinningChecker
import pinning.ResultRunnable

import plugin.ChannelPlugin

import preview.SurfaceViewRenderer

import replies.ResultCallback

import session.CameraSession
import session.Settings

import shared.DefaultEmojiConfig
import shared.LoadCallback
import shared.Logger
import shared.ObserverHolder

import support.MessageChannel
import support.RequestMonitor

import tracking.PendingRequest

import util.Lists

import webview.ReplyHandler
import webview.WebViewClientProxy

/**
 * Runnable that performs one of several small deferred actions, chosen by [kind].
 */
class DispatchTask : Runnable {
    /**
     * Selects the branch of run(). Values 0 through 28 each have their own branch, and any other
     * value, including negatives, falls through to the plugin channel branch.
     */
    @JvmField
    val kind: Int
    /**
     * The three operand slots have no fixed meaning. Each branch casts them to its own types, so
     * the caller must put each operand in the slot that branch reads.
     */
    @JvmField
    val first: Any?
    @JvmField
    val third: Any?
    @JvmField
    val second: Any?

    constructor(kind: Int, first: Any?, third: Any?, second: String?) {
        // Parameters arrive in the order kind, first, third, second. A call with (k, a, b, c)
        // therefore stores second = c and third = b, and the String slot ends up in second.
        this.kind = kind
        this.first = first
        this.third = third
        this.second = second
    }

    /**
     * Fixes kind 4, whose branch submits config through the camera session controller and settles
     * completer with the outcome.
     */
    constructor(session: CameraSession, config: Config, completer: Completer) {
        this.kind = 4
        this.first = session
        this.second = config
        this.third = completer
    }

    /**
     * Fixes kind 6, the CaptureSession counterpart of kind 4, with the same operand slots.
     */
    constructor(session: CaptureSession, config: Config, completer: Completer) {
        this.kind = 6
        this.first = session
        this.second = config
        this.third = completer
    }

    /**
     * General form: operands in natural order, with kind last.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Dispatches on kind. Only kind 9 reports its outcome indirectly, by posting runnables to the
     * checker's handler; the other branches act or call back directly.
     */
    override fun run() {
        when (kind) {
            // Reports an error with the code taken from second, the message from third, and null
            // details. A null result makes this branch a no-op.
            0 -> {
                val result = first as MethodResult?
                val code = second as String?
                val message = third as String?
                result?.error(code, message, null)
            }
            1 -> {
                val loader = first as BackgroundLoader
                val callback = second as LoadCallback
                val executor = third as ThreadPoolExecutor
                try {
                    // A null default config throws inside the try, so a device without the font
                    // provider is reported through callback.onFailed like any other failure.
                    val config = DefaultEmojiConfig.create(loader.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val fontLoader = config.metadataLoader
                    // The executor is assigned while holding the loader's lock, so this write does
                    // not interleave with other code synchronized on the same lock.
                    synchronized(fontLoader.lock) {
                        fontLoader.executor = executor
                    }
                    config.metadataLoader.load(LoadCallbackWrapper(callback, executor))
                } catch (e: Throwable) {
                    // Any Throwable from config creation or from load fails the callback and shuts
                    // the executor down, so the pool does not keep running after a failed start.
                    callback.onFailed(e)
                    executor.shutdown()
                }
            }
            2 -> {
                val holder = first as ObserverHolder
                val previous = second as StateObserver?
                val next = third as StateObserver
                val liveData: y_2 = holder.liveData
                // The previous observer is optional and is handed to the live data first, only
                // when it is non-null. The next observer is always handed over afterwards.
                if (previous != null) {
                    liveData.g(previous)
                }
                liveData.d(next)
            }
            3 -> {
                val session = first as CameraSession
                val onEnabled = second as Runnable
                val onDisabled = third as Runnable
                // The enabled flag is read once when the task runs, so exactly one of the two
                // runnables executes.
                if (session.enabled) {
                    onEnabled.run()
                } else {
                    onDisabled.run()
                }
            }
            4 -> {
                val session = first as CameraSession
                val config = second as Config
                val completer = third as Completer
                // Only a RuntimeException from submit fails the completer. Other throwables escape
                // run() and leave the completer unset, and set(null) is reached only after submit
                // returns.
                try {
                    session.controller.submit(config)
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setException(e)
                }
            }
            // Passes one map entry, together with the settings from second, to the entry handler.
            5 -> (first as EntryHandler).handle(second as Settings, third as Map.Entry<*, *>)
            6 -> {
                val session = first as CaptureSession
                val config = second as Config
                val completer = third as Completer
                try {
                    session.controller.submit(config)
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setException(e)
                }
            }
            // Same choice as kind 3, made on a CaptureSession's enabled flag.
            7 -> {
                val session = first as CaptureSession
                val onEnabled = second as Runnable
                val onDisabled = third as Runnable
                if (session.enabled) {
                    onEnabled.run()
                } else {
                    onDisabled.run()
                }
            }
            8 -> {
                val renderer = first as SurfaceViewRenderer
                val request = second as PreviewSurfaceRequest
                val listener = third as SurfaceReleaseListener
                val callback = renderer.surfaceCallback
                // Any earlier request is cancelled before this one is examined.
                callback.cancelPreviousRequest()
                // A pending invalidate consumes this request. The flag is cleared so only this one
                // request is dropped, and the request is invalidated with its completer finished
                // as null.
                if (callback.pendingInvalidate) {
                    callback.pendingInvalidate = false
                    request.invalidate()
                    request.completer.set(null)
                } else {
                    // Otherwise the callback stores the request, its release listener and its
                    // resolution, and surfaceProvided is reset to false before completion is
                    // attempted.
                    callback.request = request
                    callback.releaseListener = listener
                    val size = request.resolution
                    callback.targetSize = size
                    callback.surfaceProvided = false
                    // If completion is not yet possible, the surface holder is fixed to the
                    // request resolution, so a 1280x720 request sizes it to 1280 by 720, and
                    // completion waits for the new surface.
                    if (!callback.tryToComplete()) {
                        Logger.debug("SurfaceViewImpl", "Wait for new Surface creation.")
                        callback.renderer.surfaceView.holder.setFixedSize(size.width, size.height)
                    }
                }
            }
            9 -> {
                val checker = first as PinningChecker
                val call = second as MethodCall
                val result = third as MethodResult
                val handler = checker.handler
                // All five arguments are cast without checks. A missing key or a wrong type throws
                // here, outside the try, and escapes run() without any result being posted.
                val arguments = call.arguments as HashMap<String, Any>
                val url = arguments["url"] as String
                val fingerprints = arguments["fingerprints"] as List<String>
                val headers = arguments["headers"] as Map<String, String>
                val timeout = arguments["timeout"] as Int
                val type = arguments["type"] as String
                // UnknownHostException and SocketTimeoutException are caught before IOException
                // because both are its subclasses. Each maps to its own CallbackTask kind (22, 23,
                // 24), and any other Exception goes to ErrorRunnable.
                try {
                    // A passing check posts a ResultRunnable with 0 and a failing one posts it
                    // with 1. With a null handler, nothing is posted for any outcome.
                    if (PinningChecker.check(url, fingerprints, headers, timeout, type)) {
                        handler?.post(ResultRunnable(result, 0))
                    } else {
                        handler?.post(ResultRunnable(result, 1))
                    }
                } catch (e: UnknownHostException) {
                    handler?.post(CallbackTask(22, result, e))
                } catch (e: SocketTimeoutException) {
                    handler?.post(CallbackTask(23, result, e))
                } catch (e: IOException) {
                    handler?.post(CallbackTask(24, result, e))
                } catch (e: Exception) {
                    handler?.post(ErrorRunnable(result, e, 1))
                }
            }
            10 -> {
                val container = first as ViewGroup
                val view = second as View
                val effect = third as e_2
                // The view's transition is ended on its container before the effect is passed on.
                container.endViewTransition(view)
                effect.c.a.c(effect)
            }
            11 -> {
                val inOperation = first as B0_2
                val outOperation = second as B0_2
                val info = third as n_2
                val inFragment = inOperation.c
                val outFragment = outOperation.c
                val isPop = info.o
                // The boolean read from info decides which fragment's enter transition callback is
                // fetched: the outgoing fragment when it is true, the incoming one otherwise.
                if (isPop) {
                    outFragment.getEnterTransitionCallback()
                } else {
                    inFragment.getEnterTransitionCallback()
                }
            }
            // Kinds 12 through 24 only route operands to offline map helpers. The slot holding the
            // callback differs by kind: it is third when second carries the String message, and
            // second when third carries a region, regions or status.
            12 -> `OfflineManager$createOfflineRegion$1`.a(
                first as OfflineManager,
                third as OfflineManager.CreateOfflineRegionCallback, second as String
            )
            13 -> `OfflineManager$createOfflineRegion$1`.b(
                first as OfflineManager,
                second as OfflineManager.CreateOfflineRegionCallback, third as OfflineRegion
            )
            14 -> `OfflineManager$getOfflineRegion$1`.a(
                first as OfflineManager, second as OfflineManager.GetOfflineRegionCallback,
                third as OfflineRegion
            )
            15 -> `OfflineManager$getOfflineRegion$1`.c(
                first as OfflineManager, third as OfflineManager.GetOfflineRegionCallback,
                second as String
            )
            16 -> `OfflineManager$listOfflineRegions$1`.a(
                first as OfflineManager, second as OfflineManager.ListOfflineRegionsCallback,
                third as Array<OfflineRegion>
            )
            17 -> `OfflineManager$listOfflineRegions$1`.b(
                first as OfflineManager, third as OfflineManager.ListOfflineRegionsCallback,
                second as String
            )
            18 -> `OfflineManager$mergeOfflineDatabaseFiles$1`.b(
                first as OfflineManager,
                third as OfflineManager.MergeOfflineRegionsCallback, second as String
            )
            19 -> `OfflineManager$mergeOfflineDatabaseFiles$1`.a(
                first as OfflineManager,
                second as OfflineManager.MergeOfflineRegionsCallback, third as Array<OfflineRegion>
            )
            20 -> `OfflineRegion$delete$1`.b(
                first as OfflineRegion, third as OfflineRegion.OfflineRegionDeleteCallback, second as String
            )
            21 -> `OfflineRegion$getStatus$1`.a(
                first as OfflineRegion, third as OfflineRegion.OfflineRegionStatusCallback,
                second as String
            )
            22 -> `OfflineRegion$getStatus$1`.b(
                first as OfflineRegion, second as OfflineRegion.OfflineRegionStatusCallback,
                third as OfflineRegionStatus
            )
            23 -> `OfflineRegion$invalidate$1`.a(
                first as OfflineRegion, third as OfflineRegion.OfflineRegionInvalidateCallback,
                second as String
            )
            24 -> `OfflineRegion$updateMetadata$1`.a(
                first as OfflineRegion, second as ByteArray,
                third as OfflineRegion.OfflineRegionUpdateMetadataCallback
            )
            // The certificate request is forwarded only when the client is registered in the
            // instance manager. Otherwise a missing-instance error is built and nothing is sent on
            // the channel.
            25 -> {
                val client = first as WebViewClientProxy
                val view = second as WebView
                val request = third as ClientCertRequest
                val api = client.api
                val callback = ResultCallback(3)
                val registrar = api.registrar
                if (!registrar.instanceManager.containsInstance(client)) {
                    ChannelErrors.create(
                        "missing-instance-error",
                        "Callback to `WebViewClient.onReceivedClientCertRequest` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    val messenger = registrar.messenger
                    val codec = registrar.codec()
                    // The message carries client, view and request in that order, and the reply
                    // goes to a ReplyHandler of kind 3 wrapping the ResultCallback.
                    MessageChannel(
                        messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest",
                        codec, null
                    ).send(Lists.of(client, view, request), ReplyHandler(3, callback))
                }
            }
            // Mirrors kind 25 for a resource loading request. It uses the requestLoading channel
            // and a ReplyHandler of kind 4.
            26 -> {
                val client = first as WebViewClientProxy
                val view = second as WebView
                val request = third as WebResourceRequest
                val api = client.api
                val callback = ResultCallback(3)
                val registrar = api.registrar
                if (!registrar.instanceManager.containsInstance(client)) {
                    ChannelErrors.create(
                        "missing-instance-error",
                        "Callback to `WebViewClient.requestLoading` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    val messenger = registrar.messenger
                    val codec = registrar.codec()
                    MessageChannel(
                        messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading", codec,
                        null
                    ).send(Lists.of(client, view, request), ReplyHandler(4, callback))
                }
            }
            27 -> {
                val control = first as CameraControl
                val executor = second as Executor
                val callback = third as CaptureCallback
                val registry = control.callbackRegistry
                // The callback is added to the registry's list and mapped to its executor, so both
                // entries exist once this branch returns.
                registry.callbacks.add(callback)
                registry.executors.put(callback, executor)
            }
            28 -> {
                val monitor = first as RequestMonitor
                val listener = second as RequestListener
                val request = third as PendingRequest
                // Logs the finished listener and then drops its request from the monitor's pending
                // requests.
                Log.d("RequestMonitor", "RequestListener $listener done $monitor")
                monitor.pendingRequests.remove(request)
            }
            else -> {
                // Catch-all branch: the method named by second is invoked with third as its
                // arguments and no result callback. A null channel makes it a no-op.
                val plugin = first as ChannelPlugin
                val method = second as String
                val arguments = third
                val channel = plugin.channel
                channel?.invokeMethod(method, arguments, null)
            }
        }
    }
}
