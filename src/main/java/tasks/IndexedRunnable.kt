package tasks

import android.view.SurfaceControl
import android.view.SurfaceView
import android.window.SurfaceSyncGroup
import app.adapter.SurfaceSyncHelper

/**
 * Small runnables merged by kind. Kind 3: opens a SurfaceSyncGroup on the root surface of the
 * SurfaceView into the helper, runs the invalidate runnable and applies a transaction on the next draw.
 */
class IndexedRunnable(val owner: Any?, val view: Any?, val runnable: Runnable?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            3 -> {
                val root = (view as SurfaceView).rootSurfaceControl ?: return
                val group = SurfaceSyncGroup("surface-sync")
                check(group.add(root) {})
                (owner as SurfaceSyncHelper).syncGroup = group
                runnable!!.run()
                root.applyTransactionOnDraw(SurfaceControl.Transaction())
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
