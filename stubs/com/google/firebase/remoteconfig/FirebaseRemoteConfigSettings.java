package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's settings. Developer mode only changes how often the real
 * service may be fetched, which the stand-in does not limit.
 */
public class FirebaseRemoteConfigSettings {

    public static class Builder {

        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
