// Stand-in for androidx.viewbinding (Android Gradle Plugin's view binding runtime), which no
// registry here serves: the interface the generated bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
