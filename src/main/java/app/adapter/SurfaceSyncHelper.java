/*
 * Keeps at most one pending SurfaceSyncGroup, marks it ready once, and posts surface work to a
 * handler.
 */
package app.adapter;

import android.os.Handler;
import android.view.SurfaceView;
import android.window.SurfaceSyncGroup;

public final class SurfaceSyncHelper {
    public SurfaceSyncGroup syncGroup;

    public void markReady() {
        SurfaceSyncGroup surfaceSyncGroup = this.syncGroup;
        if (surfaceSyncGroup != null) {
            surfaceSyncGroup.markSyncReady();
            // Clearing the field makes later calls no-ops until a new group is assigned.
            this.syncGroup = null;
        }
    }

    public void postSyncTask(Handler handler, SurfaceView surfaceView, Runnable runnable) {
        handler.post(new tasks.IndexedRunnable(this, surfaceView, runnable, 3));
    }
}
