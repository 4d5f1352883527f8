package app.resources;

import com.pack.deeply.words.R;

/** The app's string ids under the name the Java toasts import. */
public final class StringResources {
    public static final int purchase_failed_error = R.string.purchase_failed_error;
}
