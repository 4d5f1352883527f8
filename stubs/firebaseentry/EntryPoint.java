// Stand-in for the Firebase Kotlin entry object (`Firebase`, here firebaseentry.EntryPoint).
package firebaseentry;

public final class EntryPoint {
    public static final EntryPoint instance = new EntryPoint();
}
