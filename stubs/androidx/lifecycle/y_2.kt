// Stand-in for the lifecycle library, which no reachable registry serves: LiveData (minified name
// y_2) hands each new value to its observers, and MutableLiveData (A_2) lets its value be set.
package androidx.lifecycle

open class y_2 {
    private val observers = LinkedHashSet<(Any?) -> Unit>()

    /** Adds an observer. */
    fun d(observer: (Any?) -> Unit) {
        observers.add(observer)
    }

    /** Removes an observer. */
    fun g(observer: (Any?) -> Unit) {
        observers.remove(observer)
    }

    /**
     * Unlike LiveData, this has no main-thread check and stores no current value.
     */
    protected open fun setValue(value: Any?) {
        observers.toList().forEach { it(value) }
    }
}

class A_2 : y_2() {
    public override fun setValue(value: Any?) = super.setValue(value)
}
