// Plain stand-in for MapLibre's offline classes (a map renderer with native code): it only hands
// each result or error string to the callback that DispatchTask carries.
package org.maplibre.android.offline

/**
 * This stub has a public constructor; MapLibre's OfflineManager is only reached through
 * getInstance with a context.
 */
class OfflineManager {
    interface CreateOfflineRegionCallback : ErrorCallback { fun onCreate(region: OfflineRegion) }
    interface GetOfflineRegionCallback : ErrorCallback { fun onRegion(region: OfflineRegion) }
    interface ListOfflineRegionsCallback : ErrorCallback { fun onList(regions: Array<OfflineRegion>) }
    interface MergeOfflineRegionsCallback : ErrorCallback { fun onMerge(regions: Array<OfflineRegion>) }
}

class OfflineRegion {
    /**
     * Only onError here; MapLibre's delete callback also declares onDelete.
     */
    interface OfflineRegionDeleteCallback : ErrorCallback
    interface OfflineRegionStatusCallback : ErrorCallback { fun onStatus(status: OfflineRegionStatus) }
    /**
     * Only onError here; MapLibre's invalidate callback also declares onInvalidate.
     */
    interface OfflineRegionInvalidateCallback : ErrorCallback
    interface OfflineRegionUpdateMetadataCallback : ErrorCallback { fun onUpdate(metadata: ByteArray) }
}

interface ErrorCallback { fun onError(error: String) }

class OfflineRegionStatus

object `OfflineManager$createOfflineRegion$1` {
    @JvmStatic fun a(manager: OfflineManager, callback: ErrorCallback, error: String) = callback.onError(error)
    @JvmStatic fun b(manager: OfflineManager, callback: OfflineManager.CreateOfflineRegionCallback, region: OfflineRegion) =
        callback.onCreate(region)
}

object `OfflineManager$getOfflineRegion$1` {
    @JvmStatic fun a(manager: OfflineManager, callback: OfflineManager.GetOfflineRegionCallback, region: OfflineRegion) =
        callback.onRegion(region)
    @JvmStatic fun c(manager: OfflineManager, callback: ErrorCallback, error: String) = callback.onError(error)
}

object `OfflineManager$listOfflineRegions$1` {
    @JvmStatic fun a(manager: OfflineManager, callback: OfflineManager.ListOfflineRegionsCallback, regions: Array<OfflineRegion>) =
        callback.onList(regions)
    @JvmStatic fun b(manager: OfflineManager, callback: ErrorCallback, error: String) = callback.onError(error)
}

object `OfflineManager$mergeOfflineDatabaseFiles$1` {
    @JvmStatic fun a(manager: OfflineManager, callback: OfflineManager.MergeOfflineRegionsCallback, regions: Array<OfflineRegion>) =
        callback.onMerge(regions)
    @JvmStatic fun b(manager: OfflineManager, callback: ErrorCallback, error: String) = callback.onError(error)
}

object `OfflineRegion$delete$1` {
    @JvmStatic fun b(region: OfflineRegion, callback: ErrorCallback, error: String) = callback.onError(error)
}

object `OfflineRegion$getStatus$1` {
    @JvmStatic fun a(region: OfflineRegion, callback: ErrorCallback, error: String) = callback.onError(error)
    @JvmStatic fun b(region: OfflineRegion, callback: OfflineRegion.OfflineRegionStatusCallback, status: OfflineRegionStatus) =
        callback.onStatus(status)
}

object `OfflineRegion$invalidate$1` {
    @JvmStatic fun a(region: OfflineRegion, callback: ErrorCallback, error: String) = callback.onError(error)
}

object `OfflineRegion$updateMetadata$1` {
    @JvmStatic fun a(region: OfflineRegion, metadata: ByteArray, callback: OfflineRegion.OfflineRegionUpdateMetadataCallback) =
        callback.onUpdate(metadata)
}
