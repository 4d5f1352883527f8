// Stand-in for FirebaseApp: the default app over the Application.
package com.google.firebase;

import android.content.Context;
import com.pack.deeply.words.app.SoApplication;

public final class FirebaseApp {
    private static final FirebaseApp INSTANCE = new FirebaseApp();

    public static FirebaseApp getInstance() {
        return INSTANCE;
    }

    /** FirebaseApp.checkNotDeleted: the default app is never deleted here. */
    public void ensureActive() {
    }

    public Context getApplicationContext() {
        return SoApplication.appContext();
    }
}
