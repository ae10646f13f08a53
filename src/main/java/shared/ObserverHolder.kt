/*
 * Holds one A_2 whose registered observers receive each value set on it.
 */
package shared

import androidx.lifecycle.A_2

class ObserverHolder {
    @JvmField
    val liveData = A_2()
}
