/*
 * Hands each holder a process-wide ReentrantLock for its file name, created on first request under
 * a shared monitor. When withStore is true, it also builds a FileStore for that name.
 */
package app.lock

import app.work.data.FileStore
import java.util.LinkedHashMap
import java.util.concurrent.locks.ReentrantLock
import y6.DecorViewWrapper

class FileLockHolder(
    fileName: String,
    withStore: Boolean
) {
    val fileLock: ReentrantLock

    init {
        // One lock per file name, shared by all holders of that file.
        synchronized(locksMonitor) {
            fileLock = locksByFile.getOrPut(fileName) { ReentrantLock() }
        }
    }

    val fileStore: FileStore? = if (withStore)
        FileStore(fileName, 11)
    else null

    companion object {
        val locksMonitor = DecorViewWrapper(8)
        /**
         * Entries are only added here and never removed, so every name keeps its lock.
         */
        val locksByFile = LinkedHashMap<String, ReentrantLock>()
    }
}
