package processes

/** Details of one process of the app: name, pid, importance and whether it is the default one. */
open class RunningProcess(
    val processName: String,
    val pid: Int,
    val importance: Int,
    val defaultProcess: Boolean
) {
    override fun equals(other: Any?) = other is RunningProcess && other.processName == processName &&
        other.pid == pid && other.importance == importance && other.defaultProcess == defaultProcess

    override fun hashCode() = ((processName.hashCode() * 31 + pid) * 31 + importance) * 31 + defaultProcess.hashCode()

    override fun toString() =
        "ProcessDetails{processName=$processName, pid=$pid, importance=$importance, defaultProcess=$defaultProcess}"
}

/** The built process record. */
class ProcessInfo(processName: String, pid: Int, importance: Int, defaultProcess: Boolean) :
    RunningProcess(processName, pid, importance, defaultProcess)

/** Builder whose [setFlags] bits 1, 2 and 4 record that pid, importance and defaultProcess were set. */
class RunningProcessBuilder {
    var processName: String? = null
    var pid = 0
    var importance = 0
    var defaultProcess = false
    var setFlags: Byte = 0

    fun build(): ProcessInfo {
        val name = processName
        if (setFlags.toInt() != 7 || name == null) {
            val missing = buildList {
                if (name == null) add("processName")
                if (setFlags.toInt() and 1 == 0) add("pid")
                if (setFlags.toInt() and 2 == 0) add("importance")
                if (setFlags.toInt() and 4 == 0) add("defaultProcess")
            }
            throw IllegalStateException("Missing required properties:" + missing.joinToString("") { " $it" })
        }
        return ProcessInfo(name, pid, importance, defaultProcess)
    }
}
