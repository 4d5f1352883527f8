/*
 * Republishes string resource ids of the app's R class as static ints, so Java code can refer to
 * them through this class; each field holds the same value as its R.string counterpart.
 */
package app.resources;

import com.pack.deeply.words.R;

/** The app's strings under the name the Java actions import. */
public final class StringResources {
    public static final int account_deleted_successfully = R.string.account_deleted_successfully;
    public static final int account_deletion_failed = R.string.account_deletion_failed;
    public static final int purchase_failed_error = R.string.purchase_failed_error;
    public static final int restore_success = R.string.restore_success;
    public static final int restore_failed = R.string.restore_failed;
    public static final int auto_simple = R.string.auto_simple;
    public static final int local = R.string.local;
    public static final int custom = R.string.custom;
    public static final int too_soon_try_later = R.string.too_soon_try_later;
}
