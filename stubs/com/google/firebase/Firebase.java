// Stand-in for the Firebase Kotlin entry object (`Firebase`).
package com.google.firebase;

public final class Firebase {
    public static final Firebase instance = new Firebase();
}
