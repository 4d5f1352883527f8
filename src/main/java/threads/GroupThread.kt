package threads

/** A thread in [group] running [runnable] under [name]. */
class GroupThread(group: ThreadGroup, runnable: Runnable, name: String) : Thread(group, runnable, name)
