package O;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/** androidx.core's ContextCompat under a renamed name. */
public final class d_2 {
    private d_2() {
    }

    public static void startForegroundService(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }
}
