// Stand-in for Crashlytics' UserMetadata (firebase-crashlytics, not served here): the rollouts
// store, the worker queues, and the rollouts last written for the crash report.
package metadata

class UserMetadata(val rolloutsStore: Any, val taskExecutors: Any) {
    @Volatile
    var writtenRollouts: List<Any> = emptyList()
}
