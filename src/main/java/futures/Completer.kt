/*
 * CompletableFuture in which the first set or setException wins; later calls return false.
 */
package futures

import java.util.concurrent.CompletableFuture

class Completer : CompletableFuture<Any?>() {
    fun set(value: Any?) = complete(value)

    fun setException(t: Throwable) = completeExceptionally(t)
}
