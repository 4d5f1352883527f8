/*
 * Builds ProcessInfo records for the processes that share this app's uid, and finds the record for
 * the calling process. getCurrentProcess first searches getSameUidProcesses by pid. Only when
 * nothing matches does it build a standalone record through createProcessInfo. Both paths fill a
 * RunningProcessBuilder and set bits 1, 2 and 4 of setFlags, so setFlags ends at 7 before build
 * runs.
 */
package app.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import processes.ProcessInfo
import processes.RunningProcess
import processes.RunningProcessBuilder

/**
 * Collects [RunningProcess] details for the processes of this app.
 */
public object ProcessInfoHelper {

    /**
     * Creates a [ProcessInfo] that is not marked as the default process.
     */
    public fun createProcessInfo(
        processName: String,
        pid: Int,
        importance: Int = 0
    ): ProcessInfo {
        val builder = RunningProcessBuilder()
        if (processName == null) {
            throw NullPointerException("Null processName")
        }
        builder.processName = processName
        builder.pid = pid
        builder.setFlags = (builder.setFlags.toInt() or 1).toByte()
        builder.importance = importance
        builder.defaultProcess = false
        // Bits 2 and 4 are set together here, so with bit 1 from above setFlags becomes 7. The
        // same value results when the bits are set one at a time.
        builder.setFlags = (builder.setFlags.toInt() or 2 or 4).toByte()
        return builder.build()
    }

    public fun getSameUidProcesses(context: Context): ArrayList<ProcessInfo> {
        // current application info
        val uid = context.applicationInfo.uid
        val processNam = context.applicationInfo.processName

        // When the service is missing or the cast fails, manager is null and processList becomes
        // empty, so the method returns an empty list rather than throwing.
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val processList = manager
            ?.runningAppProcesses
            ?.filterNotNull()
            .orEmpty()

        return processList
            .filter { it.uid == uid }
            .mapTo(ArrayList<ProcessInfo>()) {
                val builder = RunningProcessBuilder()
                val name = it.processName
                // A null processName throws, which aborts building the whole list, not just this
                // entry.
                if (name == null) {
                    throw NullPointerException("Null processName")
                }
                builder.processName = name
                builder.pid = it.pid
                builder.setFlags = (builder.setFlags.toInt() or 1).toByte()
                builder.importance = it.importance
                builder.setFlags = (builder.setFlags.toInt() or 2).toByte()
                // defaultProcess is true only when the name equals the application's declared
                // processName. A process named, for example, "pkg:worker" beside "pkg" is
                // therefore false.
                builder.defaultProcess = name == processNam
                builder.setFlags = (builder.setFlags.toInt() or 4).toByte()
                builder.build()
            }
    }

    /**
     * Returns the info for the currently running process.
     */
    public fun getCurrentProcess(context: Context): RunningProcess {
        val myPid = Process.myPid()

        // current process info in sameUid list?
        val infoByPidElseNull = getSameUidProcesses(context).firstOrNull { it.pid == myPid }

        if (infoByPidElseNull != null) return infoByPidElseNull

        // No process matched the current pid?
        val processName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            // The name comes from Process.myProcessName on API 33 and above. On API 28 to 32 it
            // comes from Application.getProcessName, or "" if that returns null. Below API 28 it
            // is "".
            Process.myProcessName() else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            Application.getProcessName() ?: "" else ""

        // The fallback record uses importance 0 and defaultProcess false, because
        // createProcessInfo hard-codes both.
        return createProcessInfo(processName, myPid)
    }
}
