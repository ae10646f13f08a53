// Stand-in for the fragment library, which no reachable registry serves: Fragment, and under their
// minified names the special effects operation (B0_2), its effect (e_2) and the transition info (n_2).
package androidx.fragment.app

import android.app.SharedElementCallback

/**
 * A plain class with one callback field; androidx Fragment also has a lifecycle and a host.
 */
open class Fragment {
    @JvmField
    var enterCallback: SharedElementCallback? = null

    open fun getEnterTransitionCallback(): SharedElementCallback? = enterCallback
}

/** An operation on fragment [c], with the effects still running for it. */
class B0_2(@JvmField val c: Fragment) {
    @JvmField
    val effects = ArrayList<e_2>()
    @JvmField
    var complete = false

    /** Completes [effect]; the operation is complete when none is left. */
    fun c(effect: e_2) {
        effects.remove(effect)
        complete = effects.isEmpty()
    }
}

/** An effect, running for the operation that its info names. */
class e_2(@JvmField val c: EffectInfo) {
    init {
        c.a.effects.add(this)
    }
}

class EffectInfo(@JvmField val a: B0_2)

/** [o]: whether this is a pop. */
class n_2(@JvmField val o: Boolean)
