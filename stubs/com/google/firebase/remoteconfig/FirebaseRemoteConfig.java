package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config. Its server is the Java system properties: fetch() takes
 * each remoteconfig.&lt;key&gt; property that is set, e.g. -Dremoteconfig.displayGoogleAds=false, and
 * activateFetched() makes those the active values. Reads give the active value, else the default.
 */
public class FirebaseRemoteConfig {

    private static final String PREFIX = "remoteconfig.";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private Map<String, Object> defaults = new HashMap<>();
    private Map<String, String> fetched = new HashMap<>();
    private Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public void setDefaults(Map<String, Object> defaults) {
        this.defaults = new HashMap<>(defaults);
    }

    public Task<Void> fetch() {
        Map<String, String> values = new HashMap<>();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(PREFIX)) {
                values.put(name.substring(PREFIX.length()), System.getProperty(name));
            }
        }
        fetched = values;
        return new Task<>(null);
    }

    public boolean activateFetched() {
        active = fetched;
        return true;
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        return defaults.containsKey(key) ? String.valueOf(defaults.get(key)) : "";
    }
}
