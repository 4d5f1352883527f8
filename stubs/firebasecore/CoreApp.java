// Stand-in for FirebaseApp (here firebasecore.CoreApp): the default app over the Application.
package firebasecore;

import android.content.Context;
import com.pack.deeply.words.app.SoApplication;

public final class CoreApp {
    private static final CoreApp INSTANCE = new CoreApp();

    public static CoreApp getInstance() {
        return INSTANCE;
    }

    /** FirebaseApp.checkNotDeleted: the default app is never deleted here. */
    public void ensureActive() {
    }

    public Context getApplicationContext() {
        return SoApplication.appContext();
    }
}
