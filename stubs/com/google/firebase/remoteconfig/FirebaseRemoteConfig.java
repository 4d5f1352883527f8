// Stand-in for Firebase Remote Config (not served here): a fetch reads the key=value lines of
// configFile (stubs/remote_config.properties by default) and completes the fetch's Task, so the
// listeners the app registers run; getBoolean/getString serve the activated values.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.Properties;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    /** Where the "server" keeps its values. */
    public static File configFile = new File("stubs/remote_config.properties");
    public static final int LAST_FETCH_STATUS_SUCCESS = -1;
    public static final int LAST_FETCH_STATUS_NO_FETCH_YET = 0;
    private volatile Properties active = new Properties();
    private volatile FirebaseRemoteConfigInfo info = new FirebaseRemoteConfigInfo(LAST_FETCH_STATUS_NO_FETCH_YET, -1L);

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Boolean> fetchAndActivate() {
        Properties fetched = new Properties();
        try (Reader reader = new FileReader(configFile)) {
            fetched.load(reader);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        active = fetched;
        info = new FirebaseRemoteConfigInfo(LAST_FETCH_STATUS_SUCCESS, System.currentTimeMillis());
        return Tasks.forResult(true);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return info;
    }

    public boolean getBoolean(String key) {
        String value = getString(key).trim().toLowerCase();
        return value.equals("true") || value.equals("1") || value.equals("yes") || value.equals("on");
    }

    public String getString(String key) {
        return active.getProperty(key, "");
    }
}
