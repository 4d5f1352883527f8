// Stand-in for androidx.work multiprocess (work-multiprocess is not served here): the delegating remote worker.
package androidx.work.multiprocess

import java.util.UUID

class RemoteListenableDelegatingWorker(id: UUID, @JvmField val stopReason: Int) {
    /** The worker's parameters; a is its id. */
    class Params(@JvmField val a: UUID)

    @JvmField val c = Params(id)
}
