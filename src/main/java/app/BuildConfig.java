package app;

/**
 * Build-config fields. The build should generate this file; AppKey is left empty until it does.
 */
public final class BuildConfig {
    public static final String AppKey = "";

    private BuildConfig() {
    }
}
