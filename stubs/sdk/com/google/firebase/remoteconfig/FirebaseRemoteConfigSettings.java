// In-process stand-in for Firebase Remote Config (firebase-config is not served): settings carry nothing,
// every fetch reads the current values.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    /**
     * Unlike the real Builder, this one has no setters such as setMinimumFetchIntervalInSeconds.
     */
    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
