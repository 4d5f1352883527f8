package workremote

import android.os.IBinder
import android.os.IInterface

/** The remote worker's binder interface (androidx.work.multiprocess IListenableWorkerImpl). */
interface ListenableWorkerRemote : IInterface {
    companion object {
        const val DESCRIPTOR = "androidx.work.multiprocess.IListenableWorkerImpl"
    }
}

/** Client side of [ListenableWorkerRemote]: transacts on the remote binder. */
class ListenableWorkerRemoteProxy(@JvmField val remote: IBinder) : ListenableWorkerRemote {
    override fun asBinder(): IBinder = remote
}

/** The callback the remote side answers through (IWorkManagerImplCallback). */
interface WorkCallback : IInterface

/** Runs one call on a bound remote (androidx.work.multiprocess RemoteDispatcher). */
interface RemoteDispatcher {
    fun execute(binder: IInterface, callback: WorkCallback)
}
