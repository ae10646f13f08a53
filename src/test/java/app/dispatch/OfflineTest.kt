/*
 * Runs the fragment-transition and offline kinds of DispatchTask and checks that each result,
 * error or completion reaches the expected callback. seen collects what the callbacks report, in
 * call order.
 */
package app.dispatch

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.offline.*
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OfflineTest {
    private val seen = ArrayList<String>()

    @Test
    fun viewTransitionEndDetachesTheViewAndCompletesTheOperation() {
        val container = FrameLayout(RuntimeEnvironment.getApplication())
        val view = View(container.context)
        container.addView(view)
        // During a view transition, a removed view keeps its parent until the transition is ended.
        container.startViewTransition(view)
        container.removeView(view)
        assertSame(container, view.parent)
        val operation = B0_2(Fragment())
        // Creating the effect registers it with the operation. Ending it leaves no effects, which
        // marks the operation complete.
        DispatchTask(container, view, e_2(EffectInfo(operation)), 10).run()
        assertNull(view.parent)
        assertTrue(operation.complete)
    }

    @Test
    fun enterTransitionReadsTheOutFragmentOnPop() {
        // Each fragment records its name when its enter callback is read.
        fun fragment(name: String) = object : Fragment() {
            override fun getEnterTransitionCallback() = super.getEnterTransitionCallback().also { seen.add(name) }
        }
        val operations = listOf(B0_2(fragment("in")), B0_2(fragment("out")))
        // On a pop the out fragment's callback is expected to be read; otherwise the in fragment's
        // is.
        DispatchTask(operations[0], operations[1], n_2(true), 11).run()
        DispatchTask(operations[0], operations[1], n_2(false), 11).run()
        assertEquals(listOf("out", "in"), seen)
    }

    @Test
    fun managerResultsReachTheirCallbacks() {
        // One object implements all four callback interfaces, so every kind finds its method.
        val callback = object : OfflineManager.CreateOfflineRegionCallback, OfflineManager.GetOfflineRegionCallback,
            OfflineManager.ListOfflineRegionsCallback, OfflineManager.MergeOfflineRegionsCallback {
            override fun onCreate(region: OfflineRegion) { seen.add("create") }
            override fun onRegion(region: OfflineRegion) { seen.add("region") }
            override fun onList(regions: Array<OfflineRegion>) { seen.add("list ${regions.size}") }
            override fun onMerge(regions: Array<OfflineRegion>) { seen.add("merge ${regions.size}") }
            override fun onError(error: String) { seen.add(error) }
        }
        val manager = OfflineManager()
        val regions = arrayOf(OfflineRegion())
        // Kinds 12, 15, 17 and 18 carry an error string.
        for (kind in listOf(12, 15, 17, 18)) DispatchTask(manager, "error $kind", callback, kind).run()
        for ((kind, result) in listOf(13 to regions[0], 14 to regions[0], 16 to regions, 19 to regions)) {
            DispatchTask(manager, callback, result, kind).run()
        }
        // The errors come first because their loop runs first; list and merge report the array
        // size.
        assertEquals(listOf("error 12", "error 15", "error 17", "error 18", "create", "region", "list 1", "merge 1"), seen)
    }

    @Test
    fun regionResultsReachTheirCallbacks() {
        val metadata = byteArrayOf(7)
        val callback = object : OfflineRegion.OfflineRegionDeleteCallback, OfflineRegion.OfflineRegionStatusCallback,
            OfflineRegion.OfflineRegionInvalidateCallback, OfflineRegion.OfflineRegionUpdateMetadataCallback {
            override fun onStatus(status: OfflineRegionStatus) { seen.add("status") }
            override fun onUpdate(metadata: ByteArray) { seen.add("metadata ${metadata[0]}") }
            override fun onError(error: String) { seen.add(error) }
        }
        val region = OfflineRegion()
        // Kinds 20, 21 and 23 report errors; 22 delivers a status and 24 delivers metadata.
        for (kind in listOf(20, 21, 23)) DispatchTask(region, "error $kind", callback, kind).run()
        DispatchTask(region, callback, OfflineRegionStatus(), 22).run()
        // Metadata comes before the callback here, matching the argument order of updateMetadata's
        // a.
        DispatchTask(region, metadata, callback, 24).run()
        assertEquals(listOf("error 20", "error 21", "error 23", "status", "metadata 7"), seen)
    }
}
