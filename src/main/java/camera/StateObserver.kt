/*
 * Adapts a lambda to a function type and forwards each state to it; equality is by identity.
 */
package camera

class StateObserver(@JvmField val onState: (Any?) -> Unit) : (Any?) -> Unit {
    override fun invoke(state: Any?) = onState(state)
}
