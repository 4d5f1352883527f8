// Stand-in for Firebase Remote Config's fetch-throttled exception.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigFetchThrottledException(message: String) : Exception(message)
