/*
 * An ordered, mutable list of pending requests in which duplicates are allowed.
 */
package support

import tracking.PendingRequest

class RequestMonitor {
    @JvmField
    val pendingRequests = ArrayList<PendingRequest>()
}
